// Stand-in for the platform: a permission service request; the stand-in service reads and fills its members.
package kd.bos.permission.model.perm.req.form;

import java.util.HashSet;
import java.util.Set;

public class GetAppIdByFormNumReq {
    private Set<String> formNums = new HashSet<>();
    public Set<String> getFormNums() { return formNums; }
}
