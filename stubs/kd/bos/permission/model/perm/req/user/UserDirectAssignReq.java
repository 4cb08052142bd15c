// Stand-in for the platform: a permission service request; the stand-in service reads and fills its members.
package kd.bos.permission.model.perm.req.user;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDirectAssignReq {
    private Long userId;
    private String dimType;
    private Long dimObjId;
    private Map<String, Map<String, List<String>>> appEntityPermItemMap = new HashMap<>();
    private boolean addOrRemove = true;
    private boolean includeSub;
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    public String getDimType() { return dimType; }
    public void setDimType(String dimType) { this.dimType = dimType; }
    public Long getDimObjId() { return dimObjId; }
    public void setDimObjId(Long dimObjId) { this.dimObjId = dimObjId; }
    public Map<String, Map<String, List<String>>> getAppEntityPermItemMap() { return appEntityPermItemMap; }
    public void setAppEntityPermItemMap(Map<String, Map<String, List<String>>> appEntityPermItemMap) { this.appEntityPermItemMap = appEntityPermItemMap; }
    public boolean isAddOrRemove() { return addOrRemove; }
    public void setAddOrRemove(boolean addOrRemove) { this.addOrRemove = addOrRemove; }
    public boolean isIncludeSub() { return includeSub; }
    public void setIncludeSub(boolean includeSub) { this.includeSub = includeSub; }
}
