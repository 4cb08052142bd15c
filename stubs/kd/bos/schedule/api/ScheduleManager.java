// Stand-in for the platform: the service that switches execution plans on and off.
package kd.bos.schedule.api;

public interface ScheduleManager {
    void enableSchedule(String scheduleId);

    void disableSchedule(String scheduleId);
}
