// Stand-in for the platform: the session; switching the org sets it on the current request.
package kd.bos.session;

import kd.bos.context.RequestContext;

public class SessionManager {
    public static void editOrgSession(String orgId) {
        RequestContext.get().setOrgId(Long.parseLong(orgId));
    }
}
