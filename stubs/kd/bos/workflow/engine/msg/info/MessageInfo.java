// Stand-in for the platform: a message for the message center: type, title, content, tag, channel and receivers.
package kd.bos.workflow.engine.msg.info;

import java.util.List;

/**
 * Plain holder: each setter stores its argument as given, unvalidated and uncopied, and unset
 * fields read null.
 */
public class MessageInfo {
    private String type;
    private String title;
    private String content;
    private String tag;
    private String notifyType;
    private List<Long> userIds;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }
}
