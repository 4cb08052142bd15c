// Stand-in for the platform: the typed base-data caches (a map per cache type, keyed by string).
package kd.bos.basedata.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseDataCtrlCacheMrg {
    private static final Map<String, Map<String, Object>> CACHES = new ConcurrentHashMap<>();

    public static String getType4BaseDataFilter() {
        return "basedatafilter";
    }

    public static Object getCache(String type, String key) {
        return CACHES.computeIfAbsent(type, t -> new ConcurrentHashMap<>()).get(key);
    }

    public static void putCache(String type, String key, Object value) {
        CACHES.computeIfAbsent(type, t -> new ConcurrentHashMap<>()).put(key, value);
    }

    public static void clearCache(String type, String key) {
        CACHES.computeIfAbsent(type, t -> new ConcurrentHashMap<>()).remove(key);
    }
}
