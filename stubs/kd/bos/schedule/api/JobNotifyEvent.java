// Stand-in for the platform: the event the scheduler raises to have a job's notification sent.
package kd.bos.schedule.api;

public class JobNotifyEvent {
    private final MessageInfo messageInfo;

    public JobNotifyEvent(MessageInfo messageInfo) {
        this.messageInfo = messageInfo;
    }

    public MessageInfo getMessageInfo() {
        return messageInfo;
    }
}
