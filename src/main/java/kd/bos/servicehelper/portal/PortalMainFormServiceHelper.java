/*
 * Looks up IPortalMainFormService through ServiceFactory on every call and returns the old or new
 * portal main form string it reports, caching nothing.
 */
package kd.bos.servicehelper.portal;

import kd.bos.portal.service.IPortalMainFormService;
import kd.bos.service.ServiceFactory;

public class PortalMainFormServiceHelper {
   private static IPortalMainFormService getService() {
      return ServiceFactory.getService(IPortalMainFormService.class);
   }

   public static String getOldPortalForm() {
      return getService().getOldPortalForm();
   }

   public static String getNewPortalForm() {
      return getService().getNewPortalForm();
   }
}
