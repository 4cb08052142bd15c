/*
 * Exposes license operations as static calls for scripts and server code by forwarding each
 * request to an ILicenseService looked up through ServiceFactory. No state is kept between calls
 * apart from the logger, so methods can be called in any order. Most methods are one-line
 * pass-throughs whose result, null included, comes straight from that service. A few do local
 * work: single ids are wrapped in sets before delegating, the upload progress string is turned
 * into a SyncLicenseProgressInfo, operation logs are stamped with server time and the current
 * user, and generateJSONObject builds a product report that sendData can post as a form field to a
 * configured endpoint.
 */
package kd.bos.servicehelper.license;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.license.api.ILicenseService;
import kd.bos.license.api.LicenseCheckResult;
import kd.bos.license.api.RegisterUserLog;
import kd.bos.license.api.bean.CloudUserInfo;
import kd.bos.license.api.bean.LicenseControlPolicy;
import kd.bos.license.api.bean.LicenseError;
import kd.bos.license.api.bean.LicenseGroup4IGA;
import kd.bos.license.api.bean.LicenseGroupInfo;
import kd.bos.license.api.bean.SyncLicenseProgressInfo;
import kd.bos.license.api.bean.licenseControl.LicenseControl;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.script.annotations.KSObject;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.config.BosServiceHelperProperty;
import kd.sdk.annotation.ScriptDeprecated;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkService;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

@KSObject
@SdkService(name = "许可单元服务")
public class LicenseServiceHelper {

	/**
	 * Shared by generateJSONObject, which logs the payload it built, and sendData, which logs I/O
	 * failures; no other method logs.
	 */
	private static Log logger = LogFactory.getLog(LicenseServiceHelper.class);

	@SdkInternal
	public static final String LIC_LICENSE = "lic_license";

	@Deprecated
	public static final String SYNCSTATUS = "2";

	/**
	 * 批量更新许可功能组的分配数量
	 * 
	 * @param map
	 * @return
	 */
	@ScriptDeprecated
	public static boolean updateLicGroupAssignCount(Map<Long, Integer> map) {
		// Map keys are group ids and values are counts; the batch is sent in one call and the
		// boolean comes back unchanged from the service.
		ILicenseService service = getService();
		return service.updateLicGroupAssignCount(map);
	}

	/**
	 * Instance method, unlike most of its neighbours, so callers need a LicenseServiceHelper
	 * object; the returned map is whatever the service produces for the given group map.
	 */
	@SdkInternal
	public Map<String, Object> updateGroupCount(Map<String, Object> groupMap) {
		ILicenseService service = getService();
		return service.updateGroupCount(groupMap);
	}

	/**
	 * 判断用户是否激活
	 *
	 * @param userID
	 */
	@ScriptDeprecated
	public static Boolean isUserActived(Long userID) {
		ILicenseService licenseService = getService();
		Boolean isUserActived = licenseService.isUserActived(userID);
		return isUserActived;
	}

	/**
	 * 检查用户是否在功能组内
	 *
	 * @param userID  用户ID
	 * @param groupID 组ID
	 */
	@ScriptDeprecated
	public static LicenseCheckResult checkUserInGroup(Long userID, Long groupID) {
		// The null start value is always overwritten by the service's answer, so the result is
		// exactly what checkUserInGroup returns.
		LicenseCheckResult checkResult = null;
		ILicenseService licenseService = getService();
		checkResult = licenseService.checkUserInGroup(userID, groupID);
		return checkResult;
	}

	/**
	 * 获取基础平台下首页卡片对应的功能组ID
	 *
	 * @param cardID
	 */
	@Deprecated
	@ScriptDeprecated
	public static Long getGroupByHomeCard(String cardID) {
		// The 0L start value is always replaced, so 0 is not a fallback; callers get the service's
		// value as is, null included.
		Long groupID = 0L;
		ILicenseService licenseService = getService();
		groupID = licenseService.getGroupByHomeCard(cardID);
		return groupID;
	}

