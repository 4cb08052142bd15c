// Stand-in for the platform: the gray-release groups of execution plans (group id -> plan ids), kept
// in memory. stopGray ends the group named by the "groupId" parameter; an unknown group is an error.
package kd.bos.schedule.utils;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.KDBizException;

public class ScheduleGrayGroup {
    private static final Map<String, Set<String>> GROUPS = new ConcurrentHashMap<>();

    public static void startGray(String groupId, Collection<String> scheduleIds) {
        GROUPS.put(groupId, new TreeSet<>(scheduleIds));
    }

    public static boolean isGray(String groupId) {
        return GROUPS.containsKey(groupId);
    }

    public static void stopGray(Map<String, Object> params) {
        Object groupId = params.get("groupId");
        if (groupId == null || GROUPS.remove(groupId.toString()) == null) {
            throw new KDBizException("no gray group " + groupId);
        }
    }
}
