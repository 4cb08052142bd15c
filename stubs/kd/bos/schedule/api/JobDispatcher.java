// Stand-in for the platform: the scheduler's service for jobs, execution plans and tasks.
package kd.bos.schedule.api;

import java.time.ZonedDateTime;
import java.util.Date;
import java.util.List;
import java.util.Set;

public interface JobDispatcher {
    List<ZonedDateTime[]> timelistOfExecute(String[] scheduleIds, Date endDate);

    int[] countNumOfExecute(String[] scheduleIds, Date endDate);

    ZonedDateTime[] nextExecuteTime(String[] scheduleIds);

    boolean isExistPlan(String scheduleId);

    boolean isExistJob(String jobId);

    String createJob(JobInfo job);

    String createPlan(PlanInfo plan);

    boolean deletePlan(String scheduleId);

    boolean deleteJob(String jobId);

    String dispatch(JobInfo job);

    void stopTask(String taskId);

    TaskInfo queryTask(String taskId);

    List<TaskInfo> queryTask(List<String> taskIds);

    String genPlanDesc(String cron, Date start, Date end, long timeZoneId, int numTimes);

    String genPlanDescByWorkDay(String cron, Date start, Date end, long timeZoneId, int numTimes, Long workdayschId);

    Set<String> getScheduleIdByJob(String jobId);
}
