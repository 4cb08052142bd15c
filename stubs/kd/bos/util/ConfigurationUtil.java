// Stand-in for the platform: the configuration, kept in the system properties. setProperty writes a
// key and tells the listeners that observe it.
package kd.bos.util;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigurationUtil {
    private static final Map<String, List<ConfigurationChangeListener>> LISTENERS = new ConcurrentHashMap<>();

    public static void observeChange(String key, ConfigurationChangeListener listener) {
        LISTENERS.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public static void setProperty(String key, String value) {
        System.setProperty(key, value);
        for (ConfigurationChangeListener listener : LISTENERS.getOrDefault(key, new CopyOnWriteArrayList<>())) {
            listener.onChange(key, value);
        }
    }
}
