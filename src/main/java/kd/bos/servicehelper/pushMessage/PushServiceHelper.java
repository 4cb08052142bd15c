/*
 * Pushes actions to clients over the web socket service: each action and its parameters go out as
 * one JSON message {"action": ..., "params": ...} to the given users or sessions of the current
 * request's account.
 */
package kd.bos.servicehelper.pushMessage;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.service.ServiceFactory;
import kd.bos.websocket.api.IWebSocketService;

public class PushServiceHelper {

    private static IWebSocketService getService() {
        return ServiceFactory.getService(IWebSocketService.class);
    }

    /**
     * 推送前端动作给用户
     * @param action 动作
     * @param params 参数
     * @param userIds 用户ID
     */
    public static void sendWebSocketAction(String action, Map<String, Object> params, List<String> userIds) {
        getService().sendToUsers(RequestContext.get().getAccountId(), userIds, buildMessage(action, params));
    }

    /**
     * 推送前端动作给会话
     * @param action 动作
     * @param params 参数
     * @param sessionIds 会话ID
     */
    public static void sendWebSocketActionBySession(String action, Map<String, Object> params, String... sessionIds) {
        getService().sendToSessions(RequestContext.get().getAccountId(), sessionIds, buildMessage(action, params));
    }

    private static String buildMessage(String action, Map<String, Object> params) {
        JSONObject message = new JSONObject();
        message.put("action", action);
        message.put("params", params);
        return message.toJSONString();
    }
}
