// Stand-in for the platform: the licence server, which refuses everything. No check passes, no user
// or group is licensed, nothing is counted as bought (totals, remains and used quantities are 0, no
// expiry date, no licensed app, module or group), no activation code or key is made, and every
// request to grant, sync, delete or reload licences is turned down with a KDBizException. No
// setting, date or class makes it pass. It keeps only what is not a licence: the product the host
// names (setProduct), the upload progress the caller reports, and the licence operation log, whose
// entries are rows of the entity lic_registeruserlog in the stand-in's database.
package kd.bos.license.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.form.FormShowParameter;
import kd.bos.license.api.bean.CloudUserInfo;
import kd.bos.license.api.bean.LicenseControlPolicy;
import kd.bos.license.api.bean.LicenseError;
import kd.bos.license.api.bean.LicenseGroup4IGA;
import kd.bos.license.api.bean.LicenseGroupInfo;
import kd.bos.license.api.bean.SyncLicenseProgressInfo;
import kd.bos.license.api.bean.licenseControl.LicenseControl;

import kd.bos.exception.KDBizException;

public final class ILicenseServiceStandIn implements ILicenseService {
    private static final String REFUSED = "the licence server refuses: %s is not licensed";
    /** The entity of the licence operation log. */
    public static final String LOG_ENTITY = "lic_registeruserlog";

    private final Map<String, String> product = new LinkedHashMap<>();
    private String uploadProgress;

    public ILicenseServiceStandIn() {
        if (EntityMetadataCache.getDataEntityType(LOG_ENTITY) == null) {
            EntityMetadataCache.register(new MainEntityType(LOG_ENTITY, "t_lic_registeruserlog")
                    .addField("optname", "foptname", String.class).addField("opdescription", "fopdescription", String.class)
                    .addField("optime", "foptime", Date.class).addField("user", "fuserid", Long.class));
        }
    }

    /** The host's part: the installed product (its number, id and version); it licenses nothing. */
    public void setProduct(String productNo, String productId, String version) {
        product.put("productNo", productNo);
        product.put("productID", productId);
        product.put("productversion", version);
    }

    private static String why(Object what) {
        return String.format(REFUSED, what);
    }

    private static KDBizException refused(Object what) {
        return new KDBizException(why(what));
    }

    private static LicenseCheckResult no(Object what) {
        return new LicenseCheckResult(false, why(what));
    }

    private static Map<String, Object> noMap(Object what) {
        Map<String, Object> result = new HashMap<>();
        result.put("hasLicense", Boolean.FALSE);
        result.put("msg", why(what));
        return result;
    }

    private static String users(Object userIds, Object groups) {
        return "user " + userIds + " in " + groups;
    }

    /**
     * Fixed false here for any map, and no count is stored; the platform's service updates the
     * assigned counts of the groups.
     */
    @Override public boolean updateLicGroupAssignCount(Map<Long,Integer> map) { return false; }
    @Override public Map<String,Object> updateGroupCount(Map<String,Object> groupMap) { throw refused("group " + groupMap.keySet()); }
    @Override public Boolean isUserActived(Long userId) { return Boolean.FALSE; }
    /**
     * Refused here for every user and group, whatever the arguments; the platform's check looks
     * the user up in the licence group.
     */
    @Override public LicenseCheckResult checkUserInGroup(Long userId, Long groupId) { return no(users(userId, "group " + groupId)); }
    @Override public Long getGroupByHomeCard(String cardId) { return null; }
    @Override public Long getGroupByAppCard(String cardId) { return null; }
    @Override public Long getGroupByMenu(String menuId) { return null; }

    /** Writes the entry to the licence operation log. */
    @Override
    public void addLog(RegisterUserLog log) {
        DynamicObject row = new DynamicObject(EntityMetadataCache.getDataEntityType(LOG_ENTITY));
        row.set("optname", log.getOptName());
        row.set("opdescription", log.getOpDescription());
        row.set("optime", log.getOpTime());
        row.set("user", log.getUserId());
        BusinessDataWriter.save(row.getDynamicObjectType(), new Object[] { row });
    }

