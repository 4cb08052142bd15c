// Stand-in for the platform: a scheduled job's notification settings: its principal user, the
// channel codes to notify on (comma-separated), the message content and the caption.
package kd.bos.schedule.api;

public class JobInfo {
    private long jobPrincipal;
    private String notifyType;
    private String msgContent;
    private String caption;

    public long getJobPrincipal() {
        return jobPrincipal;
    }

    public void setJobPrincipal(long jobPrincipal) {
        this.jobPrincipal = jobPrincipal;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    // The job itself: its id, number, task class and the task definition (of an app) it belongs to.
    private String id;
    private String number;
    private String taskClassName;
    private String taskDefineId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTaskClassName() {
        return taskClassName;
    }

    public void setTaskClassName(String taskClassName) {
        this.taskClassName = taskClassName;
    }

    public String getTaskDefineId() {
        return taskDefineId;
    }

    public void setTaskDefineId(String taskDefineId) {
        this.taskDefineId = taskDefineId;
    }
}
