// Stand-in for the platform: keeps the old and new portal main form ids that the host's part sets.
package kd.bos.portal.service;

public class IPortalMainFormServiceStandIn implements IPortalMainFormService {
    private volatile String oldPortalForm;
    private volatile String newPortalForm;

    public void setPortalForms(String oldForm, String newForm) {
        this.oldPortalForm = oldForm;
        this.newPortalForm = newForm;
    }

    @Override
    public String getOldPortalForm() {
        return oldPortalForm;
    }

    @Override
    public String getNewPortalForm() {
        return newPortalForm;
    }
}
