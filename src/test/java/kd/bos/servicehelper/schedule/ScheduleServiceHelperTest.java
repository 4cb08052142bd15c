/*
 * Exercises the schedule helper end to end: each test creates a job first, then daily plans that
 * point to it by id, and then queries, forecasts, enables, deletes or dispatches through the
 * helper. All plans share START, so expected run times can be written as START plus whole days.
 * Each test makes fresh ids instead of reading another test's data. The permission test changes a
 * per-tenant system property and the request user, and restores both in a finally block so later
 * tests run with the default user and no permission check.
 */
package kd.bos.servicehelper.schedule;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDBizException;
import kd.bos.permission.api.PermissionService;
import kd.bos.permission.api.PermissionServiceStandIn;
import kd.bos.schedule.api.JobDispatcher;
import kd.bos.schedule.api.JobDispatcherStandIn;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.PlanInfo;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.utils.ScheduleGrayGroup;
import kd.bos.service.ServiceFactory;

/** The host's part creates jobs and plans through the helper (the scheduler's stand-in keeps them) and task definitions with SQL. */
class ScheduleServiceHelperTest {
    /**
     * Tomorrow at 08:00 local time, so the plan start is always after now and the first forecast
     * run equals START itself; the system zone matches the one used by date(String).
     */
    static final ZonedDateTime START = LocalDate.now().plusDays(1).atTime(8, 0).atZone(ZoneId.systemDefault());

    /**
     * Goes through the instant, so the Date marks the same moment as the zoned value whatever the
     * zone.
     */
    static Date date(ZonedDateTime t) {
        return Date.from(t.toInstant());
    }

    /**
     * Takes an ISO local date-time without a zone, such as a day plus "T08:00", and places it in
     * the system zone, the same way START is built.
     */
    static Date date(String localDateTime) {
        return date(LocalDateTime.parse(localDateTime).atZone(ZoneId.systemDefault()));
    }

    /**
     * Passing null gives a job tied to no task definition; enablesThePlansOfApps passes the ids of
     * rows it inserts so the helper can trace each job to an app.
     */
    static String job(String taskDefineId) {
        JobInfo job = new JobInfo();
        job.setTaskDefineId(taskDefineId);
        return ScheduleServiceHelper.createJob(job);
    }

    /** A daily plan of the job from START, enabled or not. */
    static String plan(String jobId, boolean enable) {
        PlanInfo plan = new PlanInfo();
        plan.setJobId(jobId);
        plan.setStartTime(date(START));
        // One run per day from START, so an end of START plus two days and one hour covers three
        // runs: START, +1 day and +2 days.
        plan.setRepeat(1, ChronoUnit.DAYS);
        // The tests expect a disabled plan to forecast no runs and to have no next run time.
        plan.setEnable(enable);
        return ScheduleServiceHelper.createPlan(plan);
    }

    @Test
    void createsJobsAndPlansAndFindsThem() {
        String job = job(null);
        String p1 = plan(job, true);
        String p2 = plan(job, false);
        assertTrue(ScheduleServiceHelper.isExistJob(job));
        assertTrue(ScheduleServiceHelper.isExistPlan(p2));
        assertFalse(ScheduleServiceHelper.isExistPlan("no-plan"));
        // Both plans come back whether or not they are enabled; comparing as sets ignores order.
        assertEquals(new java.util.HashSet<>(Arrays.asList(p1, p2)), ScheduleServiceHelper.getScheduleIdByJob(job));
        // A plan for an unknown job id is rejected with an exception, not given an id.
        assertThrows(KDBizException.class, () -> plan("no-job", true));
    }

