/*
 * Reads the current run mode and the component blacklists of clouds, apps and entities from
 * RunModeService. It turns those blacklists into quoted, comma-separated SQL value lists or into
 * "not in" QFilters appended to a caller's filter array. The blacklist maps come through
 * getBlacklistByType, which loads the map for the current product's code; ids are the keys and
 * numbers are the values. Failures in the blacklist and filter helpers are logged and become null,
 * and a null filter is never appended, so a missing blacklist leaves the caller's filters as they
 * were. getRunModeCode falls back to the default code when the service call fails.
 */
package kd.bos.servicehelper.runmode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.param.AppParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mservice.runmode.ProductModelType;
import kd.bos.mservice.runmode.RunModeService;
import kd.bos.orm.query.QFilter;
import kd.bos.param.service.IParameterHelperService;
import kd.bos.service.ServiceFactory;
import kd.bos.service.ServiceSvcFactory;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.sdk.annotation.SdkPublic;

/**
 * 运行时模式服务帮助类
 *
 * 流云模式产品码为 2，默认模式产品码为 1
 */
@SdkPublic
public class RunModeServiceHelper {
    /**
     * Key that addIccToCloudBlackList puts into or removes from a cloud blacklist map, paired with
     * the value "ICC".
     */
    private static final String ICC_BLACKLIST_KEY = "0B+E5YAC2OJF";
    private static final Log logger = LogFactory.getLog(RunModeServiceHelper.class);

    /**
     * 默认产品标识代码
     */
    public final static int DEFUALT_PRODUCT_CODE = 1;
    /**
     * 流云产品标识代码
     */
    public final static int GALAXY_PRODUCT_CODE = 2;
    /**
     * 组件黑名单类型：云
     */
    public final static String CLOUD_BLACKLIST = "cloud";
    /**
     * 组件黑名单类型：应用
     */
    public final static String APP_BLACKLIST = "app";
    /**
     * 组件黑名单类型：实体
     */
    public final static String ENTITY_BLACKLIST = "entity";

    /**
     * The service is fetched from the factory on every call rather than kept in a field.
     */
    private static RunModeService getService() {
        return ServiceFactory.getService(RunModeService.class);
    }

    /**
     * True only for code 2; a failed lookup yields the default 1 and so false.
     */
    public static boolean isGalaxyMode(){
        return getRunModeCode() == GALAXY_PRODUCT_CODE;
    }

    /**
     * 当前的运行模式产品码
     * 是流云模式的 2
     * 经典产品 1
     */
    public static int getRunModeCode(){
        // Kept boxed so that a failed call leaves it null and the default code is returned below.
        Integer code = null;
        try{
            RunModeService service = getService();

            code = service.getRunModeCode();
        }catch (Exception ex){
            logger.error("获取当前的运行模式产品码有误，返回默认值！: ", ex);
        }

        return code == null? DEFUALT_PRODUCT_CODE : code;
    }

    /**
     * 当前的运行模式
     *
     * @return
     */
    public static ProductModelType getModelType() {
        // Unlike getRunModeCode, this method lets service exceptions reach the caller.
        RunModeService service = getService();

        return service.getModelType();
    }

