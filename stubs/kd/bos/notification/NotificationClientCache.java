// Stand-in for the platform: the notifications kept for the clients: by notification id, and per
// user in the order they were put (a second put under the same id replaces the first).
package kd.bos.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NotificationClientCache {
    private static final Map<String, NotificationFormInfo> BY_ID = new HashMap<>();
    private static final Map<String, Map<String, NotificationFormInfo>> BY_USER = new HashMap<>();

    public static synchronized void putNotificationFormInfoById(String notificationId, NotificationFormInfo info) {
        BY_ID.put(notificationId, info);
    }

    public static synchronized NotificationFormInfo getNotificationFormInfoById(String notificationId) {
        return BY_ID.get(notificationId);
    }

    public static synchronized void putNotificationFormInfo(String userId, String notificationId, NotificationFormInfo info) {
        BY_USER.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(notificationId, info);
    }

    public static synchronized List<NotificationFormInfo> getUserAllNotificationFormInfos(String userId) {
        return new ArrayList<>(BY_USER.getOrDefault(userId, new LinkedHashMap<>()).values());
    }
}
