// Stand-in for the platform: the message of a job notify event; it carries the job's information.
package kd.bos.schedule.api;

public class MessageInfo {
    private final JobInfo jobInfo;

    public MessageInfo(JobInfo jobInfo) {
        this.jobInfo = jobInfo;
    }

    public JobInfo fetchJobInfo() {
        return jobInfo;
    }
}
