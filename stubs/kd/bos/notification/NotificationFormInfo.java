// Stand-in for the platform: a notification to send, with its message type and display duration.
package kd.bos.notification;

public class NotificationFormInfo {
    private NotificationBody notification;
    private String msgType;
    private Integer duration;

    public NotificationBody getNotification() {
        return notification;
    }

    public void setNotification(NotificationBody notification) {
        this.notification = notification;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }
}
