// Stand-in for the platform: an on-screen notification: id, app, tenant, level, title, content,
// buttons and creation time (now, unless set).
package kd.bos.notification;

import java.util.Date;
import java.util.List;

public class NotificationBody {
    private String notificationId;
    private String appId;
    private String tenantId;
    private int level;
    private String title;
    private String content;
    private boolean hideIgnoreBtn;
    private Date createTime = new Date();
    private List<ButtonInfo> buttonInfo;

    public static class ButtonInfo {
        private String key;
        private String text;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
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

    public boolean isHideIgnoreBtn() {
        return hideIgnoreBtn;
    }

    public void setHideIgnoreBtn(boolean hideIgnoreBtn) {
        this.hideIgnoreBtn = hideIgnoreBtn;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public List<ButtonInfo> getButtonInfo() {
        return buttonInfo;
    }

    public void setButtonInfo(List<ButtonInfo> buttonInfo) {
        this.buttonInfo = buttonInfo;
    }
}
