/*
 * Looks up IPortalMainFormService through ServiceFactory on every call and returns the old or new
 * portal main form string it reports, caching nothing.
 */
package kd.bos.servicehelper.portal;

import kd.bos.portal.service.IPortalMainFormService;
import kd.bos.service.ServiceFactory;

public class PortalMainFormServiceHelper {
   private static IPortalMainFormService getService() {
      return (IPortalMainFormService)ServiceFactory.getService(IPortalMainFormService.class);
   }

   public static String getOldPortalForm() {
      IPortalMainFormService service = getService();
      return service.getOldPortalForm();
   }

   public static String getNewPortalForm() {
      IPortalMainFormService service = getService();
      return service.getNewPortalForm();
   }
}
