/*
 * Tests the notification helper's pushes through the websocket service, which records each push as
 * a JSON string per account and target, written as "user:<id>" or "session:<id>". Tests read those
 * pushes back and summarise the newest as its action plus the ids it carries. Sending fills in a
 * missing notification id, the tenant and the ignore button, and rejects a body without an app id
 * or a missing body with a coded KDException. Normal-level sends push earlier normal notifications
 * along with the new one, and per-language session sends also keep form infos in
 * NotificationClientCache.
 */
package kd.bos.servicehelper.notification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.notification.NotificationBody;
import kd.bos.notification.NotificationClientCache;
import kd.bos.notification.NotificationFormInfo;
import kd.bos.notification.NotificationLevel;
import kd.bos.service.ServiceFactory;
import kd.bos.websocket.api.IWebSocketService;
import kd.bos.websocket.api.IWebSocketServiceStandIn;

class NotificationServiceHelperTest {
    /**
     * The websocket service from ServiceFactory, cast so the test can read the pushes recorded per
     * account and target.
     */
    private final IWebSocketServiceStandIn sockets = (IWebSocketServiceStandIn) ServiceFactory.getService(IWebSocketService.class);

    /**
     * A null id lets the helper assign one; the level is stored as its number and the creation
     * time as epoch milliseconds, with a fixed duration of 5.
     */
    private static NotificationFormInfo info(String id, NotificationLevel level, String msgType, long created) {
        NotificationBody body = new NotificationBody();
        body.setNotificationId(id);
        body.setAppId("bos");
        body.setLevel(level.getLevel());
        body.setCreateTime(new Date(created));
        NotificationFormInfo info = new NotificationFormInfo();
        info.setNotification(body);
        info.setMsgType(msgType);
        info.setDuration(5);
        return info;
    }

    /**
     * Pushes for the current request's account and the given target; the helpers below treat the
     * last element as the newest.
     */
    private List<String> pushes(String target) {
        return sockets.getMessages(RequestContext.get().getAccountId(), target);
    }

    /** The last push to a user or session: its action, and the ids of the notifications it carries. */
    private String last(String target) {
        List<String> pushes = pushes(target);
        JSONObject push = JSON.parseObject(pushes.get(pushes.size() - 1));
        JSONObject params = push.getJSONObject("params");
        // Collects the notificationId of every entry in params.notification; e.g. a push with
        // action showNotification carrying n2 and then id X gives "showNotification[n2, X]", and a
        // push without that array gives the action followed by [].
        List<Object> ids = params.containsKey("notification")
                ? params.getJSONArray("notification").stream().map(n -> ((JSONObject) n).get("notificationId")).collect(java.util.stream.Collectors.toList())
                : Collections.emptyList();
        return push.getString("action") + ids;
    }

    @Test
    void pushesNewAndPendingNotificationsToUsers() {
        // The tenant set here is copied into the body by the send, as the assertions below show.
        RequestContext.get().setTenantId("t1");
        NotificationFormInfo first = info(null, NotificationLevel.normal, null, 1000);
        NotificationServiceHelper.sendNotification(Collections.singletonList("u1"), first);
        // The helper writes the id it assigned back into the body passed in.
        String firstId = first.getNotification().getNotificationId();
        assertEquals("showNotification[" + firstId + "]", last("user:u1"));
        assertEquals("t1", first.getNotification().getTenantId());
        // A default ignore button is added as the first button.
        assertEquals("忽略", first.getNotification().getButtonInfo().get(0).getText());

        NotificationFormInfo hidden = info("n2", NotificationLevel.normal, null, 2000);
        hidden.getNotification().setHideIgnoreBtn(true);
        NotificationServiceHelper.sendNotification(Collections.singletonList("u1"), hidden);
        // With hideIgnoreBtn set, no buttons are added.
        assertEquals(0, hidden.getNotification().getButtonInfo().size());
        NotificationServiceHelper.sendNotification(Collections.singletonList("u1"), info("n3", NotificationLevel.normal, "activity", 3000));
        // After n3, whose msgType is activity, the last push still lists only n2 and the first
        // notification, newer first.
        assertEquals("showNotification[n2, " + firstId + "]", last("user:u1"));
        // An important notification goes to each user alone, without the earlier normal ones.
        NotificationServiceHelper.sendNotification(Arrays.asList("u1", "u2"), info("n4", NotificationLevel.important, null, 4000));
        assertEquals("showNotification[n4]", last("user:u1"));
        assertEquals("showNotification[n4]", last("user:u2"));

        NotificationFormInfo noApp = info("n5", NotificationLevel.normal, null, 5000);
        noApp.getNotification().setAppId(null);
        // The missing app id throws with its own error code, and u2 still has only the one push
        // from n4.
        KDException e = assertThrows(KDException.class, () -> NotificationServiceHelper.sendNotification(Collections.singletonList("u2"), noApp));
        assertEquals("NOTIFICATION_APPID_EMPTY", e.getErrorCode().getCode());
        assertEquals(1, pushes("user:u2").size());
    }

