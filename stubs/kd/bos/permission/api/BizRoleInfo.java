// Stand-in for the platform: a business role with its permissions, disabled permissions, common roles
// and orgs; the stand-in service reads and fills them.
package kd.bos.permission.api;

import java.util.ArrayList;
import java.util.List;

public class BizRoleInfo {
    public static class BizRolePerm {
        private String appId;
        private String entityNum;
        private String permItemId;
        public String getAppId() { return appId; }
        public void setAppId(String appId) { this.appId = appId; }
        public String getEntityNum() { return entityNum; }
        public void setEntityNum(String entityNum) { this.entityNum = entityNum; }
        public String getPermItemId() { return permItemId; }
        public void setPermItemId(String permItemId) { this.permItemId = permItemId; }
    }

    public static class BizRoleDisPerm {
        private String appId;
        private String entityNum;
        private String permItemId;
        public String getAppId() { return appId; }
        public void setAppId(String appId) { this.appId = appId; }
        public String getEntityNum() { return entityNum; }
        public void setEntityNum(String entityNum) { this.entityNum = entityNum; }
        public String getPermItemId() { return permItemId; }
        public void setPermItemId(String permItemId) { this.permItemId = permItemId; }
    }

    public static class CommonRole {
        private String roleId;
        public String getRoleId() { return roleId; }
        public void setRoleId(String roleId) { this.roleId = roleId; }
    }

    public static class BizRoleOrg {
        private Long orgId;
        private boolean includeSub;
        public Long getOrgId() { return orgId; }
        public void setOrgId(Long orgId) { this.orgId = orgId; }
        public boolean isIncludeSub() { return includeSub; }
        public void setIncludeSub(boolean includeSub) { this.includeSub = includeSub; }
    }

    private Long id;
    private String number;
    private String name;
    private List<BizRolePerm> bizRolePerms = new ArrayList<>();
    private List<BizRoleDisPerm> bizRoleDisPerms = new ArrayList<>();
    private List<CommonRole> commonRoles = new ArrayList<>();
    private List<BizRoleOrg> bizRoleOrgs = new ArrayList<>();
    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<BizRolePerm> getBizRolePerms() { return bizRolePerms; }
    public List<BizRoleDisPerm> getBizRoleDisPerms() { return bizRoleDisPerms; }
    public List<CommonRole> getCommonRoles() { return commonRoles; }
    public void setCommonRoles(List<CommonRole> commonRoles) { this.commonRoles = commonRoles; }
    public List<BizRoleOrg> getBizRoleOrgs() { return bizRoleOrgs; }
    public void setBizRoleOrgs(List<BizRoleOrg> bizRoleOrgs) { this.bizRoleOrgs = bizRoleOrgs; }
}