	/**
	 * 获取应用下首页卡片对应的功能组ID
	 *
	 * @param cardID
	 */
	@Deprecated
	@ScriptDeprecated
	public static Long getGroupByAppCard(String cardID) {
		// Same pattern as getGroupByHomeCard: the initial 0L never reaches the caller.
		Long groupID = 0L;
		ILicenseService licenseService = getService();
		groupID = licenseService.getGroupByAppCard(cardID);
		return groupID;
	}

	/**
	 * 获取菜单对应的功能组ID
	 *
	 * @param menuID
	 */
	@Deprecated
	@ScriptDeprecated
	public static Long getGroupByMenu(String menuID) {
		// Menu lookup follows the same shape as the card lookups, differing only in the service
		// method called.
		Long groupID = 0L;
		ILicenseService licenseService = getService();
		groupID = licenseService.getGroupByMenu(menuID);
		return groupID;
	}

	private static ILicenseService getService() {
		// Looked up on every call and never cached here, so each helper uses whatever
		// implementation ServiceFactory supplies at that moment; every public method goes through
		// this one.
		ILicenseService licenseService = ServiceFactory.getService(ILicenseService.class);
		return licenseService;
	}

	/**
	 * 添加操作日志
	 *
	 * @param optName       操作名称
	 * @param opDescription 操作描述
	 */
	@ScriptDeprecated
	public static void addLog(String optName, String opDescription) {
		// Time comes from TimeServiceHelper rather than the local clock, so the log time follows
		// that helper's notion of now.
		Date opTime = TimeServiceHelper.now();
		// Requires a current request context whose user id is a numeric string; Long.parseLong
		// throws NumberFormatException otherwise, and the log is then never written.
		long userID = Long.parseLong(RequestContext.get().getUserId());
		// 创建登录日志的TO对象
		RegisterUserLog regUserLog = new RegisterUserLog(optName, opDescription, opTime, userID);
		// 创建licenseService对象
		ILicenseService licenseService = getService();
		// 调用业务层的addLog对象
		licenseService.addLog(regUserLog);
	}

	@ScriptDeprecated
	public static LicenseCheckResult checkPerformGroup(String groupNumber) {
		// The null initial value is always overwritten, so the result is the service's check for
		// the given group number.
		LicenseCheckResult checkResult = null;
		ILicenseService licenseService = getService();
		checkResult = licenseService.checkPerformGroup(groupNumber);
		return checkResult;
	}

	@ScriptDeprecated
	public static LicenseCheckResult checkGroup(String groupNumber) {
		LicenseCheckResult checkResult = null;
		ILicenseService licenseService = getService();
		checkResult = licenseService.checkGroup(groupNumber);
		return checkResult;
	}

	@ScriptDeprecated
	public static LicenseCheckResult checkByAppAndBizObj(String bizAppID, String bizObjID, Long userID) {
		// Takes the user id explicitly rather than reading it from the request context, so it can
		// check users other than the current one.
		LicenseCheckResult checkResult = null;
		ILicenseService licenseService = getService();
		checkResult = licenseService.checkByAppAndBizObj(bizAppID, bizObjID, userID);
		return checkResult;
	}

	@Deprecated
	@ScriptDeprecated
	public static LicenseCheckResult checkUserInBOSRunTimeGroup(Long userID) {
		LicenseCheckResult checkResult = null;
		ILicenseService licenseService = getService();
		checkResult = licenseService.checkUserInBOSRunTimeGroup(userID);
		return checkResult;
	}

	@ScriptDeprecated
	public static Map<String, String> getProductInfo() {
		// The product map is passed back as the service returns it; generateJSONObject reads keys
		// such as productNo and expdate from it.
		Map<String, String> productInfo = null;
		ILicenseService licenseService = getService();
		productInfo = licenseService.getProductInfo();
		return productInfo;
	}

	/**
	 * Returns a list of product maps rather than the single map getProductInfo gives.
	 */
	public static List<Map<String, String>> getProductInfos() {
		ILicenseService licenseService = getService();
		return licenseService.getProductInfos();
	}

