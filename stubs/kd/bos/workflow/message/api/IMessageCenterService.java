// Stand-in for the platform: the message center that delivers messages to users.
package kd.bos.workflow.message.api;

import kd.bos.workflow.engine.msg.info.MessageInfo;

public interface IMessageCenterService {
    Long sendMessage(MessageInfo message);
}
