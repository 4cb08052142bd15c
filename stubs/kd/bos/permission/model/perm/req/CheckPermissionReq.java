// Stand-in for the platform: a permission service request; the stand-in service reads and fills its members.
package kd.bos.permission.model.perm.req;

public class CheckPermissionReq {
    private Long userId;
    private Long orgId;
    private String appId;
    private String entityNum;
    private String permItemId;
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    public Long getOrgId() { return orgId; }
    public void setOrgId(Long orgId) { this.orgId = orgId; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getEntityNum() { return entityNum; }
    public void setEntityNum(String entityNum) { this.entityNum = entityNum; }
    public String getPermItemId() { return permItemId; }
    public void setPermItemId(String permItemId) { this.permItemId = permItemId; }
}