	@SdkInternal
	public static boolean isOverSeaProduct() {
		ILicenseService licenseService = getService();
		return licenseService.isOverSeaProduct();
	}

	@SdkInternal
	public static String getProductInstCode() {
		ILicenseService licenseService = getService();
		return licenseService.getProductInstCode();
	}

	/**
	 * Instance method as well, so it cannot be called statically like the rest.
	 */
	@Deprecated
	@ScriptDeprecated
	public LicenseCheckResult checkMutiOrgQuery(String bizAppID, String bizObjID, Long userID) {
		ILicenseService licenseService = getService();
		return licenseService.checkMutiOrgQuery(bizAppID, bizObjID, userID);
	}

	/**
	 * 最大单据数的校验
	 *
	 * @param formType
	 * @return
	 */
	@ScriptDeprecated
	public static boolean checkEntityMaxData(String formType) {
		// The boolean is the service's verdict for the form type, with no local check added.
		ILicenseService licenseService = getService();
		return licenseService.checkEntityMaxData(formType);
	}

	/**
	 * 删除用户的注册信息
	 *
	 * @param userID
	 */
	public static void deleteUserLic(Set<Long> userID) {
		// The set of user ids is passed through unchanged; an empty set is left for the service to
		// handle.
		ILicenseService licenseService = getService();
		licenseService.deleteUserLic(userID);
	}

	/**
	 * 错误去注信息后，删除对应用户的许可功能组信息
	 *
	 * @param userID
	 * @param deleteSyncGroup 是否同时删除同步在线的许可功能组
	 *                        * true:同时删除，false：只删除离线的
	 */
	@Deprecated
	@ScriptDeprecated
	public static void deleteUserLicGroup(Set<Long> userID, Boolean deleteSyncGroup) {
		// The flag is a boxed Boolean, so a null value reaches the service as null rather than
		// being defaulted here.
		ILicenseService licenseService = getService();
		licenseService.deleteUserLicGroup(userID, deleteSyncGroup);
	}

	/**
	 * 加入用户与许可功能组的关系信息到差异表中
	 *
	 * @param userIDs 用户的集合
	 */
	@Deprecated
	@ScriptDeprecated
	public static void addUsers2LicGroupDif(Set<Long> userIDs) {
		ILicenseService licenseService = getService();
		licenseService.addUsers2LicGroupDif(userIDs);
	}

	/**
	 * 加入用户与许可功能组的关系信息到差异表中
	 *
	 * @param userID 用户的ID
	 */
	@Deprecated
	@ScriptDeprecated
	public static void addUser2LicGroupDif(Long userID) {
		// The single id goes through the same batch service call as addUsers2LicGroupDif.
		ILicenseService licenseService = getService();
		// A one-element HashSet; a null userID is stored as a null element rather than rejected
		// here.
		Set<Long> userIDs = new HashSet<>();
		userIDs.add(userID);
		licenseService.addUsers2LicGroupDif(userIDs);
	}

	/**
	 * 分配许可功能组给人员
	 *
	 * @param licGroupIds 许可功能组的编码
	 * @param userIds     用户ID的集合
	 */
	public static List<Long> addUserListByGroupNum(String licGroupIds, List<Long> userIds) {
		// Group numbers arrive as one String; the returned list comes back from the service
		// unchanged.
		ILicenseService licenseService = getService();
		return licenseService.addUserListByGroupNum(licGroupIds, userIds);
	}

	/**
	 * 分配许可功能组给人员
	 *
	 * @param licGroupIds 许可功能组的ID
	 * @param userIds     用户ID的集合
	 */
	public static List<Long> addUserListByGroupId(Object licGroupIds, List<Long> userIds) {
		// Typed as Object so the service decides which id forms it accepts.
		ILicenseService licenseService = getService();
		return licenseService.addUserListByGroupId(licGroupIds, userIds);
	}

