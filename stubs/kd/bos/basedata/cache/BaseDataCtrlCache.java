// Stand-in for the platform: the base-data control cache: the control plug-in (class name or a
// "checked" marker) per entity, and the use range (usable data ids) per entity and organisation.
package kd.bos.basedata.cache;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BaseDataCtrlCache {
    private static final Map<String, String> PLUGINS = new ConcurrentHashMap<>();
    private static final Map<String, Set<Long>> USE_RANGES = new ConcurrentHashMap<>();

    public static String getBaseDataCtrlPlugin(String entityType) {
        return PLUGINS.get(entityType);
    }

    public static void updateBaseDataCtrlPlugin(String entityType, String plugin) {
        PLUGINS.put(entityType, plugin);
    }

    public static Set<Long> getBaseDataUseRange(String entityType, Long orgID) {
        return USE_RANGES.get(entityType + "|" + orgID);
    }

    public static void updateBaseDataUseRange(String entityType, Long orgID, Set<Long> dataIds) {
        USE_RANGES.put(entityType + "|" + orgID, dataIds);
    }

    public static void clearBaseDataUseRange(String entityType, Long orgID) {
        USE_RANGES.remove(entityType + "|" + orgID);
    }

    /** Drops every use range of the entity. */
    public static void clearBaseDataUseRange(String entityType) {
        USE_RANGES.keySet().removeIf(k -> k.startsWith(entityType + "|"));
    }
}
