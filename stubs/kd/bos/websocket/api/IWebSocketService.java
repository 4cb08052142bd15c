// Stand-in for the platform: pushes messages to users' or sessions' open web sockets.
package kd.bos.websocket.api;

import java.util.List;

public interface IWebSocketService {
    void sendToUsers(String accountId, List<String> userIds, String message);

    void sendToSessions(String accountId, String[] sessionIds, String message);
}
