// Stand-in for the platform: a permission service result; the stand-in service reads and fills its members.
package kd.bos.permission.api;

import java.util.HashSet;
import java.util.Set;
import kd.bos.orm.query.QFilter;

public class DataRule {
    private String id;
    private String appId;
    private String entityNum;
    private String operationKey;
    private QFilter filter;
    private boolean enabled = true;
    private Set<Long> userIds = new HashSet<>();
    private Set<Long> userGroupIds = new HashSet<>();
    private Set<String> roleIds = new HashSet<>();
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getEntityNum() { return entityNum; }
    public void setEntityNum(String entityNum) { this.entityNum = entityNum; }
    public String getOperationKey() { return operationKey; }
    public void setOperationKey(String operationKey) { this.operationKey = operationKey; }
    public QFilter getFilter() { return filter; }
    public void setFilter(QFilter filter) { this.filter = filter; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public Set<Long> getUserIds() { return userIds; }
    public void setUserIds(Set<Long> userIds) { this.userIds = userIds; }
    public Set<Long> getUserGroupIds() { return userGroupIds; }
    public Set<String> getRoleIds() { return roleIds; }
}
