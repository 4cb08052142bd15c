// Stand-in for the platform: a permission service request; the stand-in service reads and fills its members.
package kd.bos.permission.model.perm.req.app;

import java.util.HashSet;
import java.util.Set;

public class GetExtAppAndOrgnlAppRelReq {
    private Set<String> appIds = new HashSet<>();
    public Set<String> getAppIds() { return appIds; }
    public void setAppIds(Set<String> appIds) { this.appIds = appIds; }
}
