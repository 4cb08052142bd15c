// Stand-in for the platform: a permission service request; the stand-in service reads and fills its members.
package kd.bos.permission.model.perm.req;

public class RoleAssignUserDimReq {
    private String roleId;
    private Long userId;
    private String dimType;
    private Long dimObjId;
    private boolean includeSub;
    private boolean delete;
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    public String getDimType() { return dimType; }
    public void setDimType(String dimType) { this.dimType = dimType; }
    public Long getDimObjId() { return dimObjId; }
    public void setDimObjId(Long dimObjId) { this.dimObjId = dimObjId; }
    public boolean isIncludeSub() { return includeSub; }
    public void setIncludeSub(boolean includeSub) { this.includeSub = includeSub; }
    public boolean isDelete() { return delete; }
    public void setDelete(boolean delete) { this.delete = delete; }
}
