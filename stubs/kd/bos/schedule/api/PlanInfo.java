// Stand-in for the platform: an execution plan of a job: it runs first at its start time and then
// every cycleNum repeatUnits (no unit or cycleNum < 1: once), until its end time (null: no end),
// while it is enabled.
package kd.bos.schedule.api;

import java.time.temporal.ChronoUnit;
import java.util.Date;

public class PlanInfo {
    private String id;
    private String name;
    private String jobId;
    private Date startTime;
    private Date endTime;
    private ChronoUnit repeatUnit;
    private int cycleNum;
    private boolean enable = true;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public ChronoUnit getRepeatUnit() {
        return repeatUnit;
    }

    public int getCycleNum() {
        return cycleNum;
    }

    /** Repeats every cycleNum units, e.g. (1, ChronoUnit.DAYS). */
    public void setRepeat(int cycleNum, ChronoUnit repeatUnit) {
        this.cycleNum = cycleNum;
        this.repeatUnit = repeatUnit;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
