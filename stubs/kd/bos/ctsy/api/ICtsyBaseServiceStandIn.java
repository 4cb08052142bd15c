// Stand-in for the platform: keeps the organisations' tenants, the entities with a distribution
// scheme per tenant and the database links per tenant and account that the host's part puts in,
// and the comparison-result callbacks it receives.
package kd.bos.ctsy.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ICtsyBaseServiceStandIn implements ICtsyBaseService {
    private final Map<Long, CtsyTenant> tenants = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> schemes = new ConcurrentHashMap<>();
    private final Map<String, List<ISCDataBaseLink>> links = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> callbacks = new CopyOnWriteArrayList<>();

    public void putTenant(Long orgId, CtsyTenant tenant) {
        tenants.put(orgId, tenant);
    }

    public void addDistributionScheme(String tenantId, String entityId) {
        schemes.computeIfAbsent(tenantId, k -> ConcurrentHashMap.newKeySet()).add(entityId);
    }

    public void addISCDataBaseLink(String tenantId, String accountId, ISCDataBaseLink link) {
        links.computeIfAbsent(tenantId + '/' + accountId, k -> new CopyOnWriteArrayList<>()).add(link);
    }

    public List<Map<String, Object>> getCallbacks() {
        return callbacks;
    }

    @Override
    public CtsyTenant getCtsyTenant(Long orgId) {
        return orgId == null ? null : tenants.get(orgId);
    }

    @Override
    public Map<Long, CtsyTenant> getCtsyTenant(List<Long> orgIds) {
        Map<Long, CtsyTenant> found = new LinkedHashMap<>();
        for (Long orgId : orgIds) {
            CtsyTenant tenant = getCtsyTenant(orgId);
            if (tenant != null) {
                found.put(orgId, tenant);
            }
        }
        return found;
    }

    @Override
    public Map<String, Boolean> hasDistributionScheme(String tenantId, List<String> entityIds) {
        Set<String> entities = schemes.getOrDefault(tenantId, ConcurrentHashMap.newKeySet());
        Map<String, Boolean> result = new LinkedHashMap<>();
        for (String entityId : entityIds) {
            result.put(entityId, entities.contains(entityId));
        }
        return result;
    }

    @Override
    public List<ISCDataBaseLink> getISCDataBaseLink(String tenantId, String accountId) {
        return new ArrayList<>(links.getOrDefault(tenantId + '/' + accountId, new ArrayList<>()));
    }

    @Override
    public void callbackForComparisonResult(Map<String, Object> params) {
        callbacks.add(new LinkedHashMap<>(params));
    }
}
