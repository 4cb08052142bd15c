/*
 * Exposes the gray license service to server code and scripts as thin helper methods. Every method
 * looks up ILicenseGrayService through ServiceFactory at call time and passes its arguments on
 * unchanged. It returns whatever the service gives back. Nothing is validated, cached or stored
 * here, so results, nulls and exceptions all come straight from the service.
 */
package kd.bos.servicehelper.license;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.license.api.ILicenseGrayService;
import kd.bos.license.api.LicenseCheckResult;
import kd.bos.license.api.LicenseConfigParseResult;
import kd.bos.license.api.bean.LicenseGrayNotice;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.script.annotations.KSObject;
import kd.bos.service.ServiceFactory;
import kd.sdk.annotation.ScriptDeprecated;
import kd.sdk.annotation.SdkService;

/**
 * 灰度服务单元 执行在服务端 远程调用
 */
@KSObject
@SdkService(name = "灰度许可单元服务")
public class LicenseGrayServiceHelper {
    private static Log logger = LogFactory.getLog(LicenseGrayServiceHelper.class);


    /**
     * 云空间灰度许可校验
     *
     * @param entityNum 实体编号
     */
    @ScriptDeprecated
    public static LicenseCheckResult checkGrayLicense(String entityNum) {
        // The entity number is not checked here, so a null or unknown number is left entirely to
        // the service.
        ILicenseGrayService grayLicenseService = getService();
        return grayLicenseService.checkGrayLicense(entityNum);
    }

    /**
     * 灰度特性即将到期提醒
     *
     * @param userId        当前登录用户id
     * @param bizObjNumber 业务实体编号 许可单元编号或者form number
     * @return 返回灰度即将到期状态
     */
    @Deprecated
    @ScriptDeprecated
    public static LicenseGrayNotice getExpiringGrayFeatureNotice(Long userId, String bizObjNumber) {
        // This overload passes only the user id and the business object number. The four-argument
        // overload below also passes the app number and cloud.
        ILicenseGrayService grayLicenseService = getService();
        return grayLicenseService.getExpiringGrayFeatureNotice(userId, bizObjNumber);
    }


    /**
     * 灰度特性即将到期提醒
     *
     * @param userId        当前登录用户id
     * @param bizObjNumber 业务实体编号 许可单元编号或者form number
     * @return 返回灰度即将到期状态
     */
    @ScriptDeprecated
    public static LicenseGrayNotice getExpiringGrayFeatureNotice(Long userId, String bizObjNumber, String appNumber, String cloud) {
        ILicenseGrayService grayLicenseService = getService();
        // All four arguments are passed in the same order they were received, with no defaults
        // filled in for null values.
        return grayLicenseService.getExpiringGrayFeatureNotice(userId, bizObjNumber, appNumber, cloud);
    }


    /**
     * 获取到服务
     */
    private static ILicenseGrayService getService() {
        // Every public method calls this, so each request does its own lookup and no service
        // reference is held between calls.
        return ServiceFactory.getService(ILicenseGrayService.class);
    }


    /**
     * 获取所有云空间信息
     *
     * @return 云空间编码 -> ["number"->number,"name"->name,"id"->id]
     */
    @ScriptDeprecated
    public static Map<String, Map<String, String>> getAllGrayCloudInfo() {
        ILicenseGrayService grayLicenseService = getService();
        return grayLicenseService.getAllGrayCloudInfo();
    }

    /**
     * 根据云空间id获取信息
     *
     * @return 云空间编码 -> ["number"->number,"name"->name,"id"->id]
     */
    @ScriptDeprecated
    public static Map<String, Map<String, String>> getGrayCloudInfoByIds(List<String> cloudIds) {
        // The id list is passed as given, so duplicates or an empty list are left to the service.
        // The result has the same shape as getAllGrayCloudInfo.
        ILicenseGrayService grayLicenseService = getService();
        return grayLicenseService.getGrayCloudInfoByIds(cloudIds);
    }


    /**
     * 获取所有应用服务信息
     *
     * @return 应用编码 -> ["number"->number,"name"->name,"id"->id]
     */
    @ScriptDeprecated
    public static Map<String, Map<String, String>> getAllGrayAppInfo() {
        ILicenseGrayService grayLicenseService = getService();
        return grayLicenseService.getAllGrayAppInfo();
    }

