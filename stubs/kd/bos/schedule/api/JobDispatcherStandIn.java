// Stand-in for the platform: the scheduler. Jobs, plans and tasks are kept in memory; jobs and plans
// are also written to t_sch_job and t_sch_schedule (status '1' enabled, '0' disabled) for the SQL that
// reads them. The forecast of a plan runs from its start time every cycleNum repeat units, from now up
// to the end asked for and the plan's end; a disabled plan has none, an unknown one gives null.
// Dispatching a job starts a task that runs until it is stopped. Plan descriptions list the times a
// cron expression (sec min hour day month weekday: numbers, a-b, a/n, lists, * and ?) fires, in the
// system zone, skipping the off days that the host's part gives a work-day calendar.
package kd.bos.schedule.api;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDBizException;

public class JobDispatcherStandIn implements JobDispatcher {
    private static final DBRoute SYS = DBRoute.of("sys");
    private final Map<String, JobInfo> jobs = new LinkedHashMap<>();
    private final Map<String, PlanInfo> plans = new LinkedHashMap<>();
    private final Map<String, TaskInfo> tasks = new LinkedHashMap<>();
    private final Map<Long, Set<LocalDate>> offDays = new LinkedHashMap<>();

    /** The days on which a work-day calendar does not run plans. */
    public synchronized void setOffDays(Long calendarId, Collection<LocalDate> days) {
        offDays.put(calendarId, new HashSet<>(days));
    }

    synchronized void setPlanEnable(String scheduleId, boolean enable) {
        PlanInfo plan = plans.get(scheduleId);
        if (plan == null) {
            throw new KDBizException("no execution plan " + scheduleId);
        }
        plan.setEnable(enable);
        DB.update(SYS, "update t_sch_schedule set fstatus = ? where fid = ?", new Object[] { enable ? "1" : "0", scheduleId });
    }

    @Override
    public synchronized String createJob(JobInfo job) {
        if (job.getId() == null) {
            job.setId(DB.genStringId("t_sch_job"));
        }
        deleteJob(job.getId());
        jobs.put(job.getId(), job);
        DB.update(SYS, "insert into t_sch_job (fid, fnumber, ftaskclassname, ftaskdefineid, fstatus) values (?, ?, ?, ?, '1')",
                new Object[] { job.getId(), job.getNumber(), job.getTaskClassName(), job.getTaskDefineId() });
        return job.getId();
    }

    @Override
    public synchronized String createPlan(PlanInfo plan) {
        if (!jobs.containsKey(plan.getJobId())) {
            throw new KDBizException("no job " + plan.getJobId());
        }
        if (plan.getId() == null) {
            plan.setId(DB.genStringId("t_sch_schedule"));
        }
        deletePlan(plan.getId());
        plans.put(plan.getId(), plan);
        DB.update(SYS, "insert into t_sch_schedule (fid, fjobid, fstarttime, fendtime, frepeatmode, fcyclenum, fstatus) values (?, ?, ?, ?, ?, ?, ?)",
                new Object[] { plan.getId(), plan.getJobId(), plan.getStartTime(), plan.getEndTime(), plan.getRepeatUnit(),
                        plan.getCycleNum(), plan.isEnable() ? "1" : "0" });
        return plan.getId();
    }

    @Override
    public synchronized boolean isExistPlan(String scheduleId) {
        return plans.containsKey(scheduleId);
    }

    @Override
    public synchronized boolean isExistJob(String jobId) {
        return jobs.containsKey(jobId);
    }

    @Override
    public synchronized boolean deletePlan(String scheduleId) {
        DB.update(SYS, "delete from t_sch_schedule where fid = ?", new Object[] { scheduleId });
        return plans.remove(scheduleId) != null;
    }

    @Override
    public synchronized boolean deleteJob(String jobId) {
        DB.update(SYS, "delete from t_sch_job where fid = ?", new Object[] { jobId });
        return jobs.remove(jobId) != null;
    }

    @Override
    public synchronized Set<String> getScheduleIdByJob(String jobId) {
        Set<String> ids = new LinkedHashSet<>();
        for (PlanInfo plan : plans.values()) {
            if (plan.getJobId().equals(jobId)) {
                ids.add(plan.getId());
            }
        }
        return ids;
    }

    /** The plan's run times from now up to the end given (null: no end), at most max; null for no plan. */
    private synchronized List<ZonedDateTime> forecast(String scheduleId, Date endDate, int max) {
        PlanInfo plan = plans.get(scheduleId);
        if (plan == null) {
            return null;
        }
        List<ZonedDateTime> times = new ArrayList<>();
        ZonedDateTime now = ZonedDateTime.now();
        ZonedDateTime t = plan.getStartTime().toInstant().atZone(ZoneId.systemDefault());
        ChronoUnit unit = plan.getRepeatUnit();
        int cycle = plan.getCycleNum();
        boolean repeats = unit != null && cycle > 0;
        if (repeats && t.isBefore(now)) {
            t = t.plus(unit.between(t, now) / cycle * cycle, unit);
            while (t.isBefore(now)) {
                t = t.plus(cycle, unit);
            }
        }
        while (plan.isEnable() && times.size() < max && !t.isBefore(now) && !after(t, endDate) && !after(t, plan.getEndTime())) {
            times.add(t);
            if (!repeats) {
                break;
            }
            t = t.plus(cycle, unit);
        }
        return times;
    }

    private static boolean after(ZonedDateTime t, Date end) {
        return end != null && t.toInstant().isAfter(end.toInstant());
    }

