// Stand-in for the platform: the registry of applications; the host's part registers them.
package kd.bos.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppMetadataCache {
    private static final Map<String, AppInfo> APPS = new ConcurrentHashMap<>();

    public static void register(AppInfo app) {
        APPS.put(app.getId(), app);
    }

    public static AppInfo getAppInfo(String appId) {
        return appId == null ? null : APPS.containsKey(appId) ? APPS.get(appId) : byNumber(appId);
    }

    /** The number of the registered app of that id, or null. */
    public static String getAppNumberById(String appId) {
        AppInfo app = appId == null ? null : APPS.get(appId);
        return app == null ? null : app.getNumber();
    }

    private static AppInfo byNumber(String number) {
        for (AppInfo app : APPS.values()) {
            if (number.equals(app.getNumber())) {
                return app;
            }
        }
        return null;
    }
}
