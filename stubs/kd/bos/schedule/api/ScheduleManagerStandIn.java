// Stand-in for the platform: switches the plans that the dispatcher stand-in keeps on and off; an
// unknown plan id is an error.
package kd.bos.schedule.api;

import kd.bos.service.ServiceFactory;

public class ScheduleManagerStandIn implements ScheduleManager {
    private static JobDispatcherStandIn dispatcher() {
        return (JobDispatcherStandIn) ServiceFactory.getService(JobDispatcher.class);
    }

    @Override
    public void enableSchedule(String scheduleId) {
        dispatcher().setPlanEnable(scheduleId, true);
    }

    @Override
    public void disableSchedule(String scheduleId) {
        dispatcher().setPlanEnable(scheduleId, false);
    }
}