    /**
     * Adjusts a cloud blacklist map according to a flag in an app parameter. When the flag is true
     * the key is removed; otherwise the key is ensured with the value "ICC", and a new map is
     * created when none is given. A map passed in is changed in place and also returned.
     */
    private static Map<String, String> addIccToCloudBlackList(Map<String, String> map) {
        AppParam appParam = new AppParam();
        appParam.setAppId("83bfebc8000037ac");
        appParam.setViewType("15");

        // 判断当前参数是否是ROOT组织下设置
        long rootOrgId = ((IParameterHelperService) ServiceSvcFactory.getService(IParameterHelperService.class))
                .getParamRootOrgId();
        // App id, view type, root org and account book 0 together select which stored parameter
        // set is loaded from the cache.
        appParam.setOrgId(rootOrgId);
        appParam.setActBookId(0L);

        // Stays false when no parameter map is loaded or it has no value for the flag.
        Boolean paramFlag = Boolean.FALSE;
        Map<String, Object> paramMap = SystemParamServiceHelper.loadAppParameterFromCache(appParam);
        if (paramMap != null) {
            if (paramMap.get("isyzjspecialversion") != null) {
                paramFlag =(Boolean) paramMap.get("isyzjspecialversion");
            }
        }

        if(paramFlag){
            map.remove(RunModeServiceHelper.ICC_BLACKLIST_KEY);
        } else if(map == null){
            map = new HashMap<>();
            map.put(RunModeServiceHelper.ICC_BLACKLIST_KEY ,"ICC");
        } else if(map.get(RunModeServiceHelper.ICC_BLACKLIST_KEY)==null){
            map.put(RunModeServiceHelper.ICC_BLACKLIST_KEY ,"ICC");
        }

        return map;
    }

    /**
     * 获取当前产品的组件黑名单
     *
     * @param type 黑名单类型
     * @return
     */
    private static Map<String, String> getBlacklistByType(String type) {
        Map<String, String> map = null;

        try {
            RunModeService service = getService();
            // The product code comes from the model type, not from getRunModeCode, so there is no
            // default; a failure here is logged and gives null.
            int product = service.getModelType().getProduct();

            // An unknown type matches no case and leaves the map null. A null type throws inside
            // the switch, and that exception is caught and logged below.
            switch (type) {
                case CLOUD_BLACKLIST:
                    map = service.loadCloudBlacklist(product);
                    break;
                case APP_BLACKLIST:
                    map = service.loadAppBlacklist(product);
                    break;
                case ENTITY_BLACKLIST:
                    map = service.loadEntityBlacklist(product);
                    break;
            }
        } catch (Exception ex) {
            logger.error(String.format("获取当前产品的{%s}黑名单有误！: ",type), ex);
        }

        return map;
    }

    /**
     * 获取当前产品的组件黑名单Id
     *
     * @param itemName  组件黑名单名称
     * @param map Key: id, Val: number
     * @return String类型，例如：'id1','id2'
     */
    private static String getItemIdFromBlacklist(String itemName, Map<String, String> map) {

        try {
            if (map == null || map.isEmpty())
                return null;

            // Only the keys (ids) are quoted; e.g. keys a and b give 'a','b', in the map's
            // iteration order.
            return changeSetToSqlStr(map.keySet());
        } catch (Exception ex) {
            logger.error(String.format("获取当前产品的 {%s} 黑名单有误！: ", itemName), ex);
        }

        return null;
    }

    /**
     * 获取当前产品的组件黑名单Number
     *
     * @param itemName  组件黑名单名称
     * @param map Key: id, Val: number
     * @return String类型，例如：'number1','number2'
     */
    private static String getItemNumFromBlacklist(String itemName, Map<String, String> map) {

        try {
            if (map == null || map.isEmpty())
                return null;

            // Passing entries makes changeSetToSqlStr quote each value (the number). For example,
            // {id1=n1, id2=n2} gives 'n1','n2'. Entries whose value is null or empty are skipped.
            return changeSetToSqlStr(map.entrySet());
        } catch (Exception ex) {
            logger.error(String.format("获取当前产品的 {%s} 黑名单有误！: ", itemName), ex);
        }

        return null;
    }

    /**
     * Skips empty items, so [x, "", y] builds 'x','y', and the trailing comma is cut off.
     */
    private static String changeListToSqlStr(List<String> list){
        if (list == null || list.isEmpty())
            return null;

        StringBuilder sb = new StringBuilder();
        for (String item:
                list) {
            if (StringUtils.isEmpty(item))
                continue;

            sb.append('\'').append(item).append("',");
        }

        String str = sb.toString();
        if(str.length()>0){
            // Drops the trailing comma. The method returns null when there is no input or every
            // item is empty, never an empty string.
            return str.substring(0, str.length() - 1);
        }

        return null;
    }

