// Stand-in for the platform: keeps the messages pushed to each user or session, in order.
package kd.bos.websocket.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class IWebSocketServiceStandIn implements IWebSocketService {
    private final Map<String, List<String>> pushed = new ConcurrentHashMap<>();

    /** The messages pushed to a user ("user:" + id) or a session ("session:" + id) of an account. */
    public List<String> getMessages(String accountId, String target) {
        return new ArrayList<>(pushed.getOrDefault(accountId + '/' + target, new ArrayList<>()));
    }

    private void push(String accountId, String target, String message) {
        pushed.computeIfAbsent(accountId + '/' + target, k -> new CopyOnWriteArrayList<>()).add(message);
    }

    @Override
    public void sendToUsers(String accountId, List<String> userIds, String message) {
        for (String userId : userIds) {
            push(accountId, "user:" + userId, message);
        }
    }

    @Override
    public void sendToSessions(String accountId, String[] sessionIds, String message) {
        for (String sessionId : sessionIds) {
            push(accountId, "session:" + sessionId, message);
        }
    }
}
