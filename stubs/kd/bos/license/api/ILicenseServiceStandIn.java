// Stand-in for the platform: the licence server, which refuses everything. No mode is licensed
// (getModeType answers 0); every other request is turned down with a KDBizException.
// (Minimal stand-in written for Step 8; Step 9 writes the full refusing one.)
package kd.bos.license.api;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kd.bos.form.FormShowParameter;
import kd.bos.license.api.bean.CloudUserInfo;
import kd.bos.license.api.bean.LicenseControlPolicy;
import kd.bos.license.api.bean.LicenseError;
import kd.bos.license.api.bean.LicenseGroup4IGA;
import kd.bos.license.api.bean.LicenseGroupInfo;
import kd.bos.license.api.bean.licenseControl.LicenseControl;

import kd.bos.exception.KDBizException;

public class ILicenseServiceStandIn implements ILicenseService {
    private static KDBizException refused() {
        return new KDBizException("The licence server refuses: nothing is licensed.");
    }

    @Override public boolean updateLicGroupAssignCount(Map<Long,Integer> map) { throw refused(); }
    @Override public Map<String,Object> updateGroupCount(Map<String,Object> groupMap) { throw refused(); }
    @Override public Boolean isUserActived(Long userId) { throw refused(); }
    @Override public LicenseCheckResult checkUserInGroup(Long userId, Long groupId) { throw refused(); }
    @Override public Long getGroupByHomeCard(String cardId) { throw refused(); }
    @Override public Long getGroupByAppCard(String cardId) { throw refused(); }
    @Override public Long getGroupByMenu(String menuId) { throw refused(); }
    @Override public void addLog(RegisterUserLog log) { throw refused(); }
    @Override public LicenseCheckResult checkPerformGroup(String groupNumber) { throw refused(); }
    @Override public LicenseCheckResult checkGroup(String groupNumber) { throw refused(); }
    @Override public LicenseCheckResult checkByAppAndBizObj(String bizAppId, String bizObjId, Long userId) { throw refused(); }
    @Override public LicenseCheckResult checkUserInBOSRunTimeGroup(Long userId) { throw refused(); }
    @Override public Map<String,String> getProductInfo() { throw refused(); }
    @Override public List<Map<String,String>> getProductInfos() { throw refused(); }
    @Override public boolean isOverSeaProduct() { throw refused(); }
    @Override public String getProductInstCode() { throw refused(); }
    @Override public LicenseCheckResult checkMutiOrgQuery(String bizAppId, String bizObjId, Long userId) { throw refused(); }
    @Override public boolean checkEntityMaxData(String formType) { throw refused(); }
    @Override public void deleteUserLic(Set<Long> userIds) { throw refused(); }
    @Override public void deleteUserLicGroup(Set<Long> userIds, Boolean deleteSyncGroup) { throw refused(); }
    @Override public void addUsers2LicGroupDif(Set<Long> userIds) { throw refused(); }
    @Override public List<Long> addUserListByGroupNum(String groupNums, List<Long> userIds) { throw refused(); }
    @Override public List<Long> addUserListByGroupId(Object groupIds, List<Long> userIds) { throw refused(); }
    @Override public List<Long> addUserListByGroupId(Object groupIds, List<Long> userIds, Long legalPersonId) { throw refused(); }
    @Override public Map<String,Object> syncUserGroup() { throw refused(); }
    @Override public Map<String,Object> syncUserGroup(Set<Long> userIds) { throw refused(); }
    @Override public List<CloudUserInfo> getCloudUserInfo() { throw refused(); }
    @Override public List<CloudUserInfo> getCloudUserInfo(String purchaseNo) { throw refused(); }
    @Override public Map<String,Object> getActiveCode(String phone) { throw refused(); }
    @Override public boolean verifyCloudCode(String phone, String vcode) { throw refused(); }
    @Override public Map<String,Object> validateLicDate() { throw refused(); }
    @Override public String getUploadRegUserProgress() { throw refused(); }
    @Override public void updateUploadRegUserProgress(boolean syncing, int progress, int total, boolean success, boolean failed, boolean update, boolean updateFailed) { throw refused(); }
    @Override public void reLoadLicenseCache() { throw refused(); }
    @Override public Map<String,Object> addUserLicGroupByBizAppAndBizObj(Long userId, Map<String,List<String>> map) { throw refused(); }
    @Override public Map<String,Object> addUsersLicGroupByBizAppAndBizObj(List<Long> userIds, Map<String,List<String>> map) { throw refused(); }
    @Override public boolean removeUserLicGroupById(Long userId, Set<Long> groupIds) { throw refused(); }
    @Override public boolean removeUserLicGroupByNum(Long userId, Set<String> groupNums) { throw refused(); }
    @Override public boolean clearUserLicGroup(Long userId) { throw refused(); }
    @Override public int getTotalNumber(Object groupId) { throw refused(); }
    @Override public int getTotalNumberByNumber(String groupNumber) { throw refused(); }
    @Override public int getTotalNumberNoUpdateCache(Object groupId) { throw refused(); }
    @Override public int getRemainNumber(Object groupId) { throw refused(); }
    @Override public int getRemainNumberByNumber(String groupNumber) { throw refused(); }
    @Override public List<LicenseGroup4IGA> getLicenseGroupDetail(List<String> moduleNumbers) { throw refused(); }
    @Override public String checkAppInLicenseCtrl(String bizAppId) { throw refused(); }
    @Override public boolean isTemporaryLicense() { throw refused(); }
    @Override public boolean isCosmic() { throw refused(); }
    @Override public String getProductVersion() { throw refused(); }
    @Override public LicenseCheckResult checkLicenseRight(Long userId, String bizAppId, String bizObjId) { throw refused(); }
    @Override public void checkLicenseRight(FormShowParameter p, Map<String,Object> result) { throw refused(); }
    /** No manage mode is licensed. */
    @Override
    public int getModeType() {
        return 0;
    }

