// Stand-in for the platform: the PermissionService methods whose in-memory stand-in comes in a later
// step. Until PermissionServiceStandIn overrides one, it refuses with UnsupportedOperationException.
package kd.bos.permission.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.privacy.model.PrivacyDataModel;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.model.AdminParam;
import kd.bos.permission.model.AdminType;
import kd.bos.permission.model.AssignDataRulesInfo;
import kd.bos.permission.model.Bizpartner;
import kd.bos.permission.model.BizpartnerUser;
import kd.bos.permission.model.DataRuleInfo;
import kd.bos.permission.model.DataRulesInfo;
import kd.bos.permission.model.PermRes;
import kd.bos.permission.model.PermResult;
import kd.bos.permission.model.SaveEntityMapInfo;
import kd.bos.permission.model.User;
import kd.bos.permission.model.perm.LogDrInfo;
import kd.bos.permission.model.perm.SchemeDataProcessingResult;
import kd.bos.permission.model.perm.req.CheckPermissionReq;
import kd.bos.permission.model.perm.req.PermLogReq;
import kd.bos.permission.model.perm.req.RoleAssignUserDimReq;
import kd.bos.permission.model.perm.req.UserAssignDimRoleReq;
import kd.bos.permission.model.perm.req.UserAssignUserGroupReq;
import kd.bos.permission.model.perm.req.UserGroupAssignUserReq;
import kd.bos.permission.model.perm.req.admin.GetAdminChargeUserReq;
import kd.bos.permission.model.perm.req.app.GetExtAppAndOrgnlAppRelReq;
import kd.bos.permission.model.perm.req.field.FieldControlRules2RuleReq;
import kd.bos.permission.model.perm.req.field.GetFieldControlRulesReq;
import kd.bos.permission.model.perm.req.form.GetAppIdByFormNumReq;
import kd.bos.permission.model.perm.req.user.CheckUserBizAppReq;
import kd.bos.permission.model.perm.req.user.GetUidByPermItemReq;
import kd.bos.permission.model.perm.req.user.GetUsableEntitiesInfoReq;
import kd.bos.permission.model.perm.req.user.UserDirectAssignReq;
import kd.bos.permission.model.perm.req.userrole.GetDimIdRoleIdSetMapReq;

public abstract class PendingPermissionService implements PermissionService {
    private static UnsupportedOperationException pending(String method) {
        return new UnsupportedOperationException("PermissionService." + method + " is not in the stand-in yet");
    }