    @Override public LicenseCheckResult checkPerformGroup(String groupNumber) { return no("group " + groupNumber); }
    @Override public LicenseCheckResult checkGroup(String groupNumber) { return no("group " + groupNumber); }
    @Override public LicenseCheckResult checkByAppAndBizObj(String bizAppId, String bizObjId, Long userId) { return no(users(userId, bizAppId + "/" + bizObjId)); }
    @Override public LicenseCheckResult checkUserInBOSRunTimeGroup(Long userId) { return no(users(userId, "the runtime group")); }
    @Override public Map<String,String> getProductInfo() { return new HashMap<>(product); }
    /**
     * Empty until setProduct has been called, then one map copied from it; the platform's service
     * reports the installed products from its own data.
     */
    @Override public List<Map<String,String>> getProductInfos() { return product.isEmpty() ? new ArrayList<Map<String,String>>() : Collections.singletonList(getProductInfo()); }
    @Override public boolean isOverSeaProduct() { return false; }
    @Override public String getProductInstCode() { return null; }
    @Override public LicenseCheckResult checkMutiOrgQuery(String bizAppId, String bizObjId, Long userId) { return no(users(userId, "multi-org query of " + bizAppId + "/" + bizObjId)); }
    @Override public boolean checkEntityMaxData(String formType) { return false; }
    @Override public void deleteUserLic(Set<Long> userIds) { throw refused("user " + userIds); }
    @Override public void deleteUserLicGroup(Set<Long> userIds, Boolean deleteSyncGroup) { throw refused("user " + userIds); }
    @Override public void addUsers2LicGroupDif(Set<Long> userIds) { throw refused("user " + userIds); }
    @Override public List<Long> addUserListByGroupNum(String groupNums, List<Long> userIds) { throw refused(users(userIds, "group " + groupNums)); }
    @Override public List<Long> addUserListByGroupId(Object groupIds, List<Long> userIds) { throw refused(users(userIds, "group " + groupIds)); }
    @Override public List<Long> addUserListByGroupId(Object groupIds, List<Long> userIds, Long legalPersonId) { throw refused(users(userIds, "group " + groupIds)); }
    @Override public Map<String,Object> syncUserGroup() { throw refused("any user"); }
    @Override public Map<String,Object> syncUserGroup(Set<Long> userIds) { throw refused("user " + userIds); }
    @Override public List<CloudUserInfo> getCloudUserInfo() { return new ArrayList<>(); }
    @Override public List<CloudUserInfo> getCloudUserInfo(String purchaseNo) { return new ArrayList<>(); }
    @Override public Map<String,Object> getActiveCode(String phone) { throw refused("phone " + phone); }
    @Override public boolean verifyCloudCode(String phone, String vcode) { return false; }
    /**
     * Always the refusal map with hasLicense false here; the platform's check answers from the
     * licence's actual dates.
     */
    @Override public Map<String,Object> validateLicDate() { return noMap("this product"); }
    @Override public String getUploadRegUserProgress() { return uploadProgress; }

    /** Keeps the progress the caller reports, as JSON text. */
    @Override
    public void updateUploadRegUserProgress(boolean syncing, int progress, int total, boolean success, boolean failed, boolean update, boolean updateFailed) {
        SyncLicenseProgressInfo info = new SyncLicenseProgressInfo();
        info.setSyncing(syncing);
        info.setProgress(progress);
        info.setTotalCount(total);
        info.setSuccess(success);
        info.setFailed(failed);
        info.setUpdate(update);
        info.setUpdateFailed(updateFailed);
        uploadProgress = SerializationUtils.toJsonString(info);
    }

    /**
     * Throws a KDBizException here instead of reloading anything; the platform's service refreshes
     * its cached licence data.
     */
    @Override public void reLoadLicenseCache() { throw refused("any licence"); }
    @Override public Map<String,Object> addUserLicGroupByBizAppAndBizObj(Long userId, Map<String,List<String>> map) { throw refused(users(userId, map)); }
    @Override public Map<String,Object> addUsersLicGroupByBizAppAndBizObj(List<Long> userIds, Map<String,List<String>> map) { throw refused(users(userIds, map)); }
    @Override public boolean removeUserLicGroupById(Long userId, Set<Long> groupIds) { return false; }
    @Override public boolean removeUserLicGroupByNum(Long userId, Set<String> groupNums) { return false; }
    @Override public boolean clearUserLicGroup(Long userId) { return false; }
    /**
     * Fixed 0 for any group here; the platform's service returns the number of licences bought for
     * that group.
     */
    @Override public int getTotalNumber(Object groupId) { return 0; }
    @Override public int getTotalNumberByNumber(String groupNumber) { return 0; }
    @Override public int getTotalNumberNoUpdateCache(Object groupId) { return 0; }
    @Override public int getRemainNumber(Object groupId) { return 0; }
    @Override public int getRemainNumberByNumber(String groupNumber) { return 0; }
    @Override public List<LicenseGroup4IGA> getLicenseGroupDetail(List<String> moduleNumbers) { return new ArrayList<>(); }
    @Override public String checkAppInLicenseCtrl(String bizAppId) { return why("app " + bizAppId); }
    @Override public boolean isTemporaryLicense() { return false; }
    @Override public boolean isCosmic() { return false; }
    @Override public String getProductVersion() { return product.get("productversion"); }
    @Override public LicenseCheckResult checkLicenseRight(Long userId, String bizAppId, String bizObjId) { return no(users(userId, bizAppId + "/" + bizObjId)); }

