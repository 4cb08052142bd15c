// Stand-in for the platform: one run (task) of a job that the dispatcher started, and its status.
package kd.bos.schedule.api;

import java.util.Date;

public class TaskInfo {
    public static final String RUNNING = "RUNNING";
    public static final String STOPPED = "STOPPED";

    private final String id;
    private final String jobId;
    private final Date startTime;
    private String status = RUNNING;

    public TaskInfo(String id, String jobId, Date startTime) {
        this.id = id;
        this.jobId = jobId;
        this.startTime = startTime;
    }

    public String getId() {
        return id;
    }

    public String getJobId() {
        return jobId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
