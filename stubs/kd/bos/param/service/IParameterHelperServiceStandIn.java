// Stand-in for the platform: keeps the id of the root org that parameters are set under; the host sets it.
package kd.bos.param.service;

public class IParameterHelperServiceStandIn implements IParameterHelperService {
    private long rootOrgId = 1L;

    public void setParamRootOrgId(long rootOrgId) {
        this.rootOrgId = rootOrgId;
    }

    public long getParamRootOrgId() {
        return rootOrgId;
    }
}
