// Stand-in for the platform: a permission service result; the stand-in service fills it.
package kd.bos.permission.api;

import java.util.Set;

public class UserScopeResult {
    private final Set<Long> userIds;
    public Set<Long> getUserIds() { return userIds; }

    public UserScopeResult(Set<Long> userIds) {
        this.userIds = userIds;
    }
}
