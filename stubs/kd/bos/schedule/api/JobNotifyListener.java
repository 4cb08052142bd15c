// Stand-in for the platform: what the scheduler calls to send a job's notification.
package kd.bos.schedule.api;

public interface JobNotifyListener {
    void sendMessage(JobNotifyEvent event);
}