    @Override public String getPubTenantType() { throw refused(); }
    @Override public Set<String> getAvailableApps() { throw refused(); }
    @Override public String getLicenseType() { throw refused(); }
    @Override public Set<String> getLicenseModules() { throw refused(); }
    @Override public LicenseCheckResult checkLicenseModules(String checkStr) { throw refused(); }
    @Override public Date getExpireDateByGroup(Long groupId) { throw refused(); }
    @Override public Map<String,Date> getGroupTimeRange(Long groupId) { throw refused(); }
    @Override public boolean isSingleOrgManageMode() { throw refused(); }
    @Override public List<LicenseError> addUserGroupById(Set<Long> userIds, Set<Long> groupIds, Long legalPerson) { throw refused(); }
    @Override public List<LicenseError> deleteUserGroupById(Set<Long> userIds, Set<Long> groupIds, Long legalPerson) { throw refused(); }
    @Override public Map<Long,Integer> getUsedQuantityByGroups(List<Long> groupIds) { throw refused(); }
    @Override public List<Map<String,String>> getProdInfosByGroup(String groupNumber) { throw refused(); }
    @Override public boolean isIsv(String appCode) { throw refused(); }
    @Override public Map<Long,LicenseGroupInfo> getSubscribedGroupInfo(List<Long> groupIds) { throw refused(); }
    @Override public FormShowParameter buildNoticeFormShowParameter(String caption, List<String> info) { throw refused(); }
    @Override public LicenseControl getLicCtrlFromCurrVersion(String bizAppId, String entityId) { throw refused(); }
    @Override public LicenseControl getLicCtrlFromLatestVersion(String bizAppId, String entityId) { throw refused(); }
    @Override public List<String> getHuaWeiCodes() { throw refused(); }
    @Override public Set<LicenseControlPolicy> getLicControlPolicy() { throw refused(); }
    @Override public LicenseCheckResult checkLicenseModulesAndValid(String bosOrAppId) { throw refused(); }
    @Override public boolean isLicenseVerificationTime(String entityNumber) { throw refused(); }
    @Override public Map<String,Object> checkUserInGroupNumber(String groupNumber) { throw refused(); }
    @Override public List<Map<String,Object>> getUserGroups() { throw refused(); }
    @Override public boolean isXkSuperKit() { throw refused(); }
}
