// Stand-in for the platform: a permission service request; the stand-in service reads and fills its members.
package kd.bos.permission.model.perm.req;

import java.util.HashSet;
import java.util.Set;

public class UserAssignUserGroupReq {
    private Long userId;
    private Set<Long> groupIds = new HashSet<>();
    private boolean delete;
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    public Set<Long> getGroupIds() { return groupIds; }
    public boolean isDelete() { return delete; }
    public void setDelete(boolean delete) { this.delete = delete; }
}
