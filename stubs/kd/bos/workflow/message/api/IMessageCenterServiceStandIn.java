// Stand-in for the platform: keeps the messages sent to it, in order, and numbers them from 1.
package kd.bos.workflow.message.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.workflow.engine.msg.info.MessageInfo;

public class IMessageCenterServiceStandIn implements IMessageCenterService {
    private final List<MessageInfo> messages = new CopyOnWriteArrayList<>();

    public List<MessageInfo> getMessages() {
        return messages;
    }

    @Override
    public synchronized Long sendMessage(MessageInfo message) {
        messages.add(message);
        return (long) messages.size();
    }
}
