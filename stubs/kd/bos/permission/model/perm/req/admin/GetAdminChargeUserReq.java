// Stand-in for the platform: a permission service request; the stand-in service reads and fills its members.
package kd.bos.permission.model.perm.req.admin;

public class GetAdminChargeUserReq {
    private Long adminUserId;
    private boolean mustQueryAll;
    public Long getAdminUserId() { return adminUserId; }
    public void setAdminUserId(Long adminUserId) { this.adminUserId = adminUserId; }
    public boolean isMustQueryAll() { return mustQueryAll; }
    public void setMustQueryAll(boolean mustQueryAll) { this.mustQueryAll = mustQueryAll; }
}