    /**
     * Accepts a set of Strings, whose elements are quoted as they are, or a set of Map.Entry,
     * whose values are quoted; elements of any other type are dropped.
     */
    private static String changeSetToSqlStr(Set<?> set){
        if (set == null || set.isEmpty())
            return null;

        StringBuilder sb = new StringBuilder();
        String val;
        for (Object item:
                set) {
            if (item == null)
                continue;

            // Reset on each pass so that an element of another type does not reuse the previous
            // value.
            val = null;
            if(item instanceof String){
                val = item.toString();
            } else if(item instanceof Map.Entry) {
                Object tVal = ((Map.Entry)item).getValue();
                val = tVal == null? null : tVal.toString();
            }

            if (StringUtils.isNotEmpty(val)){
                sb.append('\'').append(val).append("',");
            }
        }

        String str = sb.toString();
        if(str.length()>0){
            return str.substring(0, str.length() - 1);
        }

        return null;
    }

    /**
     * 添加 filter
     *
     * @param filters QFilter[]
     * @param qf      QFilter
     * @return
     */
    public static QFilter[] addFilterToFilters(QFilter[] filters, QFilter qf) {
        try {
            // A null qf is what wrapNotInFilterBy returns when there is nothing to exclude, so the
            // array is returned as it is.
            if (qf == null)
                return filters;

            if (filters == null) {
                // A null array becomes a one-element array holding qf.
                filters = new QFilter[]{qf};
            } else {
                // Arrays.asList is fixed-size, so it is copied before adding; the result is a new
                // array, e.g. [f1] plus q gives [f1, q], and the input array is left unchanged.
                List<QFilter> filterList = new ArrayList<>(Arrays.asList(filters));
                filterList.add(qf);

                filters = filterList.toArray(new QFilter[filterList.size()]);
            }
        } catch (Exception ex) {
            logger.error("添加运行模式黑名单到QFilter[]有误！", ex);
        }

        return filters;
    }

    /**
     * 封装 QFilter
     * 例如：new QFilter("id", "not in", ids)
     *
     * @param filsterKey 关键词，例如 licensefrom
     * @param blaklist   包含黑名单组件Id的集合
     * @return
     */
    public static QFilter wrapNotInFilterBy(Map blaklist, String filsterKey) {
        try {
            if (StringUtils.isEmpty(filsterKey) || blaklist == null || blaklist.isEmpty())
                return null;

            // Only the map's keys (ids) are excluded; its values are ignored.
            return new QFilter(filsterKey, "not in", blaklist.keySet());
        } catch (Exception ex) {
            logger.error("根据"+filsterKey+"封装运行模式黑名单到QFilter[]有误！", ex);
        }

        return null;
    }

    /**
     * 封装 QFilter
     * 例如：new QFilter("id", "not in", ids)
     *
     * @param filsterKey 关键词，例如 licensefrom
     * @param blaklist   包含黑名单组件Id的集合
     * @return
     */
    public static QFilter wrapNotInFilterBy(List blaklist, String filsterKey) {
        try {
            if (StringUtils.isEmpty(filsterKey) || blaklist == null || blaklist.isEmpty())
                return null;

            // The list elements are the excluded values themselves; getEntityNumBlacklistFilters
            // uses this overload with per-app entity numbers.
            return new QFilter(filsterKey, "not in", blaklist);
        } catch (Exception ex) {
            logger.error("根据"+filsterKey+"封装运行模式黑名单到QFilter[]有误！", ex);
        }

        return null;
    }

    ///////////////////////////////////APP黑名单////////////////////////////////////

    /**
     * 获取当前运行模式的应用黑名单
     *
     * @return Map(Key:AppId, Val:AppNumber)
     */
    public static Map<String, String> getAppBlacklist() {
        Map<String, String> map;
        // Null when the service fails or has no entry; the filter helpers treat null as an empty
        // blacklist.
        map = getBlacklistByType(APP_BLACKLIST);

        return map;
    }