	/**
	 * Same as the two-argument overload but also forwards a legal person id.
	 */
	public static List<Long> addUserListByGroupId(Object licGroupIds, List<Long> userIds, Long legalPersonID) {
		ILicenseService licenseService = getService();
		return licenseService.addUserListByGroupId(licGroupIds, userIds, legalPersonID);
	}

	/**
	 * 同步用户许可，将用户的功能清单信息传送到运行时服务，并进行分配。
	 */
	@Deprecated
	@ScriptDeprecated
	public static Map<String, Object> syncUserGroup() {
		ILicenseService licenseService = getService();
		return licenseService.syncUserGroup();
	}

	/**
	 * 同步用户许可，将用户的功能清单信息传送到运行时服务，并进行分配，
	 * 
	 * @param userId 用户ID
	 */
	@Deprecated
	@ScriptDeprecated
	public static Map<String, Object> syncUserGroup(Long userId) {
		// Wraps the id in a set and reuses the set overload, so both paths reach the same service
		// call.
		Set<Long> userIds = new HashSet<>();
		userIds.add(userId);
		return syncUserGroup(userIds);
	}

	/**
	 * 同步用户许可，将用户的功能清单信息传送到运行时服务，并进行分配，
	 * 
	 * @param userIds 用户ID列表
	 */
	@Deprecated
	@ScriptDeprecated
	public static Map<String, Object> syncUserGroup(Set<Long> userIds) {
		ILicenseService licenseService = getService();
		return licenseService.syncUserGroup(userIds);
	}

	@Deprecated
	@ScriptDeprecated
	public static List<CloudUserInfo> getCloudUserInfo() {
		ILicenseService licenseService = getService();
		return licenseService.getCloudUserInfo();
	}

	@Deprecated
	@ScriptDeprecated
	public static List<CloudUserInfo> getCloudUserInfo(String purchaseNo) {
		ILicenseService licenseService = getService();
		return licenseService.getCloudUserInfo(purchaseNo);
	}

	/**
	 * 获取激活码
	 *
	 * @param phoneNumber
	 * @return
	 */
	@Deprecated
	@ScriptDeprecated
	public static Map<String, Object> getActiveCode(String phoneNumber) {
		ILicenseService licenseService = getService();
		return licenseService.getActiveCode(phoneNumber);
	}

	/**
	 * 校验激活码
	 *
	 * @param phoneNumber
	 * @param vcode
	 * @return
	 */
	@Deprecated
	@ScriptDeprecated
	public static boolean verifyCloudCode(String phoneNumber, String vcode) {
		ILicenseService licenseService = getService();
		return licenseService.verifyCloudCode(phoneNumber, vcode);
	}

	/**
	 * 许可有效期校验
	 *
	 * @return
	 */
	@Deprecated
	@ScriptDeprecated
	public static Map<String, Object> validateLicDate() {
		ILicenseService licenseService = getService();
		return licenseService.validateLicDate();

	}

	@Deprecated
	@ScriptDeprecated
	public static SyncLicenseProgressInfo getUploadRegUserProgress() {
		ILicenseService licenseService = getService();
		// The service hands back progress as a JSON string, not as an object.
		String uploadRegUserProgress = licenseService.getUploadRegUserProgress();
		// No stored progress yields a fresh default SyncLicenseProgressInfo instead of null, so
		// callers can read it without a null check.
		if (uploadRegUserProgress == null) {
			return new SyncLicenseProgressInfo();
		}
		// Deserialized with SerializationUtils; the cast narrows the result to
		// SyncLicenseProgressInfo.
		SyncLicenseProgressInfo info = (SyncLicenseProgressInfo) SerializationUtils.fromJsonString(uploadRegUserProgress,
				SyncLicenseProgressInfo.class);
		return info;
	}

