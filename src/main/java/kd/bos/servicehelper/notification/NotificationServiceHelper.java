/*
 * Builds and pushes on-screen notifications to users over the web socket push service, keeping
 * them in NotificationClientCache so later pushes can resend a user's pending items.
 * sendNotification completes the notification with fillInfo and pushes per user id, while
 * sendNotificationByLang pushes to each user's session ids and runs fillInfo with the target
 * language just before sending. Center-level notifications are cached once by notification id, and
 * other levels are cached per user. A normal-level push resends the user's cached normal,
 * non-"activity" notifications newest first, while important and center pushes carry only the new
 * one.
 */
package kd.bos.servicehelper.notification;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.notification.NotificationBody;
import kd.bos.notification.NotificationClientCache;
import kd.bos.notification.NotificationFormInfo;
import kd.bos.notification.NotificationLevel;
import kd.bos.servicehelper.pushMessage.PushServiceHelper;
import kd.sdk.annotation.SdkService;

import org.apache.commons.collections.CollectionUtils;

/**
 * 消息中心客户端外部服务
 *
 */
@SdkService(name="在线通知服务")
public class NotificationServiceHelper {

	/**
	 * Resource project name passed to ResManager when loading the localized "ignore" button text.
	 */
	private static String BOS_SERVICEHELPER = "bos-servicehelper";

	/**
	 * 发送在线通知
	 * @param userIds 用户ID
	 * @param notificationFormInfo 参数对象
	 */
	public static void sendNotification(List<String> userIds, NotificationFormInfo notificationFormInfo) {
		// fillInfo throws before anything is cached or sent when the body or its app id is
		// missing, and it assigns the notification id that the caches key on.
		fillInfo(notificationFormInfo, null);
		sendByUserId(userIds, notificationFormInfo);
	}

	/**
	 * 发送在线通知
	 * @param userSessionIdsMap userIds - sessionIds
	 * @param notificationFormInfo notificationFormInfo
	 * @param lang 语言
	 */
	public static void sendNotificationByLang(Map<String, List<String>> userSessionIdsMap, NotificationFormInfo notificationFormInfo, String lang) {
		// Like sendNotification, fillInfo runs up front, so a missing body or app id is caught and
		// the id the caches key on is set before anything is cached; sendBySessionId runs it again
		// for each notification it sends.
		fillInfo(notificationFormInfo, lang);
		Iterator<Map.Entry<String, List<String>>> iterator = userSessionIdsMap.entrySet().iterator();
		NotificationBody body = notificationFormInfo.getNotification();
		int level = body.getLevel();
		if(level == NotificationLevel.center.getLevel()) {
			NotificationClientCache.putNotificationFormInfoById(notificationFormInfo.getNotification().getNotificationId(), notificationFormInfo);
		}

		while (iterator.hasNext()) {
			Map.Entry<String, List<String>> next = iterator.next();
			String userId = next.getKey();
			List<String> sessionIds = next.getValue();
			sendBySessionId(userId, sessionIds, notificationFormInfo, lang);
		}
	}