    @Test
    void forecastsExecutionTimes() {
        String job = job(null);
        String[] ids = { plan(job, true), plan(job, false), "no-plan" };
        // The extra hour keeps the third daily run inside the window while the fourth, at START
        // plus three days, falls outside.
        Date end = date(START.plusDays(2).plusHours(1));
        Map<String, ZonedDateTime[]> times = ScheduleServiceHelper.queryTimelistOfExecute(ids, end);
        assertArrayEquals(new ZonedDateTime[] { START, START.plusDays(1), START.plusDays(2) }, times.get(ids[0]));
        // Disabled and unknown plans still get a key in the map, holding an empty array rather
        // than null.
        assertEquals(0, times.get(ids[1]).length);
        assertEquals(0, times.get("no-plan").length);
        // The list form is positional: index 2 is the unknown plan and holds null, unlike the map
        // form's empty array.
        assertNull(ScheduleServiceHelper.timelistOfExecute(ids, end).get(2));
        // Counts line up with the ids array: three runs for the enabled plan, none for the
        // disabled and unknown ones.
        assertArrayEquals(new int[] { 3, 0, 0 }, ScheduleServiceHelper.countNumOfExecute(ids, end));
        assertEquals(START, ScheduleServiceHelper.queryNextExecuteTime(ids).get(ids[0]));
        // The array form also lines up with ids; the disabled plan at index 1 has no next time.
        assertNull(ScheduleServiceHelper.nextExecuteTime(ids)[1]);
        assertTrue(ScheduleServiceHelper.queryTimelistOfExecute(new String[0], end).isEmpty());
    }

    @Test
    void enablesAndDisablesPlans() throws Exception {
        String plan = plan(job(null), false);
        String[] ids = { plan };
        // Enabling the disabled plan gives it a next run at START, and disabling it again clears
        // that.
        assertTrue(ScheduleServiceHelper.enableSchedule(Collections.singletonList(plan)));
        assertEquals(START, ScheduleServiceHelper.queryNextExecuteTime(ids).get(plan));
        assertTrue(ScheduleServiceHelper.disableSchedule(Collections.singletonList(plan)));
        assertNull(ScheduleServiceHelper.queryNextExecuteTime(ids).get(plan));
        // A null or empty list returns false instead of throwing.
        assertFalse(ScheduleServiceHelper.enableSchedule(null));
        assertFalse(ScheduleServiceHelper.disableSchedule(Collections.<String>emptyList()));
        // One unknown id in the list makes the whole call throw.
        assertThrows(KDBizException.class, () -> ScheduleServiceHelper.enableSchedule(Arrays.asList(plan, "no-plan")));
    }

    @Test
    void enablesThePlansOfApps() throws Exception {
        // A single insert with two value rows adds two task definitions in different apps; the
        // jobs below refer to them, which links each plan to app_a or app_b.
        DB.execute(DBRoute.of("sys"), "insert into t_sch_taskdefine (fid, fappid, fclassname) values (?, ?, ?), (?, ?, ?)",
                new Object[] { "td_a", "app_a", "a.Task", "td_b", "app_b", "b.Task" });
        String a = plan(job("td_a"), false);
        String b = plan(job("td_b"), false);
        // app_x has no plans, yet the call returns true because app_a had a disabled plan to
        // enable; b's plan in app_b stays disabled.
        assertTrue(ScheduleServiceHelper.enableScheduleByAppId(Arrays.<Object>asList("app_a", "app_x")));
        Map<String, ZonedDateTime> next = ScheduleServiceHelper.queryNextExecuteTime(new String[] { a, b });
        assertEquals(START, next.get(a));
        assertNull(next.get(b));
        // The same call returns false once app_a's plan is already enabled.
        assertFalse(ScheduleServiceHelper.enableScheduleByAppId(Arrays.<Object>asList("app_a", "app_x")));
    }

    @Test
    void stopsGrayRelease() {
        ScheduleGrayGroup.startGray("g1", Collections.singletonList("p1"));
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", "g1");
        // stopGray reads the group from the "groupId" key of the map.
        ScheduleServiceHelper.stopGray(params);
        assertFalse(ScheduleGrayGroup.isGray("g1"));
        ScheduleServiceHelper.stopGray(params); // no such group any more: logged only
    }

