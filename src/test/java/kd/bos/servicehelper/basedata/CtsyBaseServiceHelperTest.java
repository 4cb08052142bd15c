/*
 * Tests CtsyBaseServiceHelper against the service returned by ServiceFactory. Each test first
 * seeds that service through its put and add methods. It then calls the static helper and checks
 * that the answers come back unchanged, including null or empty results for keys that were never
 * seeded.
 */
package kd.bos.servicehelper.basedata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.ctsy.api.CtsyTenant;
import kd.bos.ctsy.api.ICtsyBaseService;
import kd.bos.ctsy.api.ICtsyBaseServiceStandIn;
import kd.bos.ctsy.api.ISCDataBaseLink;
import kd.bos.service.ServiceFactory;

class CtsyBaseServiceHelperTest {
    private final ICtsyBaseServiceStandIn service = (ICtsyBaseServiceStandIn) ServiceFactory.getService(ICtsyBaseService.class);

    @Test
    void findsTenantsOfOrgs() {
        service.putTenant(100L, new CtsyTenant("t1", "a1"));
        service.putTenant(200L, new CtsyTenant("t2", "a2"));
        assertEquals("a1", CtsyBaseServiceHelper.getCtsyTenant(100L).getAccountId());
        // Org 300 was never seeded, so the single lookup yields null rather than throwing.
        assertNull(CtsyBaseServiceHelper.getCtsyTenant(300L));
        Map<Long, CtsyTenant> tenants = CtsyBaseServiceHelper.getCtsyTenant(Arrays.asList(200L, 300L));
        // The batch lookup leaves unknown orgs out of the map instead of mapping them to null, so
        // only 200 remains as a key.
        assertEquals(Collections.singleton(200L), tenants.keySet());
        assertEquals("t2", tenants.get(200L).getTenantId());
    }

    @Test
    void answersSchemesLinksAndTakesCallbacks() {
        service.addDistributionScheme("t1", "bd_material");
        // The check compares toString output, so it also needs the result map to keep the order of
        // the requested numbers.
        assertEquals("{bd_material=true, bd_customer=false}",
                CtsyBaseServiceHelper.hasDistributionScheme("t1", Arrays.asList("bd_material", "bd_customer")).toString());
        service.addISCDataBaseLink("t1", "a1", new ISCDataBaseLink("erp", "jdbc:h2:mem:erp"));
        assertEquals("erp", CtsyBaseServiceHelper.getISCDataBaseLink("t1", "a1").get(0).getNumber());
        // Account a2 has no link, which gives an empty list, not null.
        assertEquals(0, CtsyBaseServiceHelper.getISCDataBaseLink("t1", "a2").size());
        CtsyBaseServiceHelper.callbackForComparisonResult(Collections.singletonMap("batch", "b-9"));
        assertEquals("b-9", service.getCallbacks().get(service.getCallbacks().size() - 1).get("batch"));
    }
}
