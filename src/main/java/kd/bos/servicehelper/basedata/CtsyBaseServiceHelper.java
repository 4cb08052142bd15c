/*
 * Provides static access to the ICtsyBaseService implementation, covering tenant lookup by
 * organization, distribution-scheme checks, ISC database links and the comparison-result callback.
 * Each method fetches the service from ServiceFactory on every call and passes its arguments
 * through unchanged.
 */
package kd.bos.servicehelper.basedata;

import java.util.List;
import java.util.Map;

import kd.bos.ctsy.api.CtsyTenant;
import kd.bos.ctsy.api.ICtsyBaseService;
import kd.bos.ctsy.api.ISCDataBaseLink;
import kd.bos.service.ServiceFactory;

public class CtsyBaseServiceHelper {

    /**
     * The private constructor prevents instances, so the class is used only through its static
     * methods.
     */
    private CtsyBaseServiceHelper() {
    }

    private static ICtsyBaseService getService() {
        return ServiceFactory.getService(ICtsyBaseService.class);
    }

    public static CtsyTenant getCtsyTenant(Long orgId) {
        return getService().getCtsyTenant(orgId);
    }

    public static Map<Long, CtsyTenant> getCtsyTenant(List<Long> orgIdList) {
        // This batch form returns a map keyed by organization id. Which ids appear in the map is
        // decided by the service.
        return getService().getCtsyTenant(orgIdList);
    }

    public static Map<String, Boolean> hasDistributionScheme(String tenantId, List<String> entityId) {
        return getService().hasDistributionScheme(tenantId, entityId);
    }

    public static List<ISCDataBaseLink> getISCDataBaseLink(String tenantId, String accountId) {
        return getService().getISCDataBaseLink(tenantId, accountId);
    }

    public static void callbackForComparisonResult(Map<String, Object> callbackParams) {
        // The callback has no return value, so this helper reports nothing back to the caller.
        getService().callbackForComparisonResult(callbackParams);
    }
}
