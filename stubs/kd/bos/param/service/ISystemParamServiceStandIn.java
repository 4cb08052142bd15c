// Stand-in for the platform: keeps custom parameters and application parameters in memory. The
// host's part saves values; a read returns the saved values asked for.
package kd.bos.param.service;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.param.AppParam;
import kd.bos.entity.param.CustomParam;

public class ISystemParamServiceStandIn implements ISystemParamService {
    private final Map<String, String> customParams = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> appParams = new ConcurrentHashMap<>();

    public void saveCustomParameter(String key, String value) {
        customParams.put(key, value);
    }

    public void saveAppParameter(AppParam param, String key, Object value) {
        appParams.computeIfAbsent(appKey(param), k -> new ConcurrentHashMap<>()).put(key, value);
    }

    @Override
    public Map<String, String> loadCustomParameterFromCache(CustomParam param) {
        Map<String, String> result = new HashMap<>();
        if (param.getSearchKeySet() == null) {
            result.putAll(customParams);
            return result;
        }
        for (String key : param.getSearchKeySet()) {
            if (customParams.containsKey(key)) {
                result.put(key, customParams.get(key));
            }
        }
        return result;
    }

    @Override
    public Map<String, Object> loadAppParameterFromCache(AppParam param) {
        Map<String, Object> saved = appParams.get(appKey(param));
        return saved == null ? null : new HashMap<>(saved);
    }

    private static String appKey(AppParam param) {
        return param.getAppId() + "/" + param.getViewType() + "/" + param.getOrgId() + "/" + param.getActBookId();
    }
}
