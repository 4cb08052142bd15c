// Stand-in for the platform: the parameter helper service (where parameters of the root org are kept).
package kd.bos.param.service;

public interface IParameterHelperService {
    long getParamRootOrgId();
}