    public List<Long> getUserOrgs(long userId) { throw pending("getUserOrgs"); }
    public List<Long> getAllPermissionOrgs(Long userId, String entityNum, String permItemId) { throw pending("getAllPermissionOrgs"); }
    public int checkFunctionPermission(long userID, long orgID, String entityNum, String permitItemID) { throw pending("checkFunctionPermission"); }
    public int checkFuncPermByDim(long userId, long dimObjId, String entityNum, String permItemId, String dimType) { throw pending("checkFuncPermByDim"); }
    public boolean hasNewPermission(long userID, String entityNum) { throw pending("hasNewPermission"); }
    public boolean hasSpecificPerm(long userID, String entityNum, String permItemId) { throw pending("hasSpecificPerm"); }
    public boolean hasViewPermission(long userId, String entityNum) { throw pending("hasViewPermission"); }
    public boolean isBindingAddNewPerm(String entityNum) { throw pending("isBindingAddNewPerm"); }
    public boolean isBindingViewPerm(String entityNum) { throw pending("isBindingViewPerm"); }
    public boolean hasBindingFunctionPerm(String entityNum) { throw pending("hasBindingFunctionPerm"); }
    public void copyUserPermission(long sourceUserId, long targetUserId, boolean copyUserPerm, boolean copyRole, boolean copyDisFunPerm) { throw pending("copyUserPermission"); }
    public void copyUserPermission(long sourceUserId, long targetUserId, boolean copyUserPerm, boolean copyRole, boolean copyDisFunPerm, StringBuilder licAssignMsg) { throw pending("copyUserPermission"); }
    public void copyUserPermission(long sourceUserId, long targetUserId, boolean copyUserPerm, boolean copyRole, boolean copyBizRole, boolean copyDisFunPerm, StringBuilder licAssignMsg) { throw pending("copyUserPermission"); }
    public void copyUserPermission(long sourceUserId, List<Long> targetUserIds, boolean copyUserPerm, boolean copyRole, boolean copyBizRole, boolean copyDisFunPerm, StringBuilder licAssignMsg) { throw pending("copyUserPermission"); }
    public PermResult checkUserBizApp(CheckUserBizAppReq req) { throw pending("checkUserBizApp"); }
    public boolean isAdminUser(long userId, String type) { throw pending("isAdminUser"); }
    public boolean isAdminUserWithParaMap(long userId, String type, Map<String, Object> paraMap) { throw pending("isAdminUserWithParaMap"); }
    public boolean isAdminUser(long userId, AdminType adminType) { throw pending("isAdminUser"); }
    public boolean isAdminUserWithParaMap(long userId, AdminType adminType, Map<String, Object> paraMap) { throw pending("isAdminUserWithParaMap"); }
    public AdminType getAdminType(long userId) { throw pending("getAdminType"); }
    public List<Long> getAdminChargeOrgs(Long adminUserId) { throw pending("getAdminChargeOrgs"); }
    public HasPermOrgResult getAdminChargeOrg(Long adminUserId, String orgViewType, boolean mustQueryAll) { throw pending("getAdminChargeOrg"); }
    public HasPermOrgResult getAdminChargeOrgWithParaMap(Long adminUserId, String orgViewType, boolean mustQueryAll, Map<String, Object> paraMap) { throw pending("getAdminChargeOrgWithParaMap"); }
    public List<Long> getAdminChargeUsers(Long adminUserId) { throw pending("getAdminChargeUsers"); }
    public UserScopeResult getAdminChargeUser(Long adminUserId, boolean mustQueryAll) { throw pending("getAdminChargeUser"); }
    public UserScopeResult getAdminChargeUser(GetAdminChargeUserReq req) { throw pending("getAdminChargeUser"); }
    public List<Long> getAdminExtraUserWithParaMap(Long adminUserId, Map<String, Object> paraMap) { throw pending("getAdminExtraUserWithParaMap"); }
    public List<String> getAdminChargeApps(Long adminUserId) { throw pending("getAdminChargeApps"); }
    public List<String> getAdminChargeApps(Long adminUserId, Map<String, Object> paraMap) { throw pending("getAdminChargeApps"); }
    public AdminAppResult getAdminApps(Long userId) { throw pending("getAdminApps"); }
    public AdminAppResult getAdminApps(Long userId, boolean returnExtAppId) { throw pending("getAdminApps"); }
    public Map<Long, FieldControlRule> getAllFieldControlRule(long userId, String appId, String entityNum) { throw pending("getAllFieldControlRule"); }
    public List<String> getAllNoPermMenuIdsByAppId(Long userId, String appId) { throw pending("getAllNoPermMenuIdsByAppId"); }
    public Map<String, Set<String>> getUserNoPermMenuByBatchApp(Long userId, Set<String> appIdSet) { throw pending("getUserNoPermMenuByBatchApp"); }
    public boolean roleAssignOrgUser(String roleId, String dimType, Map<Long, List<Long>> assignInfo, Map<Long, Boolean> orgInfo, boolean ifAdd) { throw pending("roleAssignOrgUser"); }
    public boolean roleAssignOrgUser(String roleId, Map<Long, List<Object[]>> assignInfo, String dimType, Map<Long, Boolean> dimObjInfo, boolean ifAdd) { throw pending("roleAssignOrgUser"); }
    public boolean roleAssignUserOrg(String roleId, String dimType, Map<Long, List<Long>> assignInfo, Map<Long, Boolean> orgInfo, boolean ifAdd) { throw pending("roleAssignUserOrg"); }
    public boolean roleAssignUserOrg(String roleId, Map<Long, List<Object[]>> assignInfo, String dimType, Map<Long, Boolean> dimObjInfo, boolean ifAdd) { throw pending("roleAssignUserOrg"); }
    public boolean userAssignRole(Long userId, String dimType, Map<Long, List<String>> assignInfo, Map<Long, Boolean> orgInfo, boolean ifAdd) { throw pending("userAssignRole"); }
    public boolean userAssignRole(Long userId, Map<Long, List<Object[]>> assignInfo, String dimType, Map<Long, Boolean> orgInfo, boolean ifAdd) { throw pending("userAssignRole"); }
    public DataRule getOperationRule(String appId, String entityNum, String operationType) { throw pending("getOperationRule"); }
    public QFilter getOperationRuleFilter(Long userId, String appId, String entityNum, String operationKey, StringBuilder sbNotMatchTips) { throw pending("getOperationRuleFilter"); }
    public QFilter getOperationRuleFilter(String appId, String entityNum, String operationKey, StringBuilder sbNotMatchTips) { throw pending("getOperationRuleFilter"); }
    public void modifyUserAsOrgAdmin(List<AdminParam> paramList) { throw pending("modifyUserAsOrgAdmin"); }
    public String getUsableEntitiesInfo(Long userId) { throw pending("getUsableEntitiesInfo"); }
    public String getUsableEntitiesInfo(GetUsableEntitiesInfoReq req) { throw pending("getUsableEntitiesInfo"); }
    public FieldControlRule getFieldRulesSum(Long userId, String appId, String entityNum) { throw pending("getFieldRulesSum"); }
    public Set<Long> getAppUser(String appId) { throw pending("getAppUser"); }
    public Set<Long> getUidByPermItem(GetUidByPermItemReq req) { throw pending("getUidByPermItem"); }
    public Map<String, List<String>> getAppEntityByRoleSet(Set<String> roleIdSet) { throw pending("getAppEntityByRoleSet"); }
    public Set<String> getRolesByUser(Long userId) { throw pending("getRolesByUser"); }
    public boolean clearAllCache() { throw pending("clearAllCache"); }
    public boolean clearHasEnableOldAdmin() { throw pending("clearHasEnableOldAdmin"); }
    public RoleInfo getRoleInfos(String roleId) { throw pending("getRoleInfos"); }
    public boolean saveEntityAppRelation(Map<String, List<String>> entityAppMap, StringBuilder errorInfo) { throw pending("saveEntityAppRelation"); }
    public boolean clearAllUserAppCache() { throw pending("clearAllUserAppCache"); }
    public boolean createUser(User user, StringBuilder errorInfo) { throw pending("createUser"); }
    public boolean createBizpartner(Bizpartner bizpartner, StringBuilder errorInfo) { throw pending("createBizpartner"); }
    public boolean createBizpartnerUser(BizpartnerUser bizpartner_user, StringBuilder errorInfo) { throw pending("createBizpartnerUser"); }
    public boolean modifyUser(User user, StringBuilder errorInfo) { throw pending("modifyUser"); }
    public boolean modifyBizpartner(Bizpartner bizpartner, StringBuilder errorInfo) { throw pending("modifyBizpartner"); }
    public boolean modifyBizpartnerUser(BizpartnerUser bizpartner_user, StringBuilder errorInfo) { throw pending("modifyBizpartnerUser"); }
    public boolean deleteBizpartner(List<Long> ids, StringBuilder errorInfo) { throw pending("deleteBizpartner"); }
    public boolean deleteBizpartnerUser(List<Long> ids, StringBuilder errorInfo) { throw pending("deleteBizpartnerUser"); }
    public boolean deleteUser(List<Long> ids, StringBuilder errorInfo) { throw pending("deleteUser"); }
    public boolean deleteUserPermission(List<Long> userIds, StringBuilder errorInfo) { throw pending("deleteUserPermission"); }
    public User queryUser(Long id, StringBuilder errorInfo) { throw pending("queryUser"); }
    public Bizpartner queryBizpartner(Long id, StringBuilder errorInfo) { throw pending("queryBizpartner"); }
    public BizpartnerUser queryBizpartnerUser(Long id, StringBuilder errorInfo) { throw pending("queryBizpartnerUser"); }
    public int checkPermission(long userId, String dimType, long dimObjId, String appId, String entityNum, String permItemId) { throw pending("checkPermission"); }
    public List<Long> getAllPermissionOrgs(Long userId, String appId, String entityNum, String permItemId) { throw pending("getAllPermissionOrgs"); }
    public HasPermOrgResult getAllPermOrgs(Long userId, String appId, String entityNum, String permItemId) { throw pending("getAllPermOrgs"); }
    public HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, String appId, String entityNum, String permItemId, boolean mustQuery) { throw pending("getAllPermOrgs"); }
    public HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, String appId, String entityNum, String permItemId, boolean mustQuery, boolean includeDisable) { throw pending("getAllPermOrgs"); }
    public boolean hasNewPermission(long userID, String appId, String entityNum) { throw pending("hasNewPermission"); }
    public boolean hasSpecificPerm(long userID, String appId, String entityNum, String permItemId) { throw pending("hasSpecificPerm"); }
    public boolean hasViewPermission(long userId, String appId, String entityNum) { throw pending("hasViewPermission"); }
    public FieldControlRule getFieldControlRule(long userId, long orgId, String appId, String entityNum) { throw pending("getFieldControlRule"); }
    public FieldControlRule getFieldControlRule(GetFieldControlRulesReq req) { throw pending("getFieldControlRule"); }
    public FieldControlRules getFieldControlRulesV8(GetFieldControlRulesReq req) { throw pending("getFieldControlRulesV8"); }
    public FieldControlRules getFieldControlRules(long userId, String appId, String entityNum) { throw pending("getFieldControlRules"); }
    public PermRes<Map<String, FieldControlRule>> fieldControlRules2RuleMap(FieldControlRules2RuleReq req) { throw pending("fieldControlRules2RuleMap"); }
    public PermResult userDirectAssignPerm(UserDirectAssignReq req) { throw pending("userDirectAssignPerm"); }
    public boolean userDirectAssignPerm(Long userId, String dimType, Long dimObjId, Map<String, Map<String, List<String>>> appEntityPermItemMap, boolean addOrRemove, boolean isIncludeSub) { throw pending("userDirectAssignPerm"); }
    public boolean userDisFuncPerm(Long userId, String dimType, List<Long> dimObjIds, Map<String, Map<String, List<String>>> appEntityPermItemMap, boolean addOrRemove) { throw pending("userDisFuncPerm"); }
    public QFilter getDataPermission(long userId, String appId, String entityNum) { throw pending("getDataPermission"); }
    public QFilter getDataPermWithOrg(long userId, String appId, String entityNum) { throw pending("getDataPermWithOrg"); }
    public HasPermOrgResult getUserHasPermOrgs(long userID) { throw pending("getUserHasPermOrgs"); }
    public HasPermOrgResult getUserHasPermOrgs(long userID, boolean mustQueryAll) { throw pending("getUserHasPermOrgs"); }
    public HasPermDimObjResult getUserHasPermDimObjs(long userID, String dimType) { throw pending("getUserHasPermDimObjs"); }
    public HasPermDimObjResult getHasPermDimObjs(long userID, String appId, String entityNum, String permItemNum) { throw pending("getHasPermDimObjs"); }
    public HasPermDimObjResult getHasPermDimObjs(long userID, String appId, String dimType) { throw pending("getHasPermDimObjs"); }
    public List<Long> getUserBeyondChargeOrg(long adminUserId) { throw pending("getUserBeyondChargeOrg"); }
    public boolean checkPermission(Long userId, String appId, String entityNum, String permItemId) { throw pending("checkPermission"); }
    public PermResult checkPermission(CheckPermissionReq req) { throw pending("checkPermission"); }
    public int checkPermission(Long userId, Long orgId, String orgViewType, String appId, String entityNum, String permItemId) { throw pending("checkPermission"); }
    public int checkPermission(Long userId, Map<Long, String> orgIdViewTypeMap, String appId, String entityNum, String permItemId) { throw pending("checkPermission"); }
    public int checkPermission(Long userId, String dimType, List<Long> dimObjIds, String appId, String entityNum, String permItemId) { throw pending("checkPermission"); }
    public int checkPermission(Long userId, Long orgId, String appId, String entityNum, String permItemId) { throw pending("checkPermission"); }
    public boolean hasSpecificPerm(long userId, String orgViewType, String appId, String entityNum, String permItemId) { throw pending("hasSpecificPerm"); }
    public HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, String appId, String entityNum, String permItemId) { throw pending("getAllPermOrgs"); }
    public HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, boolean needFilterOrgView, String appId, String entityNum, String permItemId) { throw pending("getAllPermOrgs"); }
    public HasPermOrgResult getAuthorizedBizOrg(Long userId, String orgViewType, String appId, String entityNum, String permItemId) { throw pending("getAuthorizedBizOrg"); }
    public List<Long> getUsersByRoleID(String roleID) { throw pending("getUsersByRoleID"); }
    public List<Long> getUsersByRoleNum(String roleNum) { throw pending("getUsersByRoleNum"); }
    public boolean newRole(RoleInfo roleInfo, StringBuilder processInfo) { throw pending("newRole"); }
    public boolean modifyRole(RoleInfo roleInfo, StringBuilder processInfo) { throw pending("modifyRole"); }
    public boolean deleteRole(RoleInfo roleInfo, StringBuilder processInfo) { throw pending("deleteRole"); }
    public RoleInfo[] queryRoles(QFilter q) { throw pending("queryRoles"); }
    public boolean roleAssignFuncPerm(String roleID, Map<String, Map<String, List<String>>> permInfoMap, boolean addOrRemove, StringBuilder processInfo) { throw pending("roleAssignFuncPerm"); }
    public boolean newDataRule(DataRuleInfo dataRuleInfo, StringBuilder processInfo) { throw pending("newDataRule"); }
    public boolean delDataRule(QFilter[] qfilter, StringBuilder processInfo) { throw pending("delDataRule"); }
    public boolean modifyDataRule(Long oldDataRuleId, DataRuleInfo dataRuleInfo, StringBuilder processInfo) { throw pending("modifyDataRule"); }
    public DataRuleInfo[] queryDataRule(QFilter[] qfilter, StringBuilder processInfo) { throw pending("queryDataRule"); }
    public DataRulesInfo queryUserDatatRules(Long userId) { throw pending("queryUserDatatRules"); }
    public AssignDataRulesInfo queryUserDataRules(Long userId) { throw pending("queryUserDataRules"); }
    public DataRulesInfo queryRoleDatatRules(String roleId) { throw pending("queryRoleDatatRules"); }
    public boolean userAssignDataRules(Long userId, DataRulesInfo dataRulesInfo, String assignMode, StringBuilder processInfo) { throw pending("userAssignDataRules"); }
    public boolean userAssignDataRules(Long userId, AssignDataRulesInfo assignDataRulesInfo, String assignMode, StringBuilder processInfo) { throw pending("userAssignDataRules"); }
    public boolean roleAssignDataRules(String roleId, DataRulesInfo dataRulesInfo, String assignMode, StringBuilder processInfo) { throw pending("roleAssignDataRules"); }
    public QFilter getDataRule(long userID, String appId, String entityNum, String permItemId) { throw pending("getDataRule"); }
    public QFilter getDataRuleForBdProp(long userID, String appId, String formnumber, String basedatafieldnumber) { throw pending("getDataRuleForBdProp"); }
    public QFilter getDataRule(long userId, String appId, String entityNum, String permItemId, Long orgId) { throw pending("getDataRule"); }
    public boolean matchDataRule(long userID, String appId, String entityNum, String permItemId, QFilter[] qFilters) { throw pending("matchDataRule"); }
    public QFilter getDataPermission(long userID, String appId, String entityNum, List<Long> orgIdList) { throw pending("getDataPermission"); }
    public String getPermCtrlTypeNameByNumber(String number) { throw pending("getPermCtrlTypeNameByNumber"); }
    public String getPermItemNameById(String id) { throw pending("getPermItemNameById"); }
    public String getPermItemNameByNumber(String number) { throw pending("getPermItemNameByNumber"); }
    public Map<String, String> getUserPrivacyStmt(String formid, String locale, Long userId) { throw pending("getUserPrivacyStmt"); }
    public Set<String> getAppBlackSet(Long userId) { throw pending("getAppBlackSet"); }
    public boolean setOrgFuncAndViewScheme(String appId, String entityNum, Long orgFunc, Long viewScheme) { throw pending("setOrgFuncAndViewScheme"); }
    public boolean setOrgFuncAndViewScheme(String appId, Long orgFunc, Long viewScheme) { throw pending("setOrgFuncAndViewScheme"); }
    public Long queryViewSchemeCfg(String appId, String entityNum) { throw pending("queryViewSchemeCfg"); }
    public Long queryViewSchemeCfg(String appId) { throw pending("queryViewSchemeCfg"); }
    public boolean deleteViewSchemeCfg(String appId, String entityNum) { throw pending("deleteViewSchemeCfg"); }
    public boolean deleteViewSchemeCfg(String appId) { throw pending("deleteViewSchemeCfg"); }
    public boolean hasEnableOldAdmin() { throw pending("hasEnableOldAdmin"); }
    public StringBuilder generateOpRulesSql(Set<String> rulesId, boolean containEnabledStatus, boolean containUser, boolean containUserGroup, boolean containRole) { throw pending("generateOpRulesSql"); }
    public List<String> exportDataBySqlFile(StringBuilder sbSql, String exportPath, int threshold) { throw pending("exportDataBySqlFile"); }
    public boolean importDataBySqlFile(List<String> fileUrlList) { throw pending("importDataBySqlFile"); }
    public StringBuilder generateComRolesSql(Set<String> roleIds) { throw pending("generateComRolesSql"); }
    public StringBuilder generateBizRolesSql(Set<Long> bizRoleIds) { throw pending("generateBizRolesSql"); }
    public Map<String, Boolean> getHasPermItems(Long userId, String appId, String formNum) { throw pending("getHasPermItems"); }
    public Map<String, List<String>> getCheckPermAllUserAppEntMap() { throw pending("getCheckPermAllUserAppEntMap"); }
    public DimensionPermOrgResult getAllPermDimObj(Long userId, String appId, String entityNum, String permItemId) { throw pending("getAllPermDimObj"); }
    public JSONObject decryptData(long schemeId, String bizData) { throw pending("decryptData"); }
    public SchemeDataProcessingResult decryptData(Map<String, List<PrivacyDataModel>> bizData) { throw pending("decryptData"); }
    public JSONObject encryptData(long schemeId, String bizData) { throw pending("encryptData"); }
    public SchemeDataProcessingResult encryptData(Map<String, List<PrivacyDataModel>> bizData) { throw pending("encryptData"); }
    public List<DynamicObject> getSchemes() { throw pending("getSchemes"); }
    public List<DynamicObject> getFileEncryptionSchemes() { throw pending("getFileEncryptionSchemes"); }
    public PermResult getScheme(Long schemeId) { throw pending("getScheme"); }
    public PermResult getScheme(String schemeNumber) { throw pending("getScheme"); }
    public boolean checkSchemeEnable(long schemeId) { throw pending("checkSchemeEnable"); }
    public Map<String, List<Integer>> getSupportFileAlgorithms() { throw pending("getSupportFileAlgorithms"); }
    public PermResult roleAssignUserDim(List<RoleAssignUserDimReq> reqList, PermLogReq permLogReq) { throw pending("roleAssignUserDim"); }
    public PermResult userAssignDimRole(List<UserAssignDimRoleReq> reqList, PermLogReq permLogReq) { throw pending("userAssignDimRole"); }
    public PermResult justDrPermLog(LogDrInfo pre, LogDrInfo after, Set<String> userIdSet, PermLogReq permLogReq) { throw pending("justDrPermLog"); }
    public JSONObject generateSignature(String data, long schemeId) { throw pending("generateSignature"); }
    public JSONObject generateSignature(String data, String schemeNumber) { throw pending("generateSignature"); }
    public JSONObject generateSignature(String data, String tenant, String accountID) { throw pending("generateSignature"); }
    public JSONObject generateSignature(Map<String, String> data, long schemeId) { throw pending("generateSignature"); }
    public JSONObject generateSignature(Map<String, String> data, String schemeNumber) { throw pending("generateSignature"); }
    public JSONObject generateSignature(Map<String, String> data, String tenant, String accountID) { throw pending("generateSignature"); }
    public PermResult resetLicenceScheme(String tenant, String accountID) { throw pending("resetLicenceScheme"); }
    public long addNewScheme(String schemeNumber, String schemeName, String algorithm, String length) { throw pending("addNewScheme"); }
    public Map<String, List<Integer>> getSupportAlgorithms() { throw pending("getSupportAlgorithms"); }
    public Map<String, Boolean> checkMultiPermItemInfos(long pUserId, String pAppId, String pFormNum, Set<String> pPermItems) { throw pending("checkMultiPermItemInfos"); }
    public Map<String, Boolean> checkMultiPermItemInfos(long pUserId, String pFormNum, Set<String> pPermItems, boolean pNeedCheckMenuApp) { throw pending("checkMultiPermItemInfos"); }
    public Map<String, Boolean> getMultiPermItemInfos(long pUserId, String pAppId, String pFormNum) { throw pending("getMultiPermItemInfos"); }
    public BizRoleInfo[] queryBizRoles(QFilter qfilter) { throw pending("queryBizRoles"); }
    public BizRoleInfo getBizRoleInfoById(Long bizRoleId) { throw pending("getBizRoleInfoById"); }
    public List<BizRoleInfo.BizRolePerm> getBizRolePermByBizRoleId(Long bizRoleId) { throw pending("getBizRolePermByBizRoleId"); }
    public List<BizRoleInfo.BizRoleDisPerm> getBizRoleDisPermByBizRoleId(Long bizRoleId) { throw pending("getBizRoleDisPermByBizRoleId"); }
    public List<Long> getUsersByBizRoleID(Long bizRoleId) { throw pending("getUsersByBizRoleID"); }
    public List<Long> getUsersByBizRoleNum(String bizRoleNumber) { throw pending("getUsersByBizRoleNum"); }
    public List<Long> getBizRolesByUserID(Long userId) { throw pending("getBizRolesByUserID"); }
    public boolean newBizRole(BizRoleInfo bizRoleInfo, StringBuilder processInfo) { throw pending("newBizRole"); }
    public boolean modifyBizRole(BizRoleInfo bizRoleInfo, StringBuilder processInfo) { throw pending("modifyBizRole"); }
    public boolean modifyBizRoleCommRoles(Long bizRoleId, List<BizRoleInfo.CommonRole> roles, StringBuilder processInfo) { throw pending("modifyBizRoleCommRoles"); }
    public boolean modifyBizRoleOrgs(Long bizRoleId, List<BizRoleInfo.BizRoleOrg> bizRoleOrgs, StringBuilder processInfo) { throw pending("modifyBizRoleOrgs"); }
    public boolean bizRoleAssignFuncPerm(Long bizRoleId, List<BizRoleInfo.BizRolePerm> bizRolePerms, boolean addOrRemove, StringBuilder processInfo) { throw pending("bizRoleAssignFuncPerm"); }
    public boolean bizRoleDisFuncPerm(Long bizRoleId, List<BizRoleInfo.BizRoleDisPerm> bizRoleDisPerms, boolean addOrRemove, StringBuilder processInfo) { throw pending("bizRoleDisFuncPerm"); }
    public boolean userBundleBizRole(Long userId, Map<Long, Object[]> bundleInfos, StringBuilder processInfo) { throw pending("userBundleBizRole"); }
    public boolean userUnBundleBizRole(Long userId, Set<Long> bizRoleIds, StringBuilder processInfo) { throw pending("userUnBundleBizRole"); }
    public boolean bizRoleBundleUser(Long bizRoleId, Map<Long, Object[]> bundleInfos, StringBuilder processInfo) { throw pending("bizRoleBundleUser"); }
    public boolean bizRoleUnBundleUser(Long bizRoleId, Set<Long> userIds, StringBuilder processInfo) { throw pending("bizRoleUnBundleUser"); }
    public boolean clearBizRoleUserBundingByBizRoleId(Long bizRoleId, StringBuilder processInfo) { throw pending("clearBizRoleUserBundingByBizRoleId"); }
    public boolean clearBizRoleUserBundingByUserId(Long userId, StringBuilder processInfo) { throw pending("clearBizRoleUserBundingByUserId"); }
    public boolean delBizRoleById(Long bizRoleId, StringBuilder processInfo) { throw pending("delBizRoleById"); }
    public boolean delBizRoleByNum(String bizRoleNum, StringBuilder processInfo) { throw pending("delBizRoleByNum"); }
    public PermResult userAssignUserGroup(UserAssignUserGroupReq req) { throw pending("userAssignUserGroup"); }
    public PermResult userGroupsAssignUser(UserGroupAssignUserReq req) { throw pending("userGroupsAssignUser"); }
    public PermResult userAssignUserGroupWithPermLog(List<UserAssignUserGroupReq> req, PermLogReq permLogReq) { throw pending("userAssignUserGroupWithPermLog"); }
    public PermResult userGroupsAssignUserWithPermLog(List<UserGroupAssignUserReq> req, PermLogReq permLogReq) { throw pending("userGroupsAssignUserWithPermLog"); }
    public Map<Long, Set<Long>> getGrpIdUIdSetMap(Set<Long> usrGrpIdSet) { throw pending("getGrpIdUIdSetMap"); }
    public Map<Long, Set<Long>> getUIdGrpIdSetMap(Set<Long> uIdSet) { throw pending("getUIdGrpIdSetMap"); }
    public Map<Object, Boolean> checkOperationRule(Long userId, String entityNum, String operationKey, List<Object> pkIds, StringBuilder sbNotMatchTips) { throw pending("checkOperationRule"); }
    public String[] changeCheckPermEntity(String pSrcEntNum, String pSrcAppId) { throw pending("changeCheckPermEntity"); }
    public List<SaveEntityMapInfo> getAllCheckPermEntityMap() { throw pending("getAllCheckPermEntityMap"); }
    public PermResult saveCheckPermEntMap(List<SaveEntityMapInfo> pEntityMapList, boolean isAdd) { throw pending("saveCheckPermEntMap"); }
    public PermResult appendPermItemAuthUpgrade(List<Object[]> oldEntPerItem2NewMapObjList, StringBuilder pProcessInfo) { throw pending("appendPermItemAuthUpgrade"); }
    public PermResult appendPermItemAuthByAppUpgrade(List<Object[]> needAppendAppEntPermItemMapList, StringBuilder pProcessInfo) { throw pending("appendPermItemAuthByAppUpgrade"); }
    public PermResult appendPermByAppEntNumMapUpgrade(List<Object[]> appIdEntNumMapObjList, StringBuilder pProcessInfo) { throw pending("appendPermByAppEntNumMapUpgrade"); }
    public List<String> queryAllSysApp(boolean returnNum, boolean includeSpecificApp) { throw pending("queryAllSysApp"); }
    public Map<String, String> getExtAppAndOrgnlAppRel(GetExtAppAndOrgnlAppRelReq req) { throw pending("getExtAppAndOrgnlAppRel"); }
    public Map<String, String> getAppIdByFormNum(GetAppIdByFormNumReq req) { throw pending("getAppIdByFormNum"); }
    public boolean isAnonymousUserAccess(String formNum) { throw pending("isAnonymousUserAccess"); }
    public Map<Long, Set<String>> getDimIdRoleIdSetMap(GetDimIdRoleIdSetMapReq req) { throw pending("getDimIdRoleIdSetMap"); }}
