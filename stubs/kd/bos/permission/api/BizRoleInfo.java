// Stand-in for the platform: a business role with its permissions, disabled permissions, common roles
// and orgs, passed through as is.
package kd.bos.permission.api;

public class BizRoleInfo {
    public static class BizRolePerm {
    }

    public static class BizRoleDisPerm {
    }

    public static class CommonRole {
    }

    public static class BizRoleOrg {
    }
}