    @Override
    public List<ZonedDateTime[]> timelistOfExecute(String[] scheduleIds, Date endDate) {
        List<ZonedDateTime[]> list = new ArrayList<>();
        for (String id : scheduleIds) {
            List<ZonedDateTime> times = forecast(id, endDate, Integer.MAX_VALUE);
            list.add(times == null ? null : times.toArray(new ZonedDateTime[0]));
        }
        return list;
    }

    @Override
    public int[] countNumOfExecute(String[] scheduleIds, Date endDate) {
        int[] counts = new int[scheduleIds.length];
        for (int i = 0; i < counts.length; i++) {
            List<ZonedDateTime> times = forecast(scheduleIds[i], endDate, Integer.MAX_VALUE);
            counts[i] = times == null ? 0 : times.size();
        }
        return counts;
    }

    @Override
    public ZonedDateTime[] nextExecuteTime(String[] scheduleIds) {
        ZonedDateTime[] next = new ZonedDateTime[scheduleIds.length];
        for (int i = 0; i < next.length; i++) {
            List<ZonedDateTime> times = forecast(scheduleIds[i], null, 1);
            next[i] = times == null || times.isEmpty() ? null : times.get(0);
        }
        return next;
    }

    /**
     * This stub only records a new task under the job's id and never runs the job's task class, so
     * the task stays in its first state until stopTask is called, unlike the platform scheduler,
     * which executes the dispatched job.
     */
    @Override
    public synchronized String dispatch(JobInfo job) {
        TaskInfo task = new TaskInfo(DB.genStringId("t_sch_task"), job.getId(), new Date());
        tasks.put(task.getId(), task);
        return task.getId();
    }

    @Override
    public synchronized void stopTask(String taskId) {
        TaskInfo task = tasks.get(taskId);
        if (task == null) {
            throw new KDBizException("no task " + taskId);
        }
        task.setStatus(TaskInfo.STOPPED);
    }

    @Override
    public synchronized TaskInfo queryTask(String taskId) {
        return tasks.get(taskId);
    }

    @Override
    public synchronized List<TaskInfo> queryTask(List<String> taskIds) {
        List<TaskInfo> list = new ArrayList<>();
        for (String id : taskIds) {
            if (tasks.containsKey(id)) {
                list.add(tasks.get(id));
            }
        }
        return list;
    }

    @Override
    public String genPlanDesc(String cron, Date start, Date end, long timeZoneId, int numTimes) {
        return genPlanDescByWorkDay(cron, start, end, timeZoneId, numTimes, null);
    }

    /**
     * The timeZoneId argument is ignored in this stub, so times are worked out and printed in the
     * system default zone, unlike the platform scheduler, which describes the plan in the time
     * zone that the id names; genPlanDesc goes through here too.
     */
    @Override
    public synchronized String genPlanDescByWorkDay(String cron, Date start, Date end, long timeZoneId, int numTimes,
            Long workdayschId) {
        String[] f = cron.trim().split("\\s+");
        if (f.length < 6) {
            throw new KDBizException("not a cron expression: " + cron);
        }
        boolean[][] on = { field(f[0], 0, 59), field(f[1], 0, 59), field(f[2], 0, 23), field(f[3], 1, 31), field(f[4], 1, 12),
                field(f[5], 1, 7) };
        Set<LocalDate> skip = workdayschId == null || !offDays.containsKey(workdayschId) ? Collections.<LocalDate>emptySet()
                : offDays.get(workdayschId);
        ZonedDateTime t = (start == null ? new Date() : start).toInstant().atZone(ZoneId.systemDefault()).withNano(0);
        ZonedDateTime limit = end == null ? t.plusYears(10) : end.toInstant().atZone(ZoneId.systemDefault());
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        StringBuilder desc = new StringBuilder();
        int n = 0;
        while (!t.isAfter(limit)) {
            if (!on[4][t.getMonthValue()]) {
                t = t.truncatedTo(ChronoUnit.DAYS).withDayOfMonth(1).plusMonths(1);
            } else if (!on[3][t.getDayOfMonth()] || !on[5][t.getDayOfWeek().getValue() % 7 + 1] || skip.contains(t.toLocalDate())) {
                t = t.truncatedTo(ChronoUnit.DAYS).plusDays(1);
            } else if (!on[2][t.getHour()]) {
                t = t.truncatedTo(ChronoUnit.HOURS).plusHours(1);
            } else if (!on[1][t.getMinute()]) {
                t = t.truncatedTo(ChronoUnit.MINUTES).plusMinutes(1);
            } else if (!on[0][t.getSecond()]) {
                t = t.plusSeconds(1);
            } else if (n++ == numTimes) {
                return desc.append(", ...").toString();
            } else {
                desc.append(n == 1 ? "" : ", ").append(fmt.format(t));
                t = t.plusSeconds(1);
            }
        }
        return desc.toString();
    }

    /** The values a cron field takes: weekdays run 1 (Sunday) to 7. */
    private static boolean[] field(String text, int min, int max) {
        boolean[] on = new boolean[max + 1];
        for (String part : text.split(",")) {
            int step = 1;
            int slash = part.indexOf('/');
            if (slash >= 0) {
                step = Integer.parseInt(part.substring(slash + 1));
                part = part.substring(0, slash);
            }
            int from = min;
            int to = max;
            if (!"*".equals(part) && !"?".equals(part)) {
                int dash = part.indexOf('-');
                from = Integer.parseInt(dash < 0 ? part : part.substring(0, dash));
                to = dash >= 0 ? Integer.parseInt(part.substring(dash + 1)) : slash >= 0 ? max : from;
            }
            for (int v = from; v <= to; v += step) {
                on[v] = true;
            }
        }
        return on;
    }
}
