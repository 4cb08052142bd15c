/*
 * Exposes static entry points for auxiliary-data (assistant data) permission filters and control
 * strategies. Each public method fetches the IAssistantDataService implementation from
 * ServiceFactory and passes its arguments through unchanged, so all filtering and strategy logic
 * lives in that service. No state is kept between calls.
 */
package kd.bos.servicehelper.basedata;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.script.annotations.KSObject;
import kd.bos.service.IAssistantDataService;
import kd.bos.service.ServiceFactory;
import kd.sdk.annotation.SdkService;

/**
 * <h1>辅助资料服务接口，提供了获取按辅助资料类型的数据权限过滤以及相关的控制策略</h1>
 */
@KSObject
@SdkService(name="辅助资料服务")
public class AssistantDataServiceHelper {


    /**
     * 获取服务
     * @return 辅助资料服务
     */
    private static IAssistantDataService getService(){
        // The lookup runs on every call rather than being cached in a field, so each method always
        // uses whatever implementation ServiceFactory currently returns for the interface.
        return ServiceFactory.getService(IAssistantDataService.class);
    }

    /**
     * 获取辅助资料权限过滤条件
     * @param typeId  辅助资料类型ID
     * @param orgId   组织ID
     * @return 获取辅助资料权限过滤条件
     */
    public static QFilter getAssistantDataFilter(Long typeId, Long orgId) {
        return getService().getAssistantDataFilter(typeId, orgId);
    }

    /**
     * 获取辅助资料权限过滤条件
     * @param typeId  辅助资料类型ID
     * @param orgId   组织ID
     * @return 获取辅助资料权限过滤条件
     */
    public static QFilter getAssistantDataFilter(Long typeId, List<Long> orgId) {
        // Same as the single-organization overload, but the service receives the whole
        // organization id list and builds one filter for all of them.
        return getService().getAssistantDataFilter(typeId, orgId);
    }


    /**
     * <h3>获取辅助资料使用范围的控制策略</h3>
     * @param typeId 辅助资料类型ID
     * @return 控制策略
     */
    public static String getAssistantDataCtrlstrategy(Long typeId)
    {
        // The strategy comes back as a plain String from the service; this class does not
        // interpret or validate it.
        return getService().getAssistantDataCtrlstrategy(typeId);
    }


    /**
     * <h3>获取辅助资料分配及使用范围界面的控制策略</h3>
     * @param typeId 辅助资料类型ID
     * @return 控制策略
     */
    public static String getAssistantDataCtrlView(Long typeId)
    {
        return getService().getAssistantDataCtrlView(typeId);
    }
}
