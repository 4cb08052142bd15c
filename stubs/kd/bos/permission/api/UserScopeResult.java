// Stand-in for the platform: a permission service result; the stand-in service reads and fills its members.
package kd.bos.permission.api;

import java.util.LinkedHashSet;
import java.util.Set;

public class UserScopeResult {
    private boolean allUser;
    private Set<Long> userIds = new LinkedHashSet<>();
    public boolean isAllUser() { return allUser; }
    public void setAllUser(boolean allUser) { this.allUser = allUser; }
    public Set<Long> getUserIds() { return userIds; }
    public void setUserIds(Set<Long> userIds) { this.userIds = userIds; }

    public UserScopeResult() {
    }

    public UserScopeResult(boolean allUser, Set<Long> userIds) {
        this.allUser = allUser;
        this.userIds = userIds;
    }
}
