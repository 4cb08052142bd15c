// Stand-in for the platform: tenants of organisations, distribution schemes, database links, callbacks.
package kd.bos.ctsy.api;

import java.util.List;
import java.util.Map;

public interface ICtsyBaseService {
    CtsyTenant getCtsyTenant(Long orgId);

    Map<Long, CtsyTenant> getCtsyTenant(List<Long> orgIds);

    Map<String, Boolean> hasDistributionScheme(String tenantId, List<String> entityIds);

    List<ISCDataBaseLink> getISCDataBaseLink(String tenantId, String accountId);

    void callbackForComparisonResult(Map<String, Object> params);
}