	@Deprecated
	@ScriptDeprecated
	public static void updateUploadRegUserProgress(boolean isSyncing, int progress, int totalCount, boolean isSuccess,
			boolean isFailed, boolean isUpdate, boolean isUpdateFailed) {
		ILicenseService licenseService = getService();
		// The seven flags and counts are forwarded in their declared order; swapping two booleans
		// here would not be caught by the compiler.
		licenseService.updateUploadRegUserProgress(isSyncing, progress, totalCount, isSuccess, isFailed, isUpdate,
				isUpdateFailed);
	}

	/**
	 * 重新加载
	 */
	@Deprecated
	@ScriptDeprecated
	public static void reLoadLicenseCache() {
		ILicenseService licenseService = getService();
		licenseService.reLoadLicenseCache();
	}

	@Deprecated
	@ScriptDeprecated
	public static boolean productValidate() {
		// Answers true without calling the license service.
		return true;
	}

	@Deprecated
	@SdkInternal
	public static JSONObject generateJSONObject() {
		// Field values are copied from the product map by key; a missing key puts null under that
		// field.
		JSONObject json = new JSONObject();
		// Assumes getProductInfo returns a non-null map; a null map would throw
		// NullPointerException on the first get.
		Map<String, String> productInfo = getProductInfo();
		json.put("FProductRegNO", productInfo.get("productNo"));
		json.put("FProductID", productInfo.get("productID"));
		json.put("FLicExpireDate", productInfo.get("expdate"));
		json.put("FAdditionalInfo", productInfo.get("softwareCode"));
		// FMode is always the fixed string 1 and FAccounts, FLicMD5 and FCellsMD5 are always empty
		// strings; only product fields and the period vary.
		json.put("FMode", "1");
		json.put("FType", productInfo.get("type"));
		// The period reflects the local calendar at the moment the JSON is built, not the
		// license's own dates.
		json.put("FPeriod", generatePeriod());
		json.put("FLicName", "kingdee eas nextcloud V" + productInfo.get("productversion"));
		json.put("FAccounts", "");
		json.put("FLicMD5", "");
		json.put("FCellsMD5", "");
		// Logs the full payload at info level before returning it.
		logger.info("LicenseServiceHelper.generateJSONObject : json = " + json);
		return json;
	}

	private static String generatePeriod() {
		// Calendar.getInstance uses the default time zone and locale, which also decide which day
		// starts a week of the month.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added: January reads 0 and becomes 1.
		int month = calendar.get(Calendar.MONTH) + 1;
		int weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
		// Pads single-digit months only: month 3 gives symbol 0 and so M03, month 11 gives no pad
		// and so M11.
		String symbol = (month > 9) ? "" : "0";
		// Example: the third week of March gives Y, the four-digit year, then M03W3; the week
		// number is never padded.
		return "Y" + year + "M" + symbol + month + "W" + weekOfMonth;
	}