    /** Puts the refusal into the caller's result map. */
    @Override
    public void checkLicenseRight(FormShowParameter p, Map<String,Object> result) {
        result.putAll(noMap("form " + p.getFormId()));
    }

    /** No manage mode is licensed. */
    @Override
    public int getModeType() {
        return 0;
    }

    @Override public String getPubTenantType() { return null; }
    @Override public Set<String> getAvailableApps() { return Collections.emptySet(); }
    @Override public String getLicenseType() { return null; }
    @Override public Set<String> getLicenseModules() { return Collections.emptySet(); }
    @Override public LicenseCheckResult checkLicenseModules(String checkStr) { return no("module " + checkStr); }
    @Override public Date getExpireDateByGroup(Long groupId) { return null; }
    @Override public Map<String,Date> getGroupTimeRange(Long groupId) { return new HashMap<>(); }
    @Override public boolean isSingleOrgManageMode() { return false; }

    /** One error a user and group: none is granted. */
    @Override
    public List<LicenseError> addUserGroupById(Set<Long> userIds, Set<Long> groupIds, Long legalPerson) {
        List<LicenseError> errors = new ArrayList<>();
        for (Long userId : userIds) {
            for (Long groupId : groupIds) {
                errors.add(new LicenseError(userId, groupId, why(users(userId, "group " + groupId))));
            }
        }
        return errors;
    }

    @Override public List<LicenseError> deleteUserGroupById(Set<Long> userIds, Set<Long> groupIds, Long legalPerson) { throw refused(users(userIds, "group " + groupIds)); }

    /** Nothing is used: 0 for each group asked for. */
    @Override
    public Map<Long,Integer> getUsedQuantityByGroups(List<Long> groupIds) {
        Map<Long, Integer> used = new HashMap<>();
        for (Long groupId : groupIds) {
            used.put(groupId, 0);
        }
        return used;
    }

    @Override public List<Map<String,String>> getProdInfosByGroup(String groupNumber) { return new ArrayList<>(); }
    @Override public boolean isIsv(String appCode) { return false; }
    @Override public Map<Long,LicenseGroupInfo> getSubscribedGroupInfo(List<Long> groupIds) { return new HashMap<>(); }

    /** The notice a refused user sees: the caption, and the lines of information under "info". */
    @Override
    public FormShowParameter buildNoticeFormShowParameter(String caption, List<String> info) {
        FormShowParameter p = new FormShowParameter();
        p.setCaption(caption);
        p.setCustomParam("info", new ArrayList<String>(info));
        return p;
    }

    @Override public LicenseControl getLicCtrlFromCurrVersion(String bizAppId, String entityId) { return null; }
    @Override public LicenseControl getLicCtrlFromLatestVersion(String bizAppId, String entityId) { return null; }
    @Override public List<String> getHuaWeiCodes() { return new ArrayList<>(); }
    @Override public Set<LicenseControlPolicy> getLicControlPolicy() { return Collections.emptySet(); }
    @Override public LicenseCheckResult checkLicenseModulesAndValid(String bosOrAppId) { return no(bosOrAppId); }
    /**
     * Fixed true here for any entity, so the refusing checks always apply; the platform's service
     * answers per entity from its licence data.
     */
    @Override public boolean isLicenseVerificationTime(String entityNumber) { return true; }
    @Override public Map<String,Object> checkUserInGroupNumber(String groupNumber) { return noMap("group " + groupNumber); }
    @Override public List<Map<String,Object>> getUserGroups() { return new ArrayList<>(); }
    @Override public boolean isXkSuperKit() { return false; }
}