    /**
     * 获取当前运行模式的云黑名单
     *
     * @return Map(Key:CloudId, Val:CloudNumber)
     */
    public static Map<String, String> getCloudBlacklist() {

        Map<String, String> map = null;

        // Loaded from the service on every call, like the other blacklist getters.
        map = getBlacklistByType(CLOUD_BLACKLIST);

        return map;
    }

    /**
     * 获取全量的表单黑名单
     *
     * @return Map(Key:EntityId, Val:EntityNum)
     */
    public static Map<String, String> getAllEntityBlacklist() {
        Map<String, String> map;
        // Covers every entity of the current product, not just one app;
        // getEntityNumFromBlacklistBy gives the per-app list.
        map = getBlacklistByType(ENTITY_BLACKLIST);

        return map;
    }

    /**
     * 添加应用黑名单与云黑名单过滤
     *
     * @param filters        QFilter[]
     * @param appfilterKey   应用关键词，例如 entitymetadata.licensefrom、businessflow.licensefrom
     * @param cloudfilterKey 云关键词
     * @return 返回 已过滤的 QFilter[]
     */
    public static QFilter[] getAppAndCloudBlacklistFilters(QFilter[] filters, String appfilterKey, String cloudfilterKey) {

        // 获取当前运行模式的应用黑名单
        filters = getAppIdBlacklistFilters(filters, appfilterKey);

        // 获取当前运行模式的cloudId黑名单

        QFilter cloudAppFilter = wrapNotInFilterBy(getCloudBlacklist(), cloudfilterKey);

        // The app and cloud exclusions are appended separately, so a missing blacklist adds
        // nothing. With both present, [f] becomes [f, app not in, cloud not in].
        filters = addFilterToFilters(filters, cloudAppFilter);

        return filters;
    }

    /**
     * 从黑名单过滤器中获取应用组件的AppId
     *
     * @param filters   QFilter[]
     * @param filterKey 关键词，例如 entitymetadata.licensefrom、businessflow.licensefrom
     * @return 返回 已过滤的 QFilter[]
     */
    public static QFilter[] getAppIdBlacklistFilters(QFilter[] filters, String filterKey) {
        // The app blacklist is reloaded from the service on each call.
        QFilter qf = wrapNotInFilterBy(getAppBlacklist(), filterKey);

        return addFilterToFilters(filters, qf);
    }

    /**
     * 获取当前运行模式的黑名单AppId
     *
     * @return 例如 '0JZMP8BKUTN+','0JZMP8BKUTNB'
     */
    public static String getAppIdFromBlacklist() {
        Map<String, String> appMap;
        appMap = getAppBlacklist();

        // The label is used only in the log message if building the string fails.
        return getItemIdFromBlacklist("AppId", appMap);
    }

    /**
     * 获取当前运行模式的黑名单AppNumber
     *
     * @return 例如 'xx001','xx002'
     */
    public static String getAppNumFromBlacklist() {
        Map<String, String> appMap;
        appMap = getAppBlacklist();

        // Gives the quoted numbers (map values), not the ids.
        return getItemNumFromBlacklist("AppNum", appMap);
    }


    /**
     * 从黑名单中获取云的cloudId
     *
     * @param filters   QFilter[]
     * @param filterKey 关键词，例如 entitymetadata.licensefrom、cloud.xxx
     * @return 返回 已过滤的 QFilter[]
     */
    public static QFilter[] getCloudIdBlacklistFilters(QFilter[] filters, String filterKey) {
        // Excludes by cloud id, the keys of the cloud blacklist map.
        QFilter qf = wrapNotInFilterBy(getCloudBlacklist(), filterKey);
        QFilter[] qFilters = addFilterToFilters(filters, qf);
        return qFilters;
    }
    /**
     * 获取当前运行模式的cloudId黑名单
     *
     * @return 例如 '0JZMP8BKUTN+','0JZMP8BKUTNB'
     */
    public static String getCloudIdsFromBlackList() {
        Map<String, String> map;
        map = getCloudBlacklist();

        // Gives null when there is no cloud blacklist, so callers must not embed the result in SQL
        // unchecked.
        return getItemIdFromBlacklist("CloudIdsFrom", map);
    }