	/**
	 * Mutates the notification in place. It validates the body, adds an "ignore" button to
	 * normal-level notifications that do not hide it, sets a random id if none is set, and stamps
	 * the current request's tenant id. With a blank lang the button keeps the loadKDString text;
	 * with a lang, the new or existing ignore button gets the text for that language.
	 */
	private static void fillInfo(NotificationFormInfo notificationFormInfo, String lang) {
		if(notificationFormInfo.getNotification() == null) {
			ErrorCode ec=new ErrorCode("NOTIFICATION_BODY_EMPTY","NOTIFICATION_BODY_EMPTY");
			throw new KDException(ec);
		}
		if(notificationFormInfo.getNotification().getAppId() == null) {
			ErrorCode ec=new ErrorCode("NOTIFICATION_APPID_EMPTY","NOTIFICATION_APPID_EMPTY");
			throw new KDException(ec);
		}

		List<NotificationBody.ButtonInfo> buttonInfoList = notificationFormInfo.getNotification().getButtonInfo();
		if(CollectionUtils.isEmpty(buttonInfoList)) {
			// A missing or empty button list is replaced by a new list, which is written back
			// below, so the body always ends up with a non-null list.
			buttonInfoList = new ArrayList<>(16);
		}
		//处理普通消息忽略按钮
		if(notificationFormInfo.getNotification().getLevel() == NotificationLevel.normal.getLevel()
				&& !notificationFormInfo.getNotification().isHideIgnoreBtn()) {
			NotificationBody.ButtonInfo ignoreButton;
			// A caller-supplied button with key "ignore" is reused rather than duplicated.
			if(!buttonInfoList.stream().anyMatch(v -> "ignore".equals(v.getKey()))){
				ignoreButton = new NotificationBody.ButtonInfo();
				ignoreButton.setKey("ignore");
				ignoreButton.setText(ResManager.loadKDString("忽略", "NotificationServiceHelper_1", BOS_SERVICEHELPER));
				buttonInfoList.add(ignoreButton);
			}else {
				ignoreButton = buttonInfoList.stream().filter(v -> "ignore".equals(v.getKey())).findFirst().get();
			}

			//默认“忽略”国际化
			if(StringUtils.isNotBlank(lang)){
				ignoreButton.setText(ResManager.getLocaleString("忽略", "NotificationServiceHelper_1", BOS_SERVICEHELPER).get(lang));
			}
		}
		notificationFormInfo.getNotification().setButtonInfo(buttonInfoList);
		if(notificationFormInfo.getNotification().getNotificationId() == null) {
			notificationFormInfo.getNotification().setNotificationId(UUID.randomUUID().toString());
		}

		// The tenant comes from RequestContext.get(), so this must run on a thread that has a
		// request context.
		notificationFormInfo.getNotification().setTenantId(RequestContext.get().getTenantId());
	}

	/**
	 * 发送给用户
	 * @param userIds 用户ID
	 * @param notificationFormInfo 通知主题
	 */
	private static void sendByUserId(List<String> userIds, NotificationFormInfo notificationFormInfo) {
		int level = notificationFormInfo.getNotification().getLevel();
		if(level == NotificationLevel.center.getLevel()) {
			NotificationClientCache.putNotificationFormInfoById(notificationFormInfo.getNotification().getNotificationId(), notificationFormInfo);
		}

		for (String userId : userIds) {
			//消息存客户端
			if(level != NotificationLevel.center.getLevel()) {
				NotificationClientCache.putNotificationFormInfo(userId, notificationFormInfo.getNotification().getNotificationId(), notificationFormInfo);
			}
			List<NotificationFormInfo> userAllNotificationFormInfos = new ArrayList<>(16);
			// Important and center notifications are pushed alone. Other levels resend the user's
			// cached list, filtered to normal level and non-"activity" message types; for example,
			// a cache holding two normal items, one "activity" item and one important item yields
			// a push of the two normal items.
			if(level == NotificationLevel.important.getLevel() || level == NotificationLevel.center.getLevel()) {
				userAllNotificationFormInfos.add(notificationFormInfo);
			}else {
				userAllNotificationFormInfos.addAll(NotificationClientCache.getUserAllNotificationFormInfos(userId));

				userAllNotificationFormInfos = userAllNotificationFormInfos.stream()
						.filter(v -> v.getNotification().getLevel() == NotificationLevel.normal.getLevel())
						.collect(Collectors.toList());
				userAllNotificationFormInfos = userAllNotificationFormInfos.stream()
						.filter(v -> !"activity".equals(v.getMsgType()))
						.collect(Collectors.toList());
			}
			List<NotificationBody> notificationBodyList = new ArrayList<>(16);
			if(CollectionUtils.isNotEmpty(userAllNotificationFormInfos)) {
				for (NotificationFormInfo info : userAllNotificationFormInfos) {
					notificationBodyList.add(info.getNotification());
				}
			}

			// Bodies are sorted by creation time, newest first, and grouped by level; each level
			// group is pushed as its own "showNotification" action with the notification's
			// duration.
			if(CollectionUtils.isNotEmpty(notificationBodyList)) {
				//按照创建时间排序
				notificationBodyList = notificationBodyList.stream().sorted(Comparator.comparing(NotificationBody::getCreateTime).reversed()).collect(Collectors.toList());

				//按照消息级别分开
				Map<Integer, List<NotificationBody>> map = notificationBodyList.stream().collect(Collectors.groupingBy(NotificationBody :: getLevel));

				for (List<NotificationBody> list : map.values()) {
					Map<String, Object> param = new HashMap<String , Object>(16);
					param.put("notification", list);
					param.put("duration", notificationFormInfo.getDuration());
					PushServiceHelper.sendWebSocketAction("showNotification", param, Stream.of(userId).collect(Collectors.toList()));
				}
			}
		}

	}

