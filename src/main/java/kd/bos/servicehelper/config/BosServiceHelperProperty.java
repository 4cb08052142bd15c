/*
 * Reads string settings from the bos-servicehelper_config.properties resource, loaded with this
 * class's own class loader, through one shared instance that the static get method queries by key.
 */
package kd.bos.servicehelper.config;

import kd.bos.properties.AbstractPropertyReader;

public class BosServiceHelperProperty extends AbstractPropertyReader {

    private final static BosServiceHelperProperty INSTANCE = new BosServiceHelperProperty();

    @Override
    protected String getConfigFileName() {
        return "bos-servicehelper_config.properties";
    }

    @Override
    protected ClassLoader getClassLoader() {
        return BosServiceHelperProperty.class.getClassLoader();
    }

    public static String get(String key) {
        return INSTANCE.getProperty(key);
    }
    
}
