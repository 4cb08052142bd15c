/*
 * Reads system parameters through the platform's parameter service: the custom parameters by key,
 * and the parameters of an application for an organization.
 */
package kd.bos.servicehelper.parameter;

import java.util.Map;

import kd.bos.entity.param.AppParam;
import kd.bos.entity.param.CustomParam;
import kd.bos.param.service.ISystemParamService;
import kd.bos.service.ServiceFactory;

/**
 * 系统参数服务工具类
 */
public class SystemParamServiceHelper {

    private SystemParamServiceHelper() {
    }

    /**
     * 从缓存读取自定义参数
     *
     * @param param 查询条件：需要的参数键（searchKeySet）
     * @return 参数键 -> 参数值
     */
    public static Map<String, String> loadCustomParameterFromCache(CustomParam param) {
        return getService().loadCustomParameterFromCache(param);
    }

    /**
     * 从缓存读取应用参数
     *
     * @param param 应用、视图类型、组织、账簿
     * @return 参数键 -> 参数值
     */
    public static Map<String, Object> loadAppParameterFromCache(AppParam param) {
        return getService().loadAppParameterFromCache(param);
    }

    private static ISystemParamService getService() {
        return ServiceFactory.getService(ISystemParamService.class);
    }
}
