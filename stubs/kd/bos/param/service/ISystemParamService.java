// Stand-in for the platform: the system parameter service.
package kd.bos.param.service;

import java.util.Map;

import kd.bos.entity.param.AppParam;
import kd.bos.entity.param.CustomParam;

public interface ISystemParamService {
    Map<String, String> loadCustomParameterFromCache(CustomParam param);

    Map<String, Object> loadAppParameterFromCache(AppParam param);
}