    /**
     * 根据应用编码获取信息
     *
     * @return 应用编码 -> ["number"->number,"name"->name,"id"->id]
     */
    @ScriptDeprecated
    public static Map<String, Map<String, String>> getGrayAppInfoByNumbers(List<String> appNumbers) {
        ILicenseGrayService grayLicenseService = getService();
        // Shares the result shape of getAllGrayAppInfo but is limited to the app numbers passed
        // in, which are sent unfiltered.
        return grayLicenseService.getGrayAppInfoByNumbers(appNumbers);
    }

    /**
     * 获取所有应用灰度业务对象
     *
     * @return 应用编码[2 tier 对象编码]
     */
    @ScriptDeprecated
    public static Map<String, Map<String, Map<String, String>>> getAllGrayObjectInfo() {
        ILicenseGrayService grayLicenseService = getService();
        // The result nests three map levels, and the innermost string-to-string maps are returned
        // exactly as the service built them.
        return grayLicenseService.getAllGrayObjectInfo();
    }

    /**
     * 根据应用编码获取所有指定置灰的对象
     *
     * @param appNumbers 应用编码
     */
    @ScriptDeprecated
    public static Map<String, Map<String, Map<String, String>>> getGrayObjectInfoByAppNumbers(List<String> appNumbers) {
        ILicenseGrayService grayLicenseService = getService();
        // Same nested shape as getAllGrayObjectInfo, asked for only the given app numbers.
        return grayLicenseService.getGrayObjectInfoByAppNumbers(appNumbers);
    }

    /**
     * 根据发布应用编码获取置灰的菜单信息
     *
     * @param appNumbers 应用编码
     */
    @ScriptDeprecated
    public static Map<String, Map<String, Map<String, String>>> getGrayMenuIdByPublishAppNumbers(List<String> appNumbers) {
        ILicenseGrayService grayLicenseService = getService();
        // Uses the same three-level map type as the object queries. Here the keys come from
        // published app numbers.
        return grayLicenseService.getGrayMenuIdByPublishAppNumbers(appNumbers);

    }

    /**
     * 判断灰度许可是否启动
     *
     * @return true 启动灰度许可 否则false
     */
    @ScriptDeprecated
    public static boolean isEnableGrayLicense() {
        ILicenseGrayService grayLicenseService = getService();
        // The flag is not stored, so every call asks the service again and sees its current
        // setting.
        return grayLicenseService.isEnableGrayLicense();
    }

    /**
     * 解析置灰文件
     *
     * @param fileName 文件名称(名称必填)必须含扩展名
     */
    @ScriptDeprecated
    public static LicenseConfigParseResult parseLicenseGrayControlFile(String fileName) {
        ILicenseGrayService grayLicenseService = getService();
        // Only the file name is sent. Nothing here checks whether the name is present or has an
        // extension; the service handles that.
        return grayLicenseService.parseLicenseGrayControlFile(fileName);
    }


    /**
     * 获取灰度许可应用编码集
     */
    @ScriptDeprecated
    public Set<String> getAllGrayAppNumbers() {
        // This method and the three after it are instance methods, unlike the static ones above,
        // so callers need a LicenseGrayServiceHelper object. The class declares no constructor, so
        // the default public one applies.
        ILicenseGrayService grayLicenseService = getService();
        return grayLicenseService.getAllGrayAppNumbers();
    }


    /**
     * 获取灰度许可应用编码集
     */
    @ScriptDeprecated
    public Set<String> getAllGrayAppNumbers(boolean ignoreBlack, boolean ignoreOnsale) {
        ILicenseGrayService grayLicenseService = getService();
        // Both flags are passed unchanged. The no-argument overload passes no flags at all and
        // leaves their values to the service.
        return grayLicenseService.getAllGrayAppNumbers(ignoreBlack, ignoreOnsale);
    }

    /**
     * 获取应用下灰度置灰的业务对象编码
     *
     * @param appNumber 应用编码
     */
    @ScriptDeprecated
    public Set<String> getGrayObjectNumbersByApp(String appNumber) {
        ILicenseGrayService grayLicenseService = getService();
        // The app number goes to the service unchecked, and the returned set is handed back as is.
        return grayLicenseService.getGrayObjectNumbersByApp(appNumber);
    }


    /**
     * 获取应用下灰度置灰的业务对象编码
     *
     * @param appNumber 应用编码
     */
    @ScriptDeprecated
    public Set<String> getGrayObjectNumbersByApp(String appNumber, boolean ignoreBlack, boolean ignoreOnsale) {
        ILicenseGrayService grayLicenseService = getService();
        // Same query as the one-argument overload, plus the two flags passed straight through.
        return grayLicenseService.getGrayObjectNumbersByApp(appNumber, ignoreBlack, ignoreOnsale);
    }
}