    /**
     * 获取当前运行模式的云Number黑名单
     *
     * @return 例如 'xx001','xx002'
     */
    public static String getCloudNumFromBlackList() {
        Map<String, String> map;
        map = getCloudBlacklist();

        return getItemNumFromBlacklist("CloudNum", map);
    }

    ///////////////////////////////////////实体黑名单///////////////////////////////////////////////

    /**
     * 根据应用Number，获取当前运行模式的黑名单实体Number
     *
     * @return Number列表
     */
    public static List<String> getEntityNumFromBlacklistBy(String appNumber) {
        try {
            RunModeService service = getService();

            // The service returns a plain list of entity numbers for this app, not an id map.
            // Errors from getModelType, which does not catch them itself, are caught and logged
            // here.
            return service.loadEntityBlacklistByAppNumber(getModelType().getProduct(), appNumber);
        } catch (Exception ex) {
            logger.error(String.format("根据应用{%s}获取当前产品的表单黑名单有误！: ", appNumber), ex);
        }

        return null;
    }
    /**
     * 获取当前运行模式的黑名单表单Id
     *
     * @return 例如 '6ZBMF6CBK'
     */
    public static String getEntityIdFromBlacklist() {
        Map<String, String> map;
        map = getAllEntityBlacklist();

        return getItemIdFromBlacklist("EntityId", map);
    }

    /**
     * 获取当前运行模式的黑名单表单Number
     *
     * @return 例如 'xx001_BillEx','xx002_BillEx'
     */
    public static String getEntityNumFromBlacklist() {
        Map<String, String> map;
        map = getAllEntityBlacklist();

        return getItemNumFromBlacklist("EntityNum", map);
    }

    /**
     * 根据应用Number，获取当前运行模式的黑名单表单Number
     *
     * @param appNumber 应用Number
     * @return 例如 'xx001_BillEx','xx001_EXBill'
     */
    public static String getEntityNumFromBlacklist(String appNumber) {
        // Joins the per-app numbers as 'n1','n2'; null when the lookup fails or finds none.
        List<String> list = getEntityNumFromBlacklistBy(appNumber);

        return changeListToSqlStr(list);
    }

    /**
     * 从黑名单过滤器中获取实体的Id
     * 例如：getEntityIdBlacklistFilters({is_track}, "id")
     * 结果：is_track and id not in ('9', '8')
     *
     * @param filters   QFilter[]
     * @param filterKey 关键词，例如 id、entityId
     * @return 返回 已过滤的 QFilter[]
     */
    public static QFilter[] getEntityIdBlacklistFilters(QFilter[] filters, String filterKey) {
        // Excludes by entity id (the map keys) across all apps of the current product.
        QFilter qf = wrapNotInFilterBy(getAllEntityBlacklist(), filterKey);
        return addFilterToFilters(filters, qf);
    }

    /**
     * 从黑名单过滤器中获取实体的Number
     * 例如：getEntityNumBlacklistFilters("xx001", {is_track}, "number")
     * 结果：is_track and number not in ('xx001_BillEx', 'xx001_EXBill')
     *
     * @param appNumber 应用Number
     * @param filters   QFilter[]
     * @param filterKey 关键词，例如 number、entityNumber
     * @return 返回 已过滤的 QFilter[]
     */
    public static QFilter[] getEntityNumBlacklistFilters(String appNumber, QFilter[] filters, String filterKey) {
        // Excludes by entity number from the per-app list, so filterKey names the field compared
        // with numbers, not ids.
        QFilter qf = wrapNotInFilterBy(getEntityNumFromBlacklistBy(appNumber), filterKey);

        return addFilterToFilters(filters, qf);
    }

}
