// Stand-in for the platform: tells whether the current request's tenant is being deployed; the host's
// part marks tenants as deploying.
package kd.bos.metadata.devportal;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;

public class EnvTypeHelper {
    private static final Set<String> DEPLOYING = ConcurrentHashMap.newKeySet();

    public static void setDeploying(String tenantId, boolean deploying) {
        if (deploying) {
            DEPLOYING.add(tenantId);
        } else {
            DEPLOYING.remove(tenantId);
        }
    }

    public static boolean isCurrentTenantDeploying() {
        return DEPLOYING.contains(RequestContext.get().getTenantId());
    }
}