    @Test
    void pushesToSessionsInTheirLanguage() {
        // Each user maps to that user's sessions; the LinkedHashMap keeps the users in insertion
        // order.
        Map<String, List<String>> sessions = new LinkedHashMap<>();
        sessions.put("u5", Arrays.asList("s1", "s2"));
        sessions.put("u6", Collections.singletonList("s3"));
        NotificationFormInfo center = info(null, NotificationLevel.center, null, 1000);
        NotificationServiceHelper.sendNotificationByLang(sessions, center, "en_US");
        String id = center.getNotification().getNotificationId();
        // A center-level notification gets an assigned id, and the cache returns the very object
        // that was sent.
        assertSame(center, NotificationClientCache.getNotificationFormInfoById(id));
        assertEquals("showNotification[" + id + "]", last("session:s2"));
        assertEquals("showNotification[" + id + "]", last("session:s3"));

        NotificationServiceHelper.sendNotificationByLang(sessions, info("n7", NotificationLevel.normal, null, 2000), "en_US");
        assertEquals("showNotification[n7]", last("session:s1"));
        // u6 holds one entry here, n7; the center notification, though cached by id, is not among
        // its per-user entries.
        assertEquals(1, NotificationClientCache.getUserAllNotificationFormInfos("u6").size());
        // normal notifications without a preset id are kept each under its own id
        NotificationServiceHelper.sendNotificationByLang(sessions, info(null, NotificationLevel.normal, null, 3000), "en_US");
        NotificationServiceHelper.sendNotificationByLang(sessions, info(null, NotificationLevel.normal, null, 4000), "en_US");
        assertEquals(3, NotificationClientCache.getUserAllNotificationFormInfos("u5").size());

        NotificationFormInfo empty = new NotificationFormInfo();
        // A form info with no body fails with its own error code, distinct from the missing-app-id
        // case.
        KDException e = assertThrows(KDException.class, () -> NotificationServiceHelper.sendNotificationByLang(sessions, empty, "en_US"));
        assertEquals("NOTIFICATION_BODY_EMPTY", e.getErrorCode().getCode());
    }

    @Test
    void pushesClearAndIgnoreActions() {
        // A clear for a user alone carries no notification array, so the summary is an empty list.
        NotificationServiceHelper.sendClearNotification("u8");
        assertEquals("clearNotification[]", last("user:u8"));
        // Index 1 is the second push to u8; its params hold exactly the level number and the ids,
        // compared as one JSON string.
        NotificationServiceHelper.sendClearNotification("u8", Arrays.asList("n1", "n2"), NotificationLevel.important.getLevel());
        assertEquals("{\"level\":1,\"notificationIds\":[\"n1\",\"n2\"]}",
                JSON.parseObject(pushes("user:u8").get(1)).getJSONObject("params").toJSONString());
        NotificationServiceHelper.sendIgnoreNotification("u8", "n1");
        // An ignore push names one notificationId in its params, not a notification array.
        assertEquals("n1", JSON.parseObject(pushes("user:u8").get(2)).getJSONObject("params").getString("notificationId"));
        assertEquals("ignoreNotification[]", last("user:u8"));
    }
}
