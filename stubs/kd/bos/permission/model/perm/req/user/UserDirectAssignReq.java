// Stand-in for the platform: a permission service request, passed through as is (no member is read by the library).
package kd.bos.permission.model.perm.req.user;

public class UserDirectAssignReq {
}
