// Stand-in for the platform: a permission service request; the stand-in service reads and fills its members.
package kd.bos.permission.model.perm.req;

import java.util.HashSet;
import java.util.Set;

public class UserGroupAssignUserReq {
    private Long groupId;
    private Set<Long> userIds = new HashSet<>();
    private boolean delete;
    public Long getGroupId() { return groupId; }
    public void setGroupId(Long groupId) { this.groupId = groupId; }
    public Set<Long> getUserIds() { return userIds; }
    public void setUserIds(Set<Long> userIds) { this.userIds = userIds; }
    public boolean isDelete() { return delete; }
    public void setDelete(boolean delete) { this.delete = delete; }
}
