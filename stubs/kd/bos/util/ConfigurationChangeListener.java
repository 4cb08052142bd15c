// Stand-in for the platform: told when a configuration key is set to a new value.
package kd.bos.util;

public interface ConfigurationChangeListener {
    void onChange(Object key, Object newValue);
}