	@Deprecated
	@SdkInternal
	public static String sendData(JSONObject json) {
		// try-with-resources closes the client on every exit path, including the IOException
		// branch.
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			// 从配置中获取服务的地址
			String url = BosServiceHelperProperty.get("genuinecheck_url");

			// The target comes from configuration under the genuinecheck_url key, read again on
			// every call.
			HttpPost hp = new HttpPost(url);
			// 指定格式
			hp.setHeader("Content-type", "application/x-www-form-urlencoded");
			// 指定消息头User-Agent
			hp.setHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
			// 参数
			JSONObject jObject = new JSONObject();
			jObject.put("req", json);

			List<NameValuePair> params = new ArrayList<>();
			// The whole JSON is serialized to one string and sent as the single form field req.
			NameValuePair pair = new BasicNameValuePair("req", json.toJSONString());
			params.add(pair);
			// 以表单方式传入参数
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			// hp入参编码
			hp.setEntity(entity);
			// 实现请求
			HttpResponse httpResponse = client.execute(hp);
			// 获取响应实体
			HttpEntity en = httpResponse.getEntity();

			// Starts empty so a response without a body returns an empty string rather than null.
			String returnInfo = "";
			if (en != null) {
				// 获取返回内容
				returnInfo = EntityUtils.toString(en, "UTF-8");
			}
			// Releases the request's connection before returning; the client itself is closed when
			// the try block ends.
			hp.releaseConnection();
			return returnInfo;
		} catch (IOException e) {
			// Only IOException is caught; it is logged and reported as an empty string, the same
			// result an empty response body gives.
			logger.error("LicenseServiceHelper.sendData error.", e);
			return "";
		}
	}

	@ScriptDeprecated
	public static Map<String, String> getHttpRequestJsonHeader() {
		// A new map is built on each call, so callers may change it without affecting other
		// callers.
		Map<String, String> header = new HashMap<>();
		header.put("Content-type", "text/html;charset=utf-8");
		return header;
	}

	/**
	 * 根据单据类型准备用户的许可功能组
	 *
	 * @param userId 用户ID
	 * @param map    业务体类型
	 */
	public static Map<String, Object> addUserLicGroupByBizAppAndBizObj(Long userId, Map<String, List<String>> map) {
		// Prepares groups for one user; the result map comes back from the service unchanged.
		ILicenseService licenseService = getService();
		return licenseService.addUserLicGroupByBizAppAndBizObj(userId, map);
	}

	/**
	 * 根据单据类型准备用户的许可功能组
	 *
	 * @param userIds 用户ID列表
	 * @param map     业务体类型
	 */
	public static Map<String, Object> addUsersLicGroupByBizAppAndBizObj(List<Long> userIds,
			Map<String, List<String>> map) {
		// List form of addUserLicGroupByBizAppAndBizObj, sending all users in one service call.
		ILicenseService licenseService = getService();
		return licenseService.addUsersLicGroupByBizAppAndBizObj(userIds, map);
	}

	/**
	 * 去注册用户的功能许可
	 *
	 * @param userId  用户ID
	 * @param groupId 功能清单的ID
	 * @return
	 */
	public static boolean removeUserLicGroupById(Long userId, Set<Long> groupId) {
		// Groups are identified by id here; removeUserLicGroupByNum does the same by group number.
		ILicenseService licenseService = getService();
		return licenseService.removeUserLicGroupById(userId, groupId);
	}

	/**
	 * 去注册用户的功能许可
	 *
	 * @param userId    用户ID
	 * @param groupNum  功能清单的编码
	 * @return
	 */
	public static boolean removeUserLicGroupByNum(Long userId, Set<String> groupNum) {
		ILicenseService licenseService = getService();
		return licenseService.removeUserLicGroupByNum(userId, groupNum);
	}

	/**
	 * 清除用户的许可清单信息
	 *
	 * @param userId
	 */
	@ScriptDeprecated
	public static boolean clearUserLicGroup(Long userId) {
		// Clears every group of the user in one call, rather than the named subsets the remove
		// methods take.
		ILicenseService licenseService = getService();
		return licenseService.clearUserLicGroup(userId);
	}

	/**
	 * 获取许可功能清单的总许可量
	 *
	 * @param licGroupId 功能清单的ID
	 * @return 总数量
	 */
	public static int getTotalNumber(Object licGroupId) {
		// Takes the group id as Object; getTotalNumberByNumber is the variant keyed by group
		// number.
		ILicenseService licenseService = getService();
		return licenseService.getTotalNumber(licGroupId);
	}

	@SdkInternal
	public static int getTotalNumberByNumber(String licGroupId) {
		ILicenseService licenseService = getService();
		return licenseService.getTotalNumberByNumber( licGroupId);
	}

	@Deprecated
	@ScriptDeprecated
	public static int getTotalNumberNoUpdateCache(Object licGroupId) {
		ILicenseService licenseService = getService();
		return licenseService.getTotalNumberNoUpdateCache(licGroupId);
	}

	/**
	 * 获取功能清单的剩余数量
	 *
	 * @param licGroupId 功能清单的ID
	 * @return 剩余的数量
	 */
	public static int getRemainNumber(Object licGroupId) {
		// Reports what is left rather than the total; getRemainNumberByNumber is the variant keyed
		// by group number.
		ILicenseService licenseService = getService();
		return licenseService.getRemainNumber(licGroupId);
	}

	@SdkInternal
	public static int getRemainNumberByNumber(String licGroupId) {
		ILicenseService licenseService = getService();
		return licenseService.getRemainNumberByNumber(licGroupId);
	}

	@SdkInternal
	public static List<LicenseGroup4IGA> getLicenseGroupDetail(List<String> muduleNumbers) {
		ILicenseService licenseService = getService();
		return licenseService.getLicenseGroupDetail(muduleNumbers);
	}

	/**
	 * 获取合并后的许可清单
	 *
	 * @param bizAppId
	 * @return String
	 */
	@ScriptDeprecated
	public static String checkAppInLicenseCtrl(String bizAppId) {
		ILicenseService licenseService = getService();
		return licenseService.checkAppInLicenseCtrl(bizAppId);
	}

	@ScriptDeprecated
	public static boolean isTemporaryLicense() {
		ILicenseService licenseService = getService();
		return licenseService.isTemporaryLicense();
	}

	@ScriptDeprecated
	public static boolean isCosmic() {
		ILicenseService licenseService = getService();
		return licenseService.isCosmic();
	}

	@ScriptDeprecated
	public static String getProductVersion() {
		ILicenseService licenseService = getService();
		return licenseService.getProductVersion();
	}

	@ScriptDeprecated
	public static LicenseCheckResult checkLicenseRight(Long userId, String bizAppId, String bizObjectId) {
		ILicenseService licenseService = getService();
		return licenseService.checkLicenseRight(userId, bizAppId, bizObjectId);
	}

	@ScriptDeprecated
	public static void checkLicenseRight(FormShowParameter formShowParameter, Map<String, Object> result) {
		// Returns nothing, so any outcome reaches the caller only through the result map it passes
		// in.
		ILicenseService licenseService = getService();
		licenseService.checkLicenseRight(formShowParameter, result);
	}

	public static int getModeType() {
		ILicenseService licenseService = getService();
		return licenseService.getModeType();
	}

	@ScriptDeprecated
	public static String getPubTenantType() {
		ILicenseService service = getService();
		return service.getPubTenantType();
	}

	@Deprecated
	@ScriptDeprecated
	public static Set<String> getAvailableApps() {
		ILicenseService service = getService();
		return service.getAvailableApps();
	}

	@ScriptDeprecated
	public static String getLicenseType() {
		ILicenseService service = getService();
		return service.getLicenseType();
	}

	@ScriptDeprecated
	public static Set<String> getLicenseModules() {
		ILicenseService service = getService();
		return service.getLicenseModules();
	}

	@ScriptDeprecated
	public static LicenseCheckResult checkLicenseModules(String checkStr) {
		ILicenseService service = getService();
		return service.checkLicenseModules(checkStr);
	}

	/**
	 * 根据功能清单获取许可有效期
	 * 
	 * @param formId 功能清单的ID
	 * @return
	 */
	public static Date getExpireDateByGroup(Long formId) {
		ILicenseService service = getService();
		return service.getExpireDateByGroup(formId);
	}

	/**
	 * Returns a map of named dates for the group, whereas getExpireDateByGroup returns a single
	 * date.
	 */
	public static Map<String, Date> getGroupTimeRange(Long formId) {
		ILicenseService service = getService();
		return service.getGroupTimeRange(formId);
	}

	@ScriptDeprecated
	public static boolean isSingleOrgManageMode() {
		ILicenseService service = getService();
		return service.isSingleOrgManageMode();
	}

	/**
	 * 添加用户许可
	 * 
	 * @param userIds
	 * @param groupIds
	 * @param legalPerson
	 * @return 返回申请失败的结果
	 */
	public static List<LicenseError> addUserGroupById(Set<Long> userIds, Set<Long> groupIds,
			Long legalPerson) {

		ILicenseService service = getService();

		// The list of LicenseError entries comes back unchanged from the service.
		return service.addUserGroupById(userIds, groupIds, legalPerson);
	}

	/**
	 * 减少用户许可
	 * 
	 * @param userIds
	 * @param groupIds
	 * @param legalPerson
	 * @return 返回成功的结果
	 */
	public static List<LicenseError> deleteUserGroupById(Set<Long> userIds, Set<Long> groupIds,
			Long legalPerson) {

		ILicenseService service = getService();

		// Mirrors addUserGroupById with the same three arguments and return type.
		return service.deleteUserGroupById(userIds, groupIds, legalPerson);
	}

	public static Integer getUsedQuantityByGroup(Long groupId) {
		ILicenseService service = getService();
		// Reuses the batch service call with a one-element list rather than a single-group method.
		Map<Long, Integer> map = service.getUsedQuantityByGroups(Collections.singletonList(groupId));
		// A null or empty map yields 0; otherwise the map's value for groupId is returned as is,
		// which is null if the map lacks that id.
		if(map == null || map.isEmpty()) {
			return 0;
		}
		return map.get(groupId);
	}

	public static Map<Long, Integer> getUsedQuantityByGroups(List<Long> groupIds) {
		ILicenseService service = getService();
		return service.getUsedQuantityByGroups(groupIds);
	}

	@ScriptDeprecated
	public static List<Map<String, String>> getProdInfosByGroup(String groupNumber) {
		ILicenseService service = getService();
		return service.getProdInfosByGroup(groupNumber);
	}

	public static boolean isIsv(String appCode) {
		ILicenseService service = getService();
		return service.isIsv(appCode);
	}

	@ScriptDeprecated
	public static Map<Long, LicenseGroupInfo> getSubscribedGroupInfo(List<Long> groupIds) {
		ILicenseService service = getService();
		return service.getSubscribedGroupInfo(groupIds);
	}

	@ScriptDeprecated
	public static FormShowParameter buildNoticeFormShowParameter(String caption, List<String> info) {
		ILicenseService service = getService();
		return service.buildNoticeFormShowParameter(caption, info);
	}

	@ScriptDeprecated
	public static LicenseControl getLicCtrlFromCurrVersion(String bizAppId, String entityId) {
		// Same arguments as getLicCtrlFromLatestVersion; the two differ only in which service
		// method answers.
		ILicenseService service = getService();
		return service.getLicCtrlFromCurrVersion(bizAppId, entityId);
	}

	@ScriptDeprecated
	public static LicenseControl getLicCtrlFromLatestVersion(String bizAppId, String entityId) {
		ILicenseService service = getService();
		return service.getLicCtrlFromLatestVersion(bizAppId, entityId);
	}

	@ScriptDeprecated
	public static java.util.List<String> getHuaWeiCodes() {
		ILicenseService service = getService();
		return service.getHuaWeiCodes();
	}

	@ScriptDeprecated
	public static Set<LicenseControlPolicy> getLicControlPolicy(){
		ILicenseService service = getService();
		return service.getLicControlPolicy();
	}

	@ScriptDeprecated
	public static LicenseCheckResult checkLicenseModulesAndValid(String bosOrAppId) {
		ILicenseService service = getService();
		return service.checkLicenseModulesAndValid(bosOrAppId);
	}

	@SdkInternal
	public static boolean isLicenseVerificationTime(String entityNumber) {
		ILicenseService service = getService();
		return service.isLicenseVerificationTime(entityNumber);
	}

	@SdkInternal
	public static Map<String, Object> checkUserInGroupNumber(String groupNumber) {
		ILicenseService service = getService();
		return service.checkUserInGroupNumber(groupNumber);
	}

	@SdkInternal
	public static List<Map<String, Object>> getUserGroups() {
		ILicenseService service = getService();
		return service.getUserGroups();
	}

	@SdkInternal
	public static boolean isXkSuperKit() {
		ILicenseService service = getService();
		return service.isXkSuperKit();
	}

}