	/**
	 * 发送给用户
	 * @param userId 用户ID
	 * @param sessionIds 会话ID
	 * @param notificationFormInfo 通知主题
	 */
	private static void sendBySessionId(String userId, List<String> sessionIds, NotificationFormInfo notificationFormInfo, String lang) {
		// Follows the same selection as sendByUserId, but the push targets the given session ids
		// and carries no duration. Each selected notification, cached ones included, passes
		// through fillInfo with the language, so its ignore text is localized and it is stamped
		// with the current tenant.
		int level = notificationFormInfo.getNotification().getLevel();
		//消息存客户端
		if(level != NotificationLevel.center.getLevel()) {
			NotificationClientCache.putNotificationFormInfo(userId, notificationFormInfo.getNotification().getNotificationId(), notificationFormInfo);
		}
		List<NotificationFormInfo> userAllNotificationFormInfos = new ArrayList<>(16);
		if(level == NotificationLevel.important.getLevel() || level == NotificationLevel.center.getLevel()) {
			userAllNotificationFormInfos.add(notificationFormInfo);
		}else {
			userAllNotificationFormInfos.addAll(NotificationClientCache.getUserAllNotificationFormInfos(userId));

			userAllNotificationFormInfos = userAllNotificationFormInfos.stream()
					.filter(v -> v.getNotification().getLevel() == NotificationLevel.normal.getLevel())
					.collect(Collectors.toList());
			userAllNotificationFormInfos = userAllNotificationFormInfos.stream()
					.filter(v -> !"activity".equals(v.getMsgType()))
					.collect(Collectors.toList());
		}
		List<NotificationBody> notificationBodyList = new ArrayList<>(16);
		if(CollectionUtils.isNotEmpty(userAllNotificationFormInfos)) {
			for (NotificationFormInfo info : userAllNotificationFormInfos) {
				fillInfo(info, lang);
				notificationBodyList.add(info.getNotification());
			}
		}

		if(CollectionUtils.isNotEmpty(notificationBodyList)) {
			//按照创建时间排序
			notificationBodyList = notificationBodyList.stream().sorted(Comparator.comparing(NotificationBody::getCreateTime).reversed()).collect(Collectors.toList());

			//按照消息级别分开
			Map<Integer, List<NotificationBody>> map = notificationBodyList.stream().collect(Collectors.groupingBy(NotificationBody :: getLevel));

			for (List<NotificationBody> list : map.values()) {
				Map<String, Object> param = new HashMap<String , Object>(16);
				param.put("notification", list);
				PushServiceHelper.sendWebSocketActionBySession("showNotification", param, sessionIds.toArray(new String[sessionIds.size()]));
			}
		}
	}

	/**
	 * 清空通知
	 * @param userId userId
	 */
	public static void sendClearNotification(String userId) {
		// Sends an empty parameter map, unlike the overload that names notification ids and a
		// level.
		PushServiceHelper.sendWebSocketAction("clearNotification", new HashMap<String, Object>(), Stream.of(userId).collect(Collectors.toList()));
	}

	/**
	 * 清空通知
	 * @param userId userId
	 * @param notificationIds 缓存中通知ID
	 * @param level 级别
	 */
	public static void sendClearNotification(String userId, List<String> notificationIds, int level) {
		// Only the web socket message is sent; this method does not remove anything from
		// NotificationClientCache.
		Map<String, Object> param = new HashMap<String , Object>(16);
		param.put("notificationIds", notificationIds);
		param.put("level", level);
		PushServiceHelper.sendWebSocketAction("clearNotification", param, Stream.of(userId).collect(Collectors.toList()));
	}

	/**
	 * 忽略某条消息
	 * @param userId userId
	 */
	public static void sendIgnoreNotification(String userId, String notificationId) {
		Map<String, Object> param = new HashMap<String , Object>(1);
		param.put("notificationId", notificationId);
		PushServiceHelper.sendWebSocketAction("ignoreNotification", param, Stream.of(userId).collect(Collectors.toList()));
	}

}
