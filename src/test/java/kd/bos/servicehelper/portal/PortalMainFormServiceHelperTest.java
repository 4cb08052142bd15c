/*
 * Checks that PortalMainFormServiceHelper hands back the old and new portal form numbers set on
 * the service that ServiceFactory returns for IPortalMainFormService.
 */
package kd.bos.servicehelper.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.bos.portal.service.IPortalMainFormService;
import kd.bos.portal.service.IPortalMainFormServiceStandIn;
import kd.bos.service.ServiceFactory;

class PortalMainFormServiceHelperTest {
    @Test
    void answersTheConfiguredPortalForms() {
        IPortalMainFormServiceStandIn service = (IPortalMainFormServiceStandIn) ServiceFactory.getService(IPortalMainFormService.class);
        // The two values differ, so a getter that returned the other form would fail.
        service.setPortalForms("bos_portal_old", "bos_portal_new");
        assertEquals("bos_portal_old", PortalMainFormServiceHelper.getOldPortalForm());
        assertEquals("bos_portal_new", PortalMainFormServiceHelper.getNewPortalForm());
    }
}