    @Test
    void deletesOnlyWithDeletePermissionWhenTheTenantChecks() {
        // Cast so the test can grant permissions directly.
        PermissionServiceStandIn perm = (PermissionServiceStandIn) ServiceFactory.getService(PermissionService.class);
        String job = job(null);
        String plan = plan(job, true);
        // The permission check is switched on per tenant through this system property; the value
        // here is "True" with a capital letter.
        String key = RequestContext.get().getTenantId() + "_bos.schedule.permission.enable";
        System.setProperty(key, "True");
        // User 9711 starts with no permissions, so both deletes below are refused and the plan
        // remains.
        RequestContext.get().setUserId("9711");
        try {
            assertFalse(ScheduleServiceHelper.deletePlan(plan));
            assertFalse(ScheduleServiceHelper.deleteJob(job));
            assertTrue(ScheduleServiceHelper.isExistPlan(plan));
            Map<String, List<String>> forms = new HashMap<>();
            forms.put("sch_schedule", Collections.singletonList("4715e1f1000000ac"));
            // Assigns the listed form and permission item to user 9711 in bos_org 1; after this
            // the plan delete succeeds but the job delete still returns false.
            perm.userDirectAssignPerm(9711L, "bos_org", 1L, Collections.singletonMap("0YEL4XM41U2M", forms), true, false);
            assertTrue(ScheduleServiceHelper.deletePlan(plan));
            assertFalse(ScheduleServiceHelper.deleteJob(job));
            // With the check switched off, the job delete goes through without any grant.
            System.setProperty(key, "false");
            assertTrue(ScheduleServiceHelper.deleteJob(job));
            assertFalse(ScheduleServiceHelper.isExistJob(job));
        } finally {
            // Restores the property and the default user even when an assertion fails.
            System.clearProperty(key);
            RequestContext.get().setUserId("1");
        }
    }

    @Test
    void dispatchesStopsAndQueriesTasks() {
        JobInfo job = new JobInfo();
        // Dispatch uses only the id of an existing job; each dispatch yields a new task id.
        job.setId(job(null));
        String t1 = ScheduleServiceHelper.dispatch(job);
        String t2 = ScheduleServiceHelper.dispatch(job);
        ScheduleServiceHelper.stopTask(t1);
        // Stopping t1 marks only that task STOPPED; t2 stays RUNNING.
        assertEquals(TaskInfo.STOPPED, ScheduleServiceHelper.queryTask(t1).getStatus());
        assertEquals(job.getId(), ScheduleServiceHelper.queryTask(t2).getJobId());
        // Unknown task ids are left out of the list, while the single-id query returns null for
        // them.
        List<TaskInfo> tasks = ScheduleServiceHelper.queryTask(Arrays.asList(t2, "no-task"));
        assertEquals(1, tasks.size());
        assertEquals(TaskInfo.RUNNING, tasks.get(0).getStatus());
        assertNull(ScheduleServiceHelper.queryTask("no-task"));
    }

    @Test
    void describesPlans() {
        String weekdays = "0 30 8 ? * 2-6"; // 08:30 Monday to Friday; 2024-01-01 is a Monday
        // The expression is Quartz style: seconds, minutes, hours, "?" for day of month, any
        // month, days 2 to 6 (Monday to Friday). From 08:00 on a Friday the first run is 08:30
        // that day and the next skips the weekend to Monday; with a count of 2 the text lists two
        // times and ends in "...".
        assertEquals("2024-01-05 08:30:00, 2024-01-08 08:30:00, ...",
                ScheduleServiceHelper.genPlanDesc(weekdays, date("2024-01-05T08:00"), null, 2));
        ((JobDispatcherStandIn) ServiceFactory.getService(JobDispatcher.class)).setOffDays(5L,
                Collections.singletonList(LocalDate.of(2024, 1, 2)));
        // Calendar 5 marks the Tuesday as an off day, so between Monday 00:00 and Wednesday 23:00
        // only Monday and Wednesday remain.
        assertEquals("2024-01-01 08:30:00, 2024-01-03 08:30:00",
                ScheduleServiceHelper.genPlanDescByWorkDay(weekdays, date("2024-01-01T00:00"), date("2024-01-03T23:00"), 0, 5, 5L));
        // An expression with only three fields is rejected with an exception.
        assertThrows(KDBizException.class, () -> ScheduleServiceHelper.genPlanDesc("0 30 8", null, null, 0, 1));
    }
}
