// Stand-in for the platform: the service that names the portal's main forms.
package kd.bos.portal.service;

public interface IPortalMainFormService {
    String getOldPortalForm();

    String getNewPortalForm();
}
