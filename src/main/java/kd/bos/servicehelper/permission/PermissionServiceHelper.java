/*
 * Static facade over the remote PermissionService: almost every method fetches the service proxy
 * through getService and forwards its arguments, sometimes filling in a fixed value such as the
 * org entity number as dimension type, false for mustQueryAll, or true for the menu-app check. A
 * few methods do their own work. isDirector and getDirectorChargeOrgs query perm_director rows
 * directly. getPermObjectsByNumber joins metadata and permission tables with DataSet operations,
 * and getEntityIdByEntityNum runs a single SQL lookup. convertRule turns rule JSON into a QFilter
 * whose base-data conditions become id lists, and it memoises results in maps the caller owns. The
 * class holds no state, and its instance methods read no fields.
 */
package kd.bos.servicehelper.permission;

import com.alibaba.fastjson.JSONObject;

import java.sql.ResultSet;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.db.privacy.model.PrivacyDataModel;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.AdminAppResult;
import kd.bos.permission.api.BizRoleInfo;
import kd.bos.permission.api.DataRule;
import kd.bos.permission.api.DimensionPermOrgResult;
import kd.bos.permission.api.FieldControlRule;
import kd.bos.permission.api.FieldControlRules;
import kd.bos.permission.api.HasPermDimObjResult;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.api.PermissionService;
import kd.bos.permission.api.RoleInfo;
import kd.bos.permission.api.UserScopeResult;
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
import kd.bos.script.annotations.KSMethod;
import kd.bos.script.annotations.KSObject;
import kd.bos.service.ServiceFactory;
import kd.bos.service.TimeService;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.user.UserService;
import kd.bos.util.StringUtils;
import kd.sdk.annotation.ScriptDeprecated;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkService;

/**
 * <p>
 * Description: 权限服务访问类
 */
@KSObject
@SdkService(name = "权限服务")
public class PermissionServiceHelper
{
    /**
     * Column alias for the form id of a function-permission row. getPermObjectsByNumber uses it in
     * its SQL, as the join key against the app-form pairs, and as the join key against the entity
     * design rows.
     */
    private static final String FUNCPERM_ENTID = "funcperm_entid";
	/**
	 * Alias for the app id column of the app-form DataSet. It is carried through every join in
	 * getPermObjectsByNumber and is the key of the final join with the deployed-app rows.
	 */
	private static final String BURF_APPID = "burf_appid";
	/**
	 * Key of the name entry in each map that getPermObjectsByNumber returns; the sort comparator
	 * there reads the same key.
	 */
	private static final String PERM_ITEM_NAME = "permItemName";
	/**
	 * Aliases for the permission item id and its localized name, selected from t_perm_permitem_l
	 * and copied into the result maps of getPermObjectsByNumber.
	 */
	private static final String FUNCPERM_PERM_ITEM_ID = "funcperm_permItemId";
	private static final String FUNCPERM_PERM_ITEM_NAME = "funcperm_permItemName";

	@Deprecated
	@SdkInternal
	public static final String userapp_entityID = "perm_userapp";
	
    @Deprecated
    @SdkInternal
	public static final String admin_entityID = "perm_admin";

    @Deprecated
    @SdkInternal
	public static final String superuser_entityID = "perm_superuser";
	
	@SdkInternal
	@Deprecated
	public static final String baseService_bizAppID = "83bfebc8000037ac";
	
	/**
	 * The org-based role assignment overloads below pass this entity number as the dimension type,
	 * where the other overloads take a caller-supplied dimType.
	 */
	@SdkInternal
	@Deprecated
	public static final String ENTITY_ORG = "bos_org";
	
	@SdkInternal
	@Deprecated
	public static final String ENTITY_ORG_STRUCTURE = "bos_org_structure";
	
	@SdkInternal
	@Deprecated
	public static final String ENTITY_PERM_DIRECTOR = "perm_director";
	
	@SdkInternal
	@Deprecated
	public static final String TREETYPE_MAINDATACTRL = "16";
	
	/**
	 * 超级管理员类型
	 */
	public static final String ADMINTYPE_SUPERADMIN = "10";

	/**
	 * 组织管理员类型
	 */
	public static final String ADMINTYPE_ORGADMIN = "20";

	@Deprecated
	@SdkInternal
	public static List<Long> getUserOrgs(long userId)
	{
		// Returns the service's list as it comes back; this method does no null or empty handling.
		return getService().getUserOrgs(userId);
	}
	
	/**
	 * 获取PermissionService服务代理
	 * @return PermissionService服务代理
	 */
	private static PermissionService getService()
	{
		// Resolves the proxy on every call instead of caching it, so each public helper in this
		// class does one ServiceFactory lookup before its remote call.
		return ServiceFactory.getService(PermissionService.class);
	}
	
	/**
	 * 判断是否有权限
	 * 
	 * @param userId
	 *            用户ID
	 * @param entityNum
	 *            实体编码
	 * @param permItemId
	 *            权限项
	 * @return boolean
	 */
	@Deprecated
	@SdkInternal
	public static boolean hasPermission(final Long userId, final String entityNum, final String permItemId)
	{
		// Returns true exactly when the service reports at least one organization where the user
		// holds the permission item on the entity. A null list and an empty list both give false.
		// For example, orgs [100, 200] gives true and [] gives false.
		List<Long> permOrgs = getService().getAllPermissionOrgs(userId, entityNum,
				permItemId);
		return permOrgs != null && !permOrgs.isEmpty();
	}

    // 检查功能权限
    @Deprecated
    @SdkInternal
    public static int checkFunctionPermission(long userID, long orgID, String entityNum, String permitItemID) {
        // Returns the service's int code unchanged. The appId overload below falls back to this
        // method when the app is not open to all users.
        return getService().checkFunctionPermission(userID, orgID, entityNum, permitItemID);
    }

    /**
     * 检查功能权限，应用为所有用户可用时直接返回有权限
     *
     * @param appId
     * @param userId
     * @param orgId
     * @param entityNum
     * @param permitItemID
     * @return
     */
    @Deprecated
    @SdkInternal
    public static int checkFunctionPermission(String appId, long userId, long orgId, String entityNum, String permitItemID) {
        // isAllUserApp stays false when appId is null or empty. Such calls skip the app metadata
        // lookup and go straight to the per-user check.
        boolean isAllUserApp = false;
        if (StringUtils.isNotEmpty(appId)) {
            // The id is first mapped to an app number, because the cache is looked up by number.
            // The AppInfo is used without a null check, so appId must name an app that
            // AppMetadataCache knows.
            AppInfo appInfo = AppMetadataCache.getAppInfo(AppMetadataCache.getAppNumberById(appId));
            isAllUserApp = appInfo.isAllUserApp();
        }
        // An app open to all users returns 1 without contacting the permission service, and
        // userId, orgId, entityNum and permitItemID are then ignored. For example, the id of an
        // all-user app gives 1 for any user. Any other app, or no appId, gives whatever the
        // four-argument check returns.
        if (isAllUserApp) {
            return 1;
        }
        return PermissionServiceHelper.checkFunctionPermission(userId, orgId, entityNum, permitItemID);
    }

    // 按维度检查功能权限
    @Deprecated
    @SdkInternal
    public static int checkFunctionPermission(long userId, long dimObjId, String entityNum, String permItemId, String dimType) {
        // Dimension form: dimObjId and dimType go to checkFuncPermByDim, a different service
        // method from the organization-based overloads above.
        return getService().checkFuncPermByDim(userId, dimObjId, entityNum, permItemId, dimType);
    }

    /**
     * 判断用户是否拥有指定实体的'新增'权限
     * 
     * @param userID
     *            用户ID
     * @param entityNum
     *            实体编码
     * @return boolean
     */
    @Deprecated
    @SdkInternal
    public static boolean hasNewPermission(final long userID, final String entityNum) {
        // Form without an app id. The overload further down that takes appId forwards to a
        // separate service signature.
        return getService().hasNewPermission(userID, entityNum);
    }
    
    /**
     * 判断用户是否拥有指定实体的指定权限项
     * 
     * @param userID
     *            用户ID
     * @param entityNum
     *            实体编码
     * @param permItemId
     *            权限项
     * @return boolean
     */
    @Deprecated
    @SdkInternal
    public static boolean hasSpecificPerm(final long userID, final String entityNum, final String permItemId) {
        // Form without an app id. Overloads further down add appId, or appId plus orgViewType, and
        // each calls its own service signature.
        return getService().hasSpecificPerm(userID, entityNum, permItemId);
    }

    // 检查是否有查看权限
    @Deprecated
    @SdkInternal
    public static boolean hasViewPermission(final long userId, final String entityNum) {
        // Form without an app id. The three-argument hasViewPermission further down forwards a
        // caller-supplied app id instead.
        return getService().hasViewPermission(userId, entityNum);
    }
    
    @SdkInternal
    public static boolean isBindingAddNewPermission(String entityNum)
    {
    	// Takes no user, so the answer is about the entity's add-new binding and is the same for
    	// every user.
        return getService().isBindingAddNewPerm(entityNum);
    }
    
    @SdkInternal
    public static boolean isBindingViewPermission(String entityNum)
    {
    	// Entity-level question like the add-new binding above; no user is involved.
        return getService().isBindingViewPerm(entityNum);
    }

    /**
     * 是否有业务单元上绑定过操作权限点
     * @param entityNum
     * @return boolean
     */
    public static boolean hasBindingFunctionPerm(String entityNum) {
    	// Entity-level check with no user argument, so it says nothing about what any particular
    	// user may do.
        return getService().hasBindingFunctionPerm(entityNum);
    }

    /**
     * 复制用户权限
     * 
     * @param sourceUserId
     *            源用户ID
     * @param targetUserId
     *            目标用户ID
     * @param copyUserPerm
     *            是否复制用户权限分配(用户数据权限 + 用户功能权限)
     * @param copyRole
     *            是否复制角色分配(包含自定义角色、系统默认角色)
     * @param copyDisFunPerm
     *            是否复制拒绝权限
     */
    @Deprecated
    @ScriptDeprecated
    public static void copyUserPermission(long sourceUserId, long targetUserId, boolean copyUserPerm, boolean copyRole,
            boolean copyDisFunPerm) {
        // The three flags are passed in order, so swapping copyRole and copyDisFunPerm at a
        // call site would copy the wrong data without any error.
        getService().copyUserPermission(sourceUserId, targetUserId, copyUserPerm, copyRole, copyDisFunPerm);
    }

    /**
     * 复制用户权限 licAssignMsg接收用户授权失败时关于授权数量不足的提示信息
     * 
     * @param sourceUserId
     *            源用户ID
     * @param targetUserId
     *            目标用户ID
     * @param copyUserPerm
     *            是否复制用户权限分配(用户数据权限 + 用户功能权限)
     * @param copyRole
     *            是否复制角色分配(包含自定义角色、系统默认角色)
     * @param copyDisFunPerm
     *            是否复制拒绝权限
     */
    @Deprecated
    @ScriptDeprecated
    public static void copyUserPermission(long sourceUserId, long targetUserId, boolean copyUserPerm, boolean copyRole,
            boolean copyDisFunPerm, StringBuilder licAssignMsg) {
        // licAssignMsg is handed to the service for license-shortage text. The builder belongs to
        // the caller, who reads it after the call returns.
        final PermissionService permissionService = (PermissionService) ServiceFactory
                .getService(PermissionService.class);
        permissionService.copyUserPermission(sourceUserId, targetUserId, copyUserPerm, copyRole, copyDisFunPerm,
                licAssignMsg);
    }

    /**
     * 复制用户权限
     * 
     * @param sourceUserId
     *            源用户ID
     * @param targetUserId
     *            目标用户ID
     * @param copyUserPerm
     *            是否复制用户权限分配(用户数据权限 + 用户功能权限)
     * @param copyRole
     *            是否复制角色分配(包含自定义角色、系统默认角色)
     * @param copyBizRole
     *            是否复制业务角色的分配关系
     * @param copyDisFunPerm
     *            是否复制拒绝权限
     */
    @Deprecated
    @ScriptDeprecated
    public static void copyUserPermission(long sourceUserId, long targetUserId, boolean copyUserPerm, boolean copyRole,
            boolean copyBizRole, boolean copyDisFunPerm, StringBuilder licAssignMsg) {
        // Adds copyBizRole between copyRole and copyDisFunPerm. Because the flags are positional
        // booleans, moving a call from the overload without it needs care with argument order.
        final PermissionService permissionService = (PermissionService) ServiceFactory
                .getService(PermissionService.class);
        permissionService.copyUserPermission(sourceUserId, targetUserId, copyUserPerm, copyRole, copyBizRole,
                copyDisFunPerm, licAssignMsg);
    }

    @ScriptDeprecated
    public static void copyUserPermission(long sourceUserId, List<Long> targetUserIds, boolean copyUserPerm,
            boolean copyRole, boolean copyBizRole, boolean copyDisFunPerm, StringBuilder licAssignMsg) {
        // Batch form that sends the whole target list to the service in one call. The two
        // loop-based list overloads below make one remote call per target instead.
        final PermissionService permissionService = (PermissionService) ServiceFactory
                .getService(PermissionService.class);
        permissionService.copyUserPermission(sourceUserId, targetUserIds, copyUserPerm, copyRole, copyBizRole,
                copyDisFunPerm, licAssignMsg);
    }

    /**
     * 复制用户权限 批量目标用户
     * 
     * @param sourceUserId
     *            源用户ID
     * @param targetUserIds
     *            目标用户ID列表
     * @param copyUserPerm
     *            是否复制用户权限分配(用户数据权限 + 用户功能权限)
     * @param copyRole
     *            是否复制角色分配(包含自定义角色、系统默认角色)
     * @param copyDisFunPerm
     *            是否复制拒绝权限
     */
    @Deprecated
    @ScriptDeprecated
    public static void copyUserPermission(long sourceUserId, List<Long> targetUserIds, boolean copyUserPerm,
            boolean copyRole, boolean copyDisFunPerm) {
        // Loops locally, making one remote copy per target in list order. An exception for one
        // target ends the loop, so later targets are not attempted.
        for (Long targetUserId : targetUserIds) {
            PermissionServiceHelper.copyUserPermission(sourceUserId, targetUserId, copyUserPerm, copyRole,
                    copyDisFunPerm);
        }
    }

    /**
     * 复制用户权限 批量目标用户
     * 
     * @param sourceUserId
     *            源用户ID
     * @param targetUserIds
     *            目标用户ID列表
     * @param copyUserPerm
     *            是否复制用户权限分配(用户数据权限 + 用户功能权限)
     * @param copyRole
     *            是否复制角色分配(包含自定义角色、系统默认角色)
     * @param copyDisFunPerm
     *            是否复制拒绝权限
     */
    @Deprecated
    @ScriptDeprecated
    public static void copyUserPermission(long sourceUserId, List<Long> targetUserIds, boolean copyUserPerm,
            boolean copyRole, boolean copyDisFunPerm, StringBuilder licAssignMsg) {
        // Same loop as above, but every call gets the same licAssignMsg builder. Any text the
        // service appends for different targets therefore collects in one buffer.
        for (Long targetUserId : targetUserIds) {
            PermissionServiceHelper.copyUserPermission(sourceUserId, targetUserId, copyUserPerm, copyRole,
                    copyDisFunPerm, licAssignMsg);
        }
    }

    /**
     * 查询用户对应的业务应用
     * 
     * @param userID
     *            用户的id
     * @return 该用户拥有的业务应用id列表
     */
    public static List<String> getUserBizApps(Long userID) {
        // Returns the app id list the service produces for the user, without filtering or copying
        // it here.
        return getService().getUserBizApps(userID);
    }

    /**
     * 判断用户是否拥有指定业务应用
     * 
     * @param userID
     *            用户的id
     * @param appID
     *            业务应用id
     * @return 是否拥有该业务应用
     */
    public static Boolean checkUserBizApp(Long userID, String appID) {
        // Plain form that takes ids directly. The request-object overload below returns a
        // PermResult instead of a Boolean.
        return getService().checkUserBizApp(userID, appID);
    }

    /**
     * 判断用户是否拥有指定业务应用
     *
     * @param req
     *            请求参数
     * @return 操作结果
     */
    public static PermResult checkUserBizApp(CheckUserBizAppReq req) {
        // Request-object form. The outcome arrives wrapped in PermResult instead of as a bare
        // flag.
        return getService().checkUserBizApp(req);
    }

    /**
     * 超级管理员
     *
     * @param userId
     *            用户id
     * @return 是否是
     */
    public static boolean isSuperUser(long userId) {
        // Forwards the user id unchanged; no admin type is involved, unlike the isAdminUser
        // overloads below.
        return getService().isSuperUser(userId);
    }

    /**
     * 管理员(涵盖了系统级和组织级的所有管理员)
     *
     * @param userId
     *            用户id
     * @return 是否是
     */
    @ScriptDeprecated
    public static boolean isAdminUser(long userId) {
        // Single-argument form. The overloads below narrow the check with a type string or an
        // AdminType.
        return getService().isAdminUser(userId);
    }

    /**
     * 管理员(根据adminType识别以下管理范围)
     *
     * @param userId
     *            用户id
     * @return 是否是
     */
    @ScriptDeprecated
    public static boolean isAdminUser(long userId, String type) {
        // type is forwarded as a plain string. The AdminType overload further down reaches a
        // different service signature.
        return getService().isAdminUser(userId, type);
    }

    /**
     * 管理员(根据adminType识别以下管理范围)
     *
     * 可以拓展参数功能
     *
     * @param userId
     *            用户id
     * @return 是否是
     */
    public static boolean isAdminUserWithParaMap(long userId, String type, Map<String, Object> paraMap) {
        // paraMap goes to the service unchanged; this helper never reads it.
        return getService().isAdminUserWithParaMap(userId, type, paraMap);
    }

    /**
     * 管理员(根据adminType识别管理范围)
     *
     * @param userId
     *            用户id
     * @return 是否是
     */
    @ScriptDeprecated
    public static boolean isAdminUser(long userId, AdminType adminType) {
        // Typed form of the admin check. The string-type overload above calls a separate service
        // method.
        return getService().isAdminUser(userId, adminType);
    }

    @ScriptDeprecated
    public static boolean isAdminUserWithParaMap(long userId, AdminType adminType, Map<String, Object> paraMap) {
        // Typed admin check with an extra option map that passes through unread.
        return getService().isAdminUserWithParaMap(userId, adminType, paraMap);
    }

    @ScriptDeprecated
    public static AdminType getAdminType(long userId) {
        // Returns the service's classification of the user as an AdminType.
        return getService().getAdminType(userId);
    }

    /**
     * 管理员（三种形式：老超级/组织授权管理员/系统授权管理员）
     * 
     * @param adminUserId
     *            用户id
     * @return 管理员管辖范围组织id
     */
    @Deprecated
    @SdkInternal
    public static List<Long> getAdminChargeOrgs(Long adminUserId) {
        // Returns plain organization ids. getAdminChargeOrg below returns a HasPermOrgResult
        // scoped to an org view.
        return getService().getAdminChargeOrgs(adminUserId);
    }

    /**
     * 管理员（三种形式：老超级/组织授权管理员/系统授权管理员）
     * 
     * @param adminUserId
     *            用户id
     * @param orgViewType
     *            组织视图
     * @return 管理员管辖范围组织id，除老超管外返回的中心id为转换后的id
     */
    @Deprecated
    @SdkInternal
    public static HasPermOrgResult getAdminChargeOrg(Long adminUserId, String orgViewType) {
        // Fixes mustQueryAll to false, so the scope follows the admin's range type. The
        // three-argument overload can force the full query.
        return getService().getAdminChargeOrg(adminUserId, orgViewType, false);
    }

    /**
     * 管理员（三种形式：老超级/组织授权管理员/系统授权管理员）
     * 
     * @param adminUserId
     *            用户id
     * @param orgViewType
     *            组织视图
     * @param mustQueryAll
     *            是否一定要查授权给管理员的组织，并返回，区别于主业务场景的按范围类型
     * @return 管理员管辖范围组织id，除老超管外返回的中心id为转换后的id
     */
    @SdkInternal
    public static HasPermOrgResult getAdminChargeOrg(Long adminUserId, String orgViewType, boolean mustQueryAll) {
        // All three arguments go to the service unchanged.
        return getService().getAdminChargeOrg(adminUserId, orgViewType, mustQueryAll);
    }

    /**
     * 管理员（三种形式：老超级/组织授权管理员/系统授权管理员）
     *
     * 扩展参数功能
     *
     * @param adminUserId
     *            用户id
     * @param orgViewType
     *            组织视图
     * @param mustQueryAll
     *            是否一定要查授权给管理员的组织，并返回，区别于主业务场景的按范围类型
     * @return 管理员管辖范围组织id，除老超管外返回的中心id为转换后的id
     */
    public static HasPermOrgResult getAdminChargeOrgWithParaMap(Long adminUserId, String orgViewType,
            boolean mustQueryAll, Map<String, Object> paraMap) {
        // Same as the overload above plus an option map forwarded unread.
        return getService().getAdminChargeOrgWithParaMap(adminUserId, orgViewType, mustQueryAll, paraMap);
    }

    /**
     * 管理员（三种形式：老超级/组织授权管理员/系统授权管理员）
     * 
     * @param adminUserId
     *            用户id
     * @return 管理员管辖范围用户id
     */
    @Deprecated
    @SdkInternal
    public static List<Long> getAdminChargeUsers(Long adminUserId) {
        // Returns user ids as a plain list. The getAdminChargeUser overloads return a
        // UserScopeResult instead.
        return getService().getAdminChargeUsers(adminUserId);
    }

    /**
     * 管理员（三种形式：老超级/组织授权管理员/系统授权管理员）
     * 
     * @param adminUserId
     *            用户id
     * @return 管理员管辖人员
     */
    @Deprecated
    @SdkInternal
    public static UserScopeResult getAdminChargeUser(Long adminUserId) {
        // Same as calling the two-argument overload with mustQueryAll false.
        return getService().getAdminChargeUser(adminUserId, false);
    }

    /**
     * 管理员（三种形式：老超级/组织授权管理员/系统授权管理员）
     * 
     * @param adminUserId
     *            用户id
     * @param mustQueryAll
     *            是否一定要查授权给管理员的用户，并返回，区别于主业务场景的按范围类型
     * @return 管理员管辖人员
     */
    @Deprecated
    @SdkInternal
    public static UserScopeResult getAdminChargeUser(Long adminUserId, boolean mustQueryAll) {
        // mustQueryAll goes straight to the service; false gives the same result as the
        // one-argument overload.
        return getService().getAdminChargeUser(adminUserId, mustQueryAll);
    }

    /**
     * 管理员（三种形式：老超级/组织授权管理员/系统授权管理员）
     * 
     * @param req
     *            入参
     * @return 管理员管辖人员
     */
    public static UserScopeResult getAdminChargeUser(GetAdminChargeUserReq req) {
        // Request-object form. All options travel inside req.
        return getService().getAdminChargeUser(req);
    }

    /**
     * （当前只向下扩展老的系统授权管理员）返回额外的人员范围，带有强制开关
     * 
     * @param adminUserId
     *            adminUserId
     * @return 额外用户数据
     */
    @ScriptDeprecated
    public static List<Long> getAdminExtraUser(Long adminUserId) {
        // Costs two service round trips: one to read the old-admin switch and one for the users.
        // getAdminExtraUserWithParaMap avoids the first because the caller supplies the flag.
        final PermissionService permService = getService();

        // A fresh map holding only enableOldAdmin. Any other key the service might read is absent
        // in this path.
        Map<String, Object> paraMap = new HashMap<>(8);
        paraMap.put("enableOldAdmin", PermissionServiceHelper.hasEnableOldAdmin());

        return permService.getAdminExtraUserWithParaMap(adminUserId, paraMap);
    }

    /**
     * （当前只向下扩展老的系统授权管理员）返回额外的人员范围
     *
     * 将开关移到上游
     *
     * @param adminUserId
     *            adminUserId
     * @return 额外用户数据
     */
    public static List<Long> getAdminExtraUserWithParaMap(Long adminUserId, Map<String, Object> paraMap) {
        // The caller builds paraMap, typically including the enableOldAdmin flag that
        // getAdminExtraUser fills in itself.
        return getService().getAdminExtraUserWithParaMap(adminUserId, paraMap);
    }

    @ScriptDeprecated
    public static List<String> getAdminChargeApps(Long adminUserId) {
        // One-argument form. The overload below adds an option map and calls a different service
        // signature.
        return getService().getAdminChargeApps(adminUserId);
    }

    /**
     * 获取管理员管理的应用范围
     * 
     * @param adminUserId
     *            用户id
     * @param paraMap
     *            拓展参数
     * @return 管理员管辖应用ids
     */
    @ScriptDeprecated
    public static List<String> getAdminChargeApps(Long adminUserId, Map<String, Object> paraMap) {
        // paraMap is forwarded unread.
        return getService().getAdminChargeApps(adminUserId, paraMap);
    }

    /**
     * 查询管理员同时具有的两种管理员权限及相对应的应用id
     * 
     * @return 管理员id 及对应的老admin 管控的应用 和 新admin管控的应用
     */
    @ScriptDeprecated
    public static AdminAppResult getAdminApps(Long userId) {
        // One-argument form. The overload below adds returnExtAppId and calls its own service
        // signature.
        return getService().getAdminApps(userId);
    }

    public static AdminAppResult getAdminApps(Long userId, boolean returnExtAppId) {
        // returnExtAppId is forwarded as given; no default is applied here.
        return getService().getAdminApps(userId, returnExtAppId);
    }

    /**
     * 根据实体明细
     *
     * @param userId
     *            用户id
     * @param entityNum
     *            实体number
     * @return 字段权限规则-有顺序
     */
    @Deprecated
    @SdkInternal
    public static Map<Long, FieldControlRule> getAllFieldControlRule(long userId, String entityNum) {
        // Passes an empty app id, while the three-argument getAllFieldControlRule further down
        // lets the caller choose one. The map is returned as the service produced it.
        return getService().getAllFieldControlRule(userId, "", entityNum);
    }
    
    /**
     * 根据应用ID获取无查看权限菜单明细
     *
     * @param userId
     *            用户id
     * @param appId
     *            应用Id
     * @return 无查看权限菜单明细
     */
    @ScriptDeprecated
    public static List<String> getAllNoPermMenuIdsByAppId(Long userId, String appId) {
        // Returns the service's list of menu ids the user cannot view within the given app.
        return getService().getAllNoPermMenuIdsByAppId(userId, appId);
    }

    /**
     * 批量获取指定应用对应的不存在权限的菜单
     * 
     * @param userId
     * @param appIdSet
     * @return
     */
    public static Map<String, Set<String>> getUserNoPermMenuByBatchApp(Long userId, Set<String> appIdSet) {
        // Batch form of the menu query: one call covers every app in appIdSet, and the result is
        // keyed per app.
        return getService().getUserNoPermMenuByBatchApp(userId, appIdSet);
    }

    /**
     * 给组织授予角色（高并发）
     * 
     * @param roleId
     *            角色id
     * @param assignInfo
     *            给组织授予用户信息
     * @param orgInfo
     *            组织及组织ID对应的是否包含子组织信息 true 包含，false 不包含
     * @param ifAdd
     *            true 新增，false 删除 授权
     * @return true 成功，false 失败
     */
    @SdkInternal
    @Deprecated
    public static boolean roleAssignOrgUser(final String roleId, final Map<Long, List<Long>> assignInfo,
            final Map<Long, Boolean> orgInfo, final boolean ifAdd) {
        // Uses ENTITY_ORG as the dimension type. assignInfo maps each organization id to the user
        // ids being granted the role, and orgInfo says per organization whether sub-organizations
        // are included.
        return getService().roleAssignOrgUser(roleId, ENTITY_ORG, assignInfo, orgInfo, ifAdd);
    }

    @Deprecated
    @SdkInternal
    public static boolean roleAssignOrgUser(String roleId, Map<Long, List<Long>> assignInfo,
            Map<Long, Boolean> orgInfo, boolean ifAdd, String source, Long bizRoleId) {
        // Goes to the same five-argument service method as the four-argument form, with ENTITY_ORG
        // as the dimension type.
        return getService().roleAssignOrgUser(roleId, ENTITY_ORG, assignInfo, orgInfo, ifAdd);
    }

    /**
     * 给维度授予角色（高并发）
     * 
     * @param roleId
     *            角色id
     * @param assignInfo
     *            给组织授予用户信息
     * @param dimObjInfo
     *            维度对象ID对应的是否包含下级信息 true 包含，false 不包含
     * @param ifAdd
     *            true 新增，false 删除 授权
     * @return true 成功，false 失败
     */
    @Deprecated
    @SdkInternal
    public static boolean roleAssignOrgUser(String roleId, String dimType, Map<Long, List<Long>> assignInfo, Map<Long, Boolean> dimObjInfo, boolean ifAdd, String source, Long bizRoleId) {
        // dimType replaces the fixed org entity number. The Long keys of assignInfo and dimObjInfo
        // must be ids of objects in that dimension.
        return getService().roleAssignOrgUser(roleId, dimType, assignInfo, dimObjInfo, ifAdd);
    }

    /**
     * 给维度授予角色（高并发）
     * 
     * @param roleId
     *            角色id
     * @param assignInfo
     *            给组织授予用户信息
     * @param dimObjInfo
     *            维度对象ID对应的是否包含下级信息 true 包含，false 不包含
     * @param ifAdd
     *            true 新增，false 删除 授权
     * @return true 成功，false 失败
     */
    @SdkInternal
    @Deprecated
    public static boolean roleAssignOrgUser(String roleId, String dimType, Map<Long, List<Long>> assignInfo,
            Map<Long, Boolean> dimObjInfo, boolean ifAdd) {
        // Same routing as the seven-argument form above: the role, dimType, the two maps and ifAdd
        // go to the service unchanged.
        return getService().roleAssignOrgUser(roleId, dimType, assignInfo, dimObjInfo, ifAdd);
    }

    /**
     * 给用户维度角色授权
     * 
     * @param roleId
     *            角色id
     * @param assignInfo
     *            给组织授予用户信息
     * @param dimObjInfo
     *            维度对象ID对应的是否包含下级信息 true 包含，false 不包含
     * @param ifAdd
     *            true 新增，false 删除 授权
     * @return true 成功，false 失败
     */
    @SdkInternal
    @Deprecated
    public static boolean roleAssignOrgUser(String roleId, Map<Long, List<Object[]>> assignInfo, String dimType,
            Map<Long, Boolean> dimObjInfo, boolean ifAdd) {
        // The assignInfo lists hold Object arrays instead of plain user ids. The service call also
        // places assignInfo before dimType, unlike the Long-list overloads.
        return getService().roleAssignOrgUser(roleId, assignInfo, dimType, dimObjInfo, ifAdd);
    }

    /**
     * 给用户维度角色授权
     * 
     * @param roleId
     *            角色id
     * @param assignInfo
     *            给组织授予用户信息
     * @param dimObjInfo
     *            维度对象ID对应的是否包含下级信息 true 包含，false 不包含
     * @param ifAdd
     *            true 新增，false 删除 授权
     * @return true 成功，false 失败
     */
    @Deprecated
    @SdkInternal
    public static boolean roleAssignOrgUser(String roleId, Map<Long, List<Object[]>> assignInfo, String dimType,
            Map<Long, Boolean> dimObjInfo, boolean ifAdd, String source, Long bizRoleId) {
        // Same service call as the Object-array overload just above.
        return getService().roleAssignOrgUser(roleId, assignInfo, dimType, dimObjInfo, ifAdd);
    }

    /**
     * 给用户授予角色（高并发）
     * 
     * @param roleId
     *            角色id
     * @param assignInfo
     *            给用户授予组织信息
     * @param orgInfo
     *            组织及组织ID对应的是否包含子组织信息 true 包含，false 不包含
     * @param ifAdd
     *            true 新增，false 删除 授权
     * @return true 成功，false 失败
     */
    @SdkInternal
    @Deprecated
    public static boolean roleAssignUserOrg(String roleId, Map<Long, List<Long>> assignInfo,
            Map<Long, Boolean> orgInfo, boolean ifAdd) {
        // Mirror of roleAssignOrgUser keyed by user. assignInfo maps each user id to organization
        // ids, with ENTITY_ORG as the dimension type.
        return getService().roleAssignUserOrg(roleId, ENTITY_ORG, assignInfo, orgInfo, ifAdd);
    }

    /**
     * 给用户授予角色（高并发）
     * 
     * @param roleId
     *            角色id
     * @param assignInfo
     *            给用户授予组织信息
     * @param orgInfo
     *            组织及组织ID对应的是否包含子组织信息 true 包含，false 不包含
     * @param ifAdd
     *            true 新增，false 删除 授权
     * @return true 成功，false 失败
     */
    @SdkInternal
    @Deprecated
    public static boolean roleAssignUserOrg(final String roleId, final String dimType,
            final Map<Long, List<Long>> assignInfo, final Map<Long, Boolean> orgInfo, final boolean ifAdd) {
        // dimType is forwarded, so the organization ids in assignInfo and orgInfo must be ids of
        // objects in that dimension.
        return getService().roleAssignUserOrg(roleId, dimType, assignInfo, orgInfo, ifAdd);
    }

    /**
     * 给用户授予角色（高并发）
     * 
     * @param roleId
     *            角色id
     * @param assignInfo
     *            给用户授予组织信息
     * @param dimObjInfo
     *            维度对象ID对应的是否包含下级信息 true 包含，false 不包含
     * @param ifAdd
     *            true 新增，false 删除 授权
     * @return true 成功，false 失败
     */
    @SdkInternal
    @Deprecated
    public static boolean roleAssignUserOrg(final String roleId, final Map<Long, List<Object[]>> assignInfo,
            final String dimType, final Map<Long, Boolean> dimObjInfo, final boolean ifAdd) {
        // Object-array form. assignInfo comes before dimType in both this signature and the
        // service call.
        return getService().roleAssignUserOrg(roleId, assignInfo, dimType, dimObjInfo, ifAdd);
    }

    @Deprecated
    @SdkInternal
    public static boolean roleAssignUserOrg(final String roleId, final String dimType,
            final Map<Long, List<Long>> assignInfo, final Map<Long, Boolean> orgInfo, final boolean ifAdd,
            String source, Long bizRoleId) {
        // Reaches the same five-argument service method as the overload with the matching first
        // five parameters.
        return getService().roleAssignUserOrg(roleId, dimType, assignInfo, orgInfo, ifAdd);
    }

    /**
     * 给用户授予角色（高并发）
     * 
     * @param roleId
     *            角色id
     * @param assignInfo
     *            给用户授予组织信息
     * @param dimObjInfo
     *            维度对象ID对应的是否包含下级信息 true 包含，false 不包含
     * @param ifAdd
     *            true 新增，false 删除 授权
     * @return true 成功，false 失败
     */
    @Deprecated
    @SdkInternal
    public static boolean roleAssignUserOrg(final String roleId, final Map<Long, List<Object[]>> assignInfo,
            final String dimType, final Map<Long, Boolean> dimObjInfo, final boolean ifAdd, String source,
            Long bizRoleId) {
        // Reaches the same service method as the Object-array overload above.
        return getService().roleAssignUserOrg(roleId, assignInfo, dimType, dimObjInfo, ifAdd);
    }

    /**
     * 给用户授权角色（高并发）
     * 
     * @param userId
     *            用户id
     * @param assignInfo
     *            给用户授权角色信息
     * @param orgInfo
     *            组织及组织ID对应的是否包含子组织信息 true 包含，false 不包含
     * @param ifAdd
     *            true 新增，false 删除 授权
     * @return true 成功，false 失败
     */
    @Deprecated
    @SdkInternal
    public static boolean userAssignRole(final Long userId, final Map<Long, List<String>> assignInfo,
            final Map<Long, Boolean> orgInfo, final boolean ifAdd) {
        // Grants or removes roles for one user on the org dimension. The role ids in each list are
        // Strings, matching the String role ids used elsewhere in this class, and the Long keys
        // line up with orgInfo.
        return getService().userAssignRole(userId, ENTITY_ORG, assignInfo, orgInfo, ifAdd);
    }
	
    /**
     * 给用户授权角色（高并发）
     * 
     * @param userId
     *            用户id
     * @param assignInfo
     *            给用户授权角色信息
     * @param orgInfo
     *            维度对象ID对应的是否包含下级信息 true 包含，false 不包含
     * @param ifAdd
     *            true 新增，false 删除 授权
     * @return true 成功，false 失败
     */
    @Deprecated
    @SdkInternal
    public static boolean userAssignRole(final Long userId, final String dimType,
    		final Map<Long, List<String>> assignInfo, final Map<Long, Boolean> orgInfo, final boolean ifAdd) {
    	// Same as above, with the dimension type chosen by the caller instead of ENTITY_ORG.
    	return getService().userAssignRole(userId, dimType, assignInfo, orgInfo, ifAdd);
    }

    /**
     * 给用户授权角色（高并发）
     * 
     * @param userId
     *            用户id
     * @param assignInfo
     *            给用户授权角色信息
     * @param orgInfo
     *            维度对象ID对应的是否包含下级信息 true 包含，false 不包含
     * @param ifAdd
     *            true 新增，false 删除 授权
     * @return true 成功，false 失败
     */
    @Deprecated
    @SdkInternal
    public static boolean userAssignRole(final Long userId, final Map<Long, List<Object[]>> assignInfo,
            final String dimType, final Map<Long, Boolean> orgInfo, final boolean ifAdd) {
        // Object-array form for a single user. The service call keeps assignInfo before dimType.
        return getService().userAssignRole(userId, assignInfo, dimType, orgInfo, ifAdd);
    }
	
	/**
	 * 查询某个业务表单上的操作规则（数据操作规则）
	 * @param entityNum 业务表单编码
	 * @param operationType 操作编码
	 * @return DataRule 
	 */
	@Deprecated
	@SdkInternal
	public static DataRule getOperationRule(String entityNum, String operationType) {
		// Passes a null app id. The three-argument overload below forwards one supplied by the
		// caller.
		return getService().getOperationRule(null, entityNum, operationType);
	}
	
	/**
	 * 查询某个业务表单上的操作规则（数据操作规则）
	 * @param appId 以ID的形式传递
	 * @param entityNum 业务表单编码
	 * @param operationType 操作编码
	 * @return DataRule 
	 */
	@Deprecated
	@SdkInternal
	public static DataRule getOperationRule(String appId, String entityNum, String operationType) {
		// Forwards appId as given, so a null appId here behaves like the two-argument overload.
		return getService().getOperationRule(appId, entityNum, operationType);
	}
	
	/**
	 * 获取操作规则过滤菜单FILTER
	 * 
	 * @param appId
	 *            业务应用的ID
	 * @param entityNum
	 *            实体的编码
	 * @param operationKey
	 *            操作的编码
	 * @param sbNotMatchTips
	 *            当前无法获取规则以及发生异常时的提示信息，可用于查询为空时的业务提示
	 * @param userId
	 *            用户id
	 * @return QFilter
	 */
    public static QFilter getOperationRuleFilter(Long userId, String appId, String entityNum, String operationKey,
            StringBuilder sbNotMatchTips) {
        // sbNotMatchTips is an output buffer the service may fill with a hint when no rule
        // applies. Callers read it after the call, for example when the filtered query comes back
        // empty.
        return getService().getOperationRuleFilter(userId, appId, entityNum, operationKey, sbNotMatchTips);
    }

	/**
	 * 获取操作规则过滤菜单FILTER
	 * 
	 * @param appId
	 *            业务应用的ID
	 * @param entityNum
	 *            实体的编码
	 * @param operationKey
	 *            操作的编码
	 * @param sbNotMatchTips
	 *            当前无法获取规则以及发生异常时的提示信息，可用于查询为空时的业务提示
	 * @return QFilter
	 */
	@ScriptDeprecated
	@Deprecated
	public static QFilter getOperationRuleFilter(String appId, String entityNum, String operationKey, StringBuilder sbNotMatchTips) {
		// Form without a user id. It reaches a different service signature instead of supplying a
		// user here.
		return getService().getOperationRuleFilter(appId, entityNum, operationKey, sbNotMatchTips);
	}
	
	/**
	 * 给用户授管理员的权限
	 * 
	 * @param paramList
	 *            管理员参数列表
	 */
	@SdkInternal
	public static void modifyUserAsOrgAdmin(List<AdminParam> paramList)
	{
		// Each AdminParam in the list goes to the service in one call; nothing is checked or split
		// up here.
		getService().modifyUserAsOrgAdmin(paramList);
	}
	
	/**
	 * 判断指定用户在指定实体上是否有指定操作键的总管权限
	 * 
	 * @param appId
	 *            应用id
	 * @param entityNum
	 *            实体编码
	 * @param operateKey
	 *            操作键
	 * @param userID
	 *            用户id
	 * @param orgID
	 *            组织id，可为空
	 * @return true--表示有对应管理员权限 false--表示没有对应权限
	 */
	@ScriptDeprecated
	public static Boolean isDirector(String appId, String entityNum, String operateKey, Long userID, Long orgID) {
		// 默认为否
		Boolean isDirector = Boolean.FALSE;
		// Each condition becomes one QFilter on perm_director. The four base filters narrow the
		// rows by app, entity type, operation key and director user.
		QFilter appFilter = new QFilter("operationruleobj.bizapp.id", "=", appId);
		QFilter entityFilter = new QFilter("operationruleobj.entitytype", "=", entityNum);
		QFilter opKeyFilter = new QFilter("operationruleobj.operationrule.operation_key", "=", operateKey);
		QFilter userFilter = new QFilter("director", "=", userID);
		// Left null until the branch below picks a four- or five-element array.
		QFilter[] qFilters = null;
		// 只要判断是否存在，拼filter仅传所需字段
		if (orgID == null) {
			// With no org id, no org condition is added, so a director row for any organization
			// satisfies the check.
			qFilters = new QFilter[] { appFilter, entityFilter, opKeyFilter, userFilter };
		} else {
			// With an org id, the row must match that organization exactly; sub-organizations are
			// not expanded here.
			QFilter orgFilter = new QFilter("org", "=", orgID);
			qFilters = new QFilter[] { appFilter, entityFilter, opKeyFilter, userFilter, orgFilter };
		}
		// Only existence is tested, so no fields are loaded. For example, a single row for app A,
		// entity E, key K, user 7 and org 3 makes isDirector(A,E,K,7,null) and
		// isDirector(A,E,K,7,3) true, and isDirector(A,E,K,7,4) false.
		isDirector = QueryServiceHelper.exists(ENTITY_PERM_DIRECTOR, qFilters);
		
		return isDirector;
	}
	
	/**
	 * 获取指定用户在指定实体上指定操作上的总管权限管控范围
	 * 
	 * @param appId
	 *            应用id
	 * @param entityNum
	 *            实体
	 * @param operateKey
	 *            操作
	 * @param userID
	 *            用户id
	 * @return List<Long> --总管权限管控范围(组织列表)
	 */
	@ScriptDeprecated
	public static List<Long> getDirectorChargeOrgs(String appId, String entityNum, String operateKey, Long userID) {
		// Returned as is when nothing matches, so callers get an empty list and never null.
		List<Long> inchargeOrgs = new ArrayList<Long>();
		// ORM.query returns DynamicObjects whose org property is itself a DynamicObject; the loop
		// below reads its primary key.
		ORM orm = ORM.create();
		String selectFields = "id, org.id";
		QFilter entityFilter = new QFilter("operationruleobj.entitytype.id", "=", entityNum);
		QFilter operateKeyFilter = new QFilter("operationruleobj.operationrule.operation_key", "=", operateKey);
		// Compared with isDirector, the rule object here must also pass the objenabled filter, the
		// entity type is compared through its id, and there is no org filter, so every matching
		// row adds its organization.
		QFilter objenabledFilter = new QFilter("operationruleobj.objenabled", "=", "1");
		QFilter directorFilter = new QFilter("director.id", "=", userID);
		QFilter appFilter = new QFilter("operationruleobj.bizapp.id", "=", appId);
		QFilter[] filters = new QFilter[] { entityFilter, operateKeyFilter, objenabledFilter, directorFilter, appFilter };
		
		// The null check guards against the query returning null. An empty result also returns the
		// empty list early.
		List<DynamicObject> list = orm.query(ENTITY_PERM_DIRECTOR, selectFields, filters);
		if (list == null || list.size() == 0) {
			return inchargeOrgs;
		}
		DynamicObject org = null;
		for (DynamicObject director : list) {
			// Each row must carry an org, because getPkValue is called on it directly, and its key
			// is cast to Long. Duplicates are kept: two rows for org 5 put 5 in the list twice.
			org = director.getDynamicObject("org");
			inchargeOrgs.add((Long) org.getPkValue());
		}
		return inchargeOrgs;
	}
	
	/**
	 * 获取用户的功能权限
	 * 
	 * @param userId
	 *            用户id
	 * @return String--json字符串
	 */
	@ScriptDeprecated
	public static String getUsableEntitiesInfo(Long userId) {
		// Static form that takes the user id directly. The result is a JSON string, which callers
		// must parse.
		return getService().getUsableEntitiesInfo(userId);
	}
	/**
	 * 获取用户可用的表单信息
	 * @param req
	 * @return String--json字符串
	 */
	public String getUsableEntitiesInfo(GetUsableEntitiesInfoReq req) {
		// Instance method, so callers need a PermissionServiceHelper object even though no
		// instance state is used.
		return getService().getUsableEntitiesInfo(req);
	}
	
	/**
	 * 根据用户+实体编码 获取规则汇总后的字段权限值
	 * @param userId
	 * @param entityNum
	 * @return
	 */	
	@Deprecated
	@SdkInternal
	public static FieldControlRule getFieldRulesSum(Long userId, String entityNum) {
		// Passes an empty app id. The three-argument getFieldRulesSum further down lets the caller
		// supply one.
		return getService().getFieldRulesSum(userId, "", entityNum);
	}
	
	/**
	 * 获取应用对应的用户
	 *
	 * @param appId
	 * @return
	 */
	@Deprecated
	@ScriptDeprecated
	public static Set<Long> getAppUser(String appId) {
		// Returns the service's set of user ids tied to the app.
		return getService().getAppUser(appId);
	}
	
	@ScriptDeprecated
	public static Set<Long> getUidByPermItem(GetUidByPermItemReq req){
		// Request-object form. Which permission item and scope are meant is carried inside req.
		return getService().getUidByPermItem(req);
	}
	
	@SdkInternal
	public static Map<String, List<String>> getAppEntityByRoleSet(Set<String> roleIdSet) {
		// Maps each key the service produces to a list of entity numbers for the given role ids.
		return getService().getAppEntityByRoleSet(roleIdSet);
	}
	
	public static Set<String> getRolesByUser(Long userId) {
		// Returns the role ids the service reports for the user, as a set of Strings.
		return getService().getRolesByUser(userId);
	}
	
	/**
	 * 清除组织数据变更时，需要同步清除的缓存
	 * 
	 * @return boolean
	 */
	public static boolean clearAllCache() {
		// Asks the service to clear its caches and returns whatever flag it reports.
		return getService().clearAllCache();
	}
	
	/**
	 * 清除是否开启老管控缓存
	 * 
	 */
	@ScriptDeprecated
	public static boolean clearHasEnableOldAdmin() {
		// Clears only the cached old-admin switch that hasEnableOldAdmin reads, so the next call
		// reads it again.
		return getService().clearHasEnableOldAdmin();
	}
	
	/**
	 * 获取角色信息
	 * 
	 * @param roleId
	 * @return RoleInfo
	 */
	public static RoleInfo getRoleInfos(String roleId) {
		// Looks up one role by its String id.
		return getService().getRoleInfos(roleId);
	}
	
    /**
     * ORM模式转换ruleJson为query表达式
     * 
     * @param entityType
     *            表单对象
     * @param ruleJson
     *            规则化简后的ruleJson(FilterCondition)
     * @param convertRuleMap
     *            已经翻译过的规则列表
     * @param convertRuleRowMap
     *            已经翻译过的规则块列表
     * @return
     */
	@Deprecated
    @SdkInternal
    public static QFilter convertRule(MainEntityType entityType, String ruleJson, Map<String, QFilter> convertRuleMap,
            Map<String, QFilter> convertRuleRowMap) {

        // 带入已经翻译过的规则列表查询是否有匹配规则
        QFilter resultRuleQFilter = convertRuleMap.get(ruleJson);
        // convertRuleMap is a cache keyed by the exact ruleJson text, so two JSON strings that
        // differ only in whitespace are converted separately. A hit returns the stored QFilter
        // object itself, which earlier callers share.
        if (resultRuleQFilter != null) {
            return resultRuleQFilter;
        }
        // 未存在直接转换
        QFilter q = getQFilterFromFilterGridJsonStr(entityType, ruleJson);
        // The JSON is parsed first. The base-data conditions are then rewritten into id lists
        // using convertRuleRowMap, which keeps per-condition results across rules so an identical
        // condition is queried only once.
        q = convertQFilter(entityType, q, convertRuleRowMap);
        // 规则集转换完毕
        convertRuleMap.put(ruleJson, q);
        // Both maps are mutated and must be non-null. Reusing the same pair across calls is what
        // makes repeated rules cheap, at the price of holding results captured at first
        // conversion.
        return q;
    }
    
    /**
     * 保存实体应用对应关系
     *
     * @param entityAppMap
     *            实体-应用对应关系 应用-实体
     * @param errorInfo
     *            保存失败信息
     * @return 是否更新成功
     */
    @SdkInternal
    public static boolean saveEntityAppRelation(Map<String, List<String>> entityAppMap, StringBuilder errorInfo) {
        // entityAppMap goes to the service in one call; failure text, if any, lands in the
        // caller's errorInfo.
        return getService().saveEntityAppRelation(entityAppMap, errorInfo);
    }

    /**
     * 转化QFILTER
     * 
     * @param entityType
     *            当前实体
     * @param srcQFilter
     *            临时QFILTER
     * @param convertRuleRowMap
     *            已经翻译过的规则块列表
     */
	@Deprecated
    @SdkInternal
    private static QFilter convertQFilter(MainEntityType entityType, QFilter srcQFilter,
            Map<String, QFilter> convertRuleRowMap) {
        // 判断FILTER是否已被转
        String serializedQFilterStr = srcQFilter.toSerializedString();
        // The whole filter's serialized form is the first cache key. A hit skips the walk over its
        // conditions and every base-data query inside them.
        QFilter resultFromMap = convertRuleRowMap.get(serializedQFilterStr);
        if (resultFromMap != null) {
            return resultFromMap;
        }

        // 转换查询
        QFilter resultQFilter = srcQFilter.trans(q -> {
            // 初始化单个查询信息
            QFilter returnQFilter = null;
            // 查询对应FILTER是否已经转换
            QFilter hasConvertQFilter = convertRuleRowMap.get(q.toSerializedString());
            // trans hands each condition to this function and builds the result from the returned
            // filters. Each condition is checked against the same row cache before any query runs.
            if (hasConvertQFilter != null) {
                return hasConvertQFilter;
            }

            // 基础资料属性查询
            String propKey = q.getProperty();
            // The property path is split on dots, and only the first segment is resolved against
            // the entity, so the path shape decides the branch. For example, 'material.number'
            // gives [material, number] and 'entry.material.group' gives [entry, material, group].
            String[] propPartArr = propKey.split("\\.");
            // If this lookup yields null, neither instanceof test below matches and the condition
            // passes through unchanged.
            DynamicProperty dyProp = entityType.getProperty(propPartArr[0]);

            // 基础资料 平铺查询处理 原始属性搞成ID，并翻译字段成字面值
            if (dyProp instanceof BasedataProp) {
                // Base-data field: the second path segment names a field of the referenced base
                // entity, so at least two segments are needed. For example, 'material.name = X'
                // queries the material entity for name = X, gets ids [11, 12], and becomes
                // 'material in [11, 12]'.
                String baseEntityId = ((BasedataProp) dyProp).getBaseEntityId();
                QFilter newQ = new QFilter(propPartArr[1], q.getCP(), q.getValue());
                // One query per distinct condition. With the row cache, the same condition costs
                // one query across all rules that share the map.
                DynamicObjectCollection doc = QueryServiceHelper.query(baseEntityId, "id", new QFilter[] { newQ });
                List<Object> ids = new ArrayList<Object>();
                for (DynamicObject dObj : doc) {
                    ids.add(dObj.get("id"));
                }
                // If no base rows match, ids is empty and the condition is still emitted with an
                // empty in list.
                returnQFilter = new QFilter(propPartArr[0], "in", ids);
				// Cached under the condition's own serialized form. The ids are fixed at this
				// moment, so base data added later is not reflected while the map is reused.
				convertRuleRowMap.put(q.toSerializedString(), returnQFilter);
				return returnQFilter;
            }

            // 往下实现两级下钻
            if (dyProp instanceof EntryProp) {
                // Entry property: the second segment must be a base-data field of the entry rows,
                // because it is cast to BasedataProp unchecked, and a third segment must name a
                // field on that base entity.
                dyProp = ((EntryProp) dyProp).getDynamicCollectionItemPropertyType().getProperty(propPartArr[1]);
                // 分录上的基础资料 平铺查询处理 原始属性搞成ID，并翻译字段成字面值
                String baseEntityId = ((BasedataProp) dyProp).getBaseEntityId();
				// The third segment is matched on the base entity with the original operator and
				// value.
				QFilter newQ = new QFilter(propPartArr[2], q.getCP(), q.getValue());
				DynamicObjectCollection doc = QueryServiceHelper.query(baseEntityId, "id", new QFilter[] { newQ });
				List<Object> ids = new ArrayList<Object>();
                for (DynamicObject dObj : doc) {
                    ids.add(dObj.get("id"));
                }

                // 处理成两个字段的查询 例如分录.物料.父类
				returnQFilter = new QFilter(propPartArr[0] + "." + propPartArr[1], "in", ids);
				convertRuleRowMap.put(q.toSerializedString(), returnQFilter);
				return returnQFilter;
            }
            // Any other property, such as a plain field, is returned unchanged and gets no
            // row-cache entry.
            return q;
        });

        // 加入已经转换的filter
        convertRuleRowMap.put(serializedQFilterStr, resultQFilter);
        return resultQFilter;
    }

    /**
     * 从QFilter的json字符串转换为QFilter对象
     * 
     * @param entityType
     * @param ruleJsonStr
     * @return
     */
	@Deprecated
    @SdkInternal
    private static QFilter getQFilterFromFilterGridJsonStr(MainEntityType entityType, String ruleJsonStr) {
        // ruleJsonStr must deserialize to a FilterCondition. The builder then resolves its
        // conditions against entityType's properties.
        FilterCondition fc = SerializationUtils.fromJsonString(ruleJsonStr, FilterCondition.class);
        FilterBuilder builder = new FilterBuilder(entityType, fc);
        // The time and user services are attached before buildFilter runs, because the builder
        // uses them while building.
        builder.setTimeService(new TimeService());
        builder.setUserService(new UserService());
        // 组装
        builder.buildFilter();
        // getQFilter is read only after buildFilter, so this order must be kept.
        QFilter resultFilter = builder.getQFilter();
        return resultFilter;
    }
    
    @ScriptDeprecated
    public static boolean clearAllUserAppCache(){
        // Clears the user-app cache on the service side and returns the service's flag.
        return getService().clearAllUserAppCache();
    }
    
    /**
	 * 根据用户基本信息创建用户<br/>
	 * 
	 * @param user 用户信息
	 * @param errorInfo 错误信息
	 * @return boolean
	 */
	@Deprecated
	@SdkInternal
	public static boolean createUser(User user, StringBuilder errorInfo) {
		// Returns the service's success flag. Failure text is written into the caller's errorInfo
		// buffer, which the caller should read when the flag is false.
		return getService().createUser(user, errorInfo);
	}
	
	/**
	 * 创建商户系统<br/>
	 * 
	 * @param bizpartner 商户系统信息
	 * @param errorInfo 错误信息
	 * @return boolean
	 */
	@Deprecated
	@SdkInternal
	public static boolean createBizpartner(Bizpartner bizpartner, StringBuilder errorInfo) {
		// Same success-flag and errorInfo pattern as createUser.
		return getService().createBizpartner(bizpartner, errorInfo);
	}
	
	/**
	 * 创建商户系统用户<br/>
	 * 
	 * @param bizpartner_user 商户系统用户信息
	 * @param errorInfo 错误信息
	 * @return boolean
	 */
	@Deprecated
	@SdkInternal
	public static boolean createBizpartnerUser(BizpartnerUser bizpartner_user, StringBuilder errorInfo) {
		// Same success-flag and errorInfo pattern; the partner user object goes to the service as
		// given.
		return getService().createBizpartnerUser(bizpartner_user, errorInfo);
	}
	
	/**
	 * 根据用户基本信息修改用户<br/>
	 * 
	 * @param user 用户信息
	 * @param errorInfo 错误信息
	 * @return boolean
	 */
	@Deprecated
	@SdkInternal
	public static boolean modifyUser(User user, StringBuilder errorInfo) {		
		// Updates a user from the given User object and reports failure text through errorInfo.
		return getService().modifyUser(user, errorInfo);
	}
	
	/**
	 * 修改商户系统<br/>
	 * 
	 * @param bizpartner 商户系统信息
	 * @param errorInfo 错误信息
	 * @return boolean
	 */
	@Deprecated
	@SdkInternal
	public static boolean modifyBizpartner(Bizpartner bizpartner, StringBuilder errorInfo) {
		// Updates a partner record and reports failure text through errorInfo.
		return getService().modifyBizpartner(bizpartner, errorInfo);
	}
	
	/**
	 * 修改商户系统用户<br/>
	 * 
	 * @param bizpartner_user 商户系统用户信息
	 * @param errorInfo 错误信息
	 * @return boolean
	 */
	@Deprecated
	@SdkInternal
	public static boolean modifyBizpartnerUser(BizpartnerUser bizpartner_user, StringBuilder errorInfo) {		
		// Updates a partner user and reports failure text through errorInfo.
		return getService().modifyBizpartnerUser(bizpartner_user, errorInfo);
	}
	
	/**
	 * 根据商户系统主键删除商户系统<br/>
	 * 
	 * @param ids 商户系统主键
	 * @param errorInfo 错误信息
	 * @return boolean
	 */
	@Deprecated
	@SdkInternal
	public static boolean deleteBizpartner(List<Long> ids, StringBuilder errorInfo) {
		// Deletes every partner id in the list in one service call.
		return getService().deleteBizpartner(ids, errorInfo);
	}
	
	/**
	 * 根据商户系统用户主键删除商户系统用户<br/>
	 * 
	 * @param ids 商户系统用户主键
	 * @param errorInfo 错误信息
	 * @return boolean
	 */
	@Deprecated
	@SdkInternal
	public static boolean deleteBizpartnerUser(List<Long> ids, StringBuilder errorInfo) {
		// Deletes every partner user id in the list in one service call.
		return getService().deleteBizpartnerUser(ids, errorInfo);
	}
	
	/**
	 * 根据用户主键删除用户<br/>
	 * 
	 * @param ids 用户主键
	 * @param errorInfo 错误信息
	 * @return boolean
	 */
	@Deprecated
	@SdkInternal
	public static boolean deleteUser(List<Long> ids, StringBuilder errorInfo) {
		// Deletes the listed users. deleteUserPermission below is the separate call that removes
		// only their permission data.
		return getService().deleteUser(ids, errorInfo);
	}

    /**
     * 根据用户主键删除用户权限相关数据
     *
     * @param userIds
     *            用户主键
     * @param errorInfo
     *            错误信息
     * @return boolean
     */
    public static boolean deleteUserPermission(List<Long> userIds, StringBuilder errorInfo) {
        // Removes permission-related data for the listed users in one call, with failure text in
        // errorInfo.
        return getService().deleteUserPermission(userIds, errorInfo);
    }

    /**
     * 根据用户主键查找用户基本信息<br/>
     * 
     * @param id 用户主键
     * @param errorInfo 错误信息
     * @return User
     */
    @Deprecated
    @SdkInternal
    public static User queryUser(Long id, StringBuilder errorInfo) {
        // Returns the user loaded by the service. Problems are reported through errorInfo, so
        // callers should check it as well as the return value.
        return getService().queryUser(id, errorInfo);
    }
    
	/**
	 * 根据商户系统主键查找商户系统<br/>
	 * 
	 * @param id 商户系统主键
	 * @param errorInfo 错误信息
	 * @return bizpartner 商户系统对象
	 */
	@Deprecated
	@SdkInternal
	public static Bizpartner queryBizpartner(Long id, StringBuilder errorInfo) {
		// Returns the partner record and reports problems through errorInfo.
		return getService().queryBizpartner(id, errorInfo);
	}
	
	/**
	 * 根据商户系统用户主键查找商户系统用户<br/>
	 * 
	 * @param id 商户系统用户主键
	 * @param errorInfo 错误信息
	 * @return bizpartner_user 商户系统用户对象
	 */
	@Deprecated
	@SdkInternal
	public static BizpartnerUser queryBizpartnerUser(Long id, StringBuilder errorInfo) {
		// Returns the partner user and reports problems through errorInfo.
		return getService().queryBizpartnerUser(id, errorInfo);
	}
	
    /**
     * @param userId
     *            用户id
     * @param dimType
     *            维度类型
     * @param dimObjId
     *            维度对象id
     * @param appId
     *            应用id
     * @param entityNum
     *            实体编码
     * @param permItemId
     *            操作项
     */
    @KSMethod
    @ScriptDeprecated
    @Deprecated
    public static int checkPermission(long userId, String dimType, long dimObjId, String appId, String entityNum,
            String permItemId) {
        // Single-dimension-object form that returns an int code. The later checkPermission
        // overloads take an org, an org map or a list of dimension objects.
        return getService().checkPermission(userId, dimType, dimObjId, appId, entityNum, permItemId);
    }
    
	@Deprecated
	@SdkInternal
	public static List<Long> getAllPermissionOrgs(final Long userId, final String entityNum, final String permItemId)
	{
		// The same service call hasPermission makes, but the list is returned instead of being
		// tested for emptiness.
		return getService().getAllPermissionOrgs(userId, entityNum,
				permItemId);
	}
	
	@Deprecated
	@SdkInternal
	public static List<Long> getAllPermissionOrgs(final Long userId, final String appId, final String entityNum,
			final String permItemId) {
		// Adds appId to the lookup above and returns the list unchanged.
		return getService().getAllPermissionOrgs(userId, appId, entityNum, permItemId);
	}
	
	@Deprecated
	@SdkInternal
	public static HasPermOrgResult getAllPermOrgs(Long userId, String appId, String entityNum, String permItemId) {
		// Returns a HasPermOrgResult instead of a plain list, for the same four inputs.
		return getService().getAllPermOrgs(userId, appId, entityNum, permItemId);
	}
    
    /**
     * @param userId
     *            用户id
     * @param orgViewType
     *            组织视图
     * @param entityNum
     *            实体编码
     * @param permItemId
     *            操作项
     * @return 带有组织ID和功能可见范围-1.无权限 2.本级及下级 3.本级，被授权作为数据权限管控范围的组织
     */
    @SdkInternal
    public static HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, String appId, String entityNum,
            String permItemId, boolean mustQuery) {
        // mustQuery is forwarded. The seven-argument overload below adds includeDisable.
        return getService().getAllPermOrgs(userId, orgViewType, appId, entityNum, permItemId, mustQuery);
    }

    /**
     * @param userId
     *            用户id
     * @param orgViewType
     *            组织视图
     * @param entityNum
     *            实体编码
     * @param permItemId
     *            操作项
     * @return 带有组织ID和功能可见范围-1.无权限 2.本级及下级 3.本级，被授权作为数据权限管控范围的组织
     */
    public static HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, String appId, String entityNum,
            String permItemId, boolean mustQuery, boolean includeDisable) {
        // includeDisable goes to the service as given, alongside all the other arguments.
        return getService().getAllPermOrgs(userId, orgViewType, appId, entityNum, permItemId, mustQuery,
                includeDisable);
    }
    
    /**
	 * 判断某个用户对某个表单是否有'新增'权限
	 * @param userID
	 * @param appId
	 * @param entityNum
	 * @return
	 */
	public static boolean hasNewPermission(long userID, String appId, String entityNum)
    {
    	// App-aware add-new check. The two-argument hasNewPermission near the top omits appId.
        return getService().hasNewPermission(userID, appId, entityNum);
    }
    
    @KSMethod
    @Deprecated
    @SdkInternal
    public static boolean hasSpecificPerm(long userID, String appId, String entityNum, String permItemId)
    {
    	// App-aware specific-permission check. The five-argument overload further down also takes
    	// orgViewType.
        return getService().hasSpecificPerm(userID, appId, entityNum, permItemId);
    }
	
	/**
	 * 判断用户是否有某表单的浏览权限
	 * @param userId
	 * @param appId
	 * @param entityNum
	 * @return
	 */
	public static boolean hasViewPermission(long userId, String appId, String entityNum) {
		// App-aware view check. The two-argument hasViewPermission near the top omits appId.
		return getService().hasViewPermission(userId, appId, entityNum);
	}

    /**
     * 获取用户在指定组织上的字段屏蔽规则
     *
     * @param userId
     *            用户id
     * @param orgId
     *            组织id
     * @param appId
     *            应用id
     * @param entityNum
     *            表单编码
     */
    @Deprecated
    @ScriptDeprecated
    public static FieldControlRule getFieldControlRule(final long userId, final long orgId, final String appId,
            final String entityNum) {
        // Returns the rule for the single orgId given.
        return getService().getFieldControlRule(userId, orgId, appId, entityNum);
    }

    /**
     * 获取用户在主业务组织的字段屏蔽规则
     * 
     * @param req
     * @return
     */
    public static FieldControlRule getFieldControlRule(GetFieldControlRulesReq req) {
        // Request-object form. The org context comes from req.
        return getService().getFieldControlRule(req);
    }

    /**
     * 获取字段屏蔽规则，支持传入任意组织视图
     * 
     * @param req
     * @return
     */
    public static FieldControlRules getFieldControlRulesV8(GetFieldControlRulesReq req) {
        // Returns FieldControlRules, the multi-rule result type, instead of a single
        // FieldControlRule.
        return getService().getFieldControlRulesV8(req);
    }

    public static FieldControlRules getFieldControlRules(long userId, String appId, String entityNum) {
        // Three-argument form returning FieldControlRules. No org or org view is passed here.
        return getService().getFieldControlRules(userId, appId, entityNum);
    }

    public static PermRes<Map<String, FieldControlRule>> fieldControlRules2RuleMap(FieldControlRules2RuleReq req) {
        // Turns a FieldControlRules request into a map of single rules keyed by String, wrapped in
        // PermRes.
        return getService().fieldControlRules2RuleMap(req);
    }

    @Deprecated
    @SdkInternal
    public static Map<Long, FieldControlRule> getAllFieldControlRule(long userId, String appId, String entityNum) {
        // Caller-chosen appId. The two-argument getAllFieldControlRule near the top passes an
        // empty one.
        return getService().getAllFieldControlRule(userId, appId, entityNum);
    }

    /**
     * 给用户直接分配功能权限
     *
     * @param req
     *            请求参数
     * @return 操作结果
     */
    public static PermResult userDirectAssignPerm(UserDirectAssignReq req) {
        // Request-object form that returns a PermResult. The boolean overloads below take the
        // parts one by one.
        return getService().userDirectAssignPerm(req);
    }

    @Deprecated
    @SdkInternal
    public static boolean userDirectAssignPerm(Long userId, String dimType, Long dimObjId,
            Map<String, Map<String, List<String>>> appEntityPermItemMap, boolean addOrRemove, boolean isIncludeSub) {
        // appEntityPermItemMap is app id to entity number to permission item ids. addOrRemove and
        // isIncludeSub are forwarded unchanged.
        return getService().userDirectAssignPerm(userId, dimType, dimObjId, appEntityPermItemMap, addOrRemove,
                isIncludeSub);
    }

    @Deprecated
    @SdkInternal
    public static boolean userDirectAssignPerm(Long userId, String dimType, Long dimObjId,
            Map<String, Map<String, List<String>>> appEntityPermItemMap, boolean addOrRemove) {
        // Supplies false for isIncludeSub and otherwise forwards the five arguments unchanged.
        return getService().userDirectAssignPerm(userId, dimType, dimObjId, appEntityPermItemMap, addOrRemove,
                false);
    }

    @Deprecated
    @SdkInternal
    public static boolean userDirectAssignPerm(Long userId, String dimType, Long dimObjId,
            Map<String, Map<String, List<String>>> appEntityPermItemMap, boolean addOrRemove, String source,
            Long bizRoleId) {
        // Calls the service with false for isIncludeSub, the same as the five-argument overload.
        return getService().userDirectAssignPerm(userId, dimType, dimObjId, appEntityPermItemMap, addOrRemove,
                false);
    }

    /**
     * 给用户分配禁用功能权限
     *
     * @param userId
     *            用户id
     * @param dimType
     *            维度类型
     * @param dimObjIds
     *            维度对象id列表
     * @param appEntityPermItemMap
     *            应用-实体-权限项
     * @param addOrRemove
     *            true==新增，false==删除
     * @return boolean 分配结果
     */
    public boolean userDisFuncPerm(Long userId, String dimType, List<Long> dimObjIds,
            Map<String, Map<String, List<String>>> appEntityPermItemMap, boolean addOrRemove) {
        // Instance method, so a PermissionServiceHelper object is needed. dimObjIds is a list, so
        // one call covers several dimension objects.
        return getService().userDisFuncPerm(userId, dimType, dimObjIds, appEntityPermItemMap, addOrRemove);
    }

    @Deprecated
    @SdkInternal
    public static boolean userDisFuncPerm(Long userId, String dimType, List<Long> orgIds,
            Map<String, Map<String, List<String>>> appEntityPermItemMap, boolean addOrRemove, String source,
            Long bizRoleId) {
        // Static form that forwards userId, dimType, orgIds, the permission map and addOrRemove to
        // userDisFuncPerm.
        return getService().userDisFuncPerm(userId, dimType, orgIds, appEntityPermItemMap, addOrRemove);
    }

	/**
	 * 根据用户+实体编码 获取规则汇总后的字段权限值
	 * 
	 * @param userId
	 * @param appId
	 * @param entityNum
	 * @return
	 */
	@Deprecated
	@SdkInternal
	public static FieldControlRule getFieldRulesSum(Long userId, String appId, String entityNum) {
		// App-aware version of the summed field rule. The two-argument overload supplies an empty
		// app id.
		return getService().getFieldRulesSum(userId, appId, entityNum);
	}
	
	@ScriptDeprecated
	public static QFilter getDataPermission(long userId, String appId, String entityNum) {
		// Returns the service's data-permission filter. The four-argument overload further down
		// adds an org list.
		return getService().getDataPermission(userId, appId, entityNum);
	}
	
	public static QFilter getDataPermWithOrg(long userId, String appId, String entityNum) {
		// Variant whose filter, going by the service method name, takes organizations into
		// account; arguments are forwarded unchanged.
		return getService().getDataPermWithOrg(userId, appId, entityNum);
	}
	
	/**
	 * 根据实体编码获取实体所拥有的权限项的ID和名称<br/>
	 * 结果按照权限项名称升序排列，排序规则按照当前区域的默认排序规则
	 * 
	 * @param entityNum 实体编码
	 * @return List<Map<String, String>>
	 */
	@SdkInternal
	@Deprecated
	public static List<Map<String, String>> getPermObjectsByNumber(String entityNum) {
		// Collects distinct id and name maps. The list is returned sorted, and is empty when the
		// entity has no permission item reachable through a deployed app.
		List<Map<String, String>> permList = new ArrayList<Map<String, String>>();
		// The enum name of the request language is bound as FLOCALEID, so names come back in the
		// caller's language. Items without a localized row are dropped by the SQL INNER JOIN.
		String langStr = RequestContext.get().getLang().name();
		// Prefix that, together with a per-query suffix, names each DataSet for the algo engine.
		String algoKeyPrefix = "PermissionServiceHelper.getPermObjectsByNumber.";
		
		// Metadata tables are read through the meta route and permission tables through the
		// permission route, so the joins across them happen in memory on DataSets.
		final DBRoute metaRoute = DBRoute.meta;
		final DBRoute permRoute = DBRoute.permission;
		
		// First source of app-form pairs: app id and form id, straight from the metadata relation
		// table.
		String bizUnitRelFormSql =
                "select fbizappid " + BURF_APPID + ", fformid burf_formid from t_meta_bizunitrelform";
		// Second source: app id and entity number from the permission side. The number still has
		// to be turned into an id.
		String bizObjAppSql = "select fbizappid entapp_appid, fbizobjid entapp_entnum from t_perm_bizobjapp";
		String entityDesignSql = "select fid ent_id, fnumber ent_num from t_meta_entitydesign";
		
		// bizObjAppDS is joined to the entity design rows on number to turn numbers into ids, then
		// unioned with the metadata pairs. Later steps address the union through the first
		// DataSet's column names. Every DataSet here is closed in reverse order when its try block
		// ends, including on the return below.
		try (final DataSet bizUnitRelFormDS = DB.queryDataSet(algoKeyPrefix + "bizUnitRelFormDS", metaRoute, bizUnitRelFormSql);
				final DataSet bizObjAppDS = DB.queryDataSet(algoKeyPrefix + "bizObjAppDS", permRoute, bizObjAppSql);
				final DataSet entityDesignDS = DB.queryDataSet(algoKeyPrefix + "entityDesignDS", metaRoute, entityDesignSql);
				final DataSet bizObjAppJoinEntityDesignDS = bizObjAppDS.join(entityDesignDS).on("entapp_entnum", "ent_num")
						.select(new String[] { "entapp_appid", "ent_id" }).finish();
				// 应用与表单的对应关系
				final DataSet appEntDS = bizUnitRelFormDS.union(bizObjAppJoinEntityDesignDS)) {
		
			// Loads the permission items bound to the requested entity with names in the request
			// language. Both values are bound as parameters.
			final String funcPermEntitySql = "select funcperm.FDENTITYTYPEID " + FUNCPERM_ENTID + ", permiteml.fid AS " + FUNCPERM_PERM_ITEM_ID + ", permiteml.fname AS " + FUNCPERM_PERM_ITEM_NAME + "  from t_perm_functionperm funcperm "
				+ " INNER JOIN t_perm_permitem_l permiteml ON (permiteml.FID = funcperm.FPERMITEMID AND permiteml.FLOCALEID = ?" + ")"
				+ " WHERE funcperm.FENTITYTYPEID = ? ";
			
			// Joining burf_formid to funcperm_entid keeps permission rows only for forms linked to
			// some app, and carries that app id along. An item can therefore appear once for each
			// linking app.
			try (final DataSet funcPermDS = DB.queryDataSet(algoKeyPrefix + "funcPermDS", permRoute, funcPermEntitySql, new Object[] { langStr, entityNum });
					// 按表单关联功能权限项
					final DataSet appEntPermItemDS = appEntDS.join(funcPermDS).on("burf_formid", FUNCPERM_ENTID)
							.select(new String[] { BURF_APPID }, new String[] { FUNCPERM_ENTID, FUNCPERM_PERM_ITEM_ID, FUNCPERM_PERM_ITEM_NAME }).finish()) {
				
				// Keeps only the non-template entity design row with this number. If the number
				// belongs only to a template, the final DataSet is empty.
				final String entitySql  = "select entd.FID entd_id, entd.fnumber entd_num "
						+ " from t_meta_entitydesign entd " + " where entd.FISTEMPLATE = '0' and entd.fnumber = ? ";
				try (final DataSet entDS = DB.queryDataSet(algoKeyPrefix + "entDS", metaRoute, entitySql, new Object[] { entityNum });
						// 只保留非模板表单
						final DataSet appEntPermItemDS2 = appEntPermItemDS.join(entDS).on(FUNCPERM_ENTID, "entd_id")
							.select(new String[] { BURF_APPID, FUNCPERM_ENTID, FUNCPERM_PERM_ITEM_ID, FUNCPERM_PERM_ITEM_NAME }, new String[] {}).finish()) {
					
					// Keeps apps that pass the deploy-status filter. An item reachable only
					// through apps that fail it is left out.
					final String appSql  = "select app.FID app_id from t_meta_bizapp app where app.fdeploystatus = '2' ";
					try (final DataSet appDS = DB.queryDataSet(algoKeyPrefix + "appDS", metaRoute, appSql);
							// 只保留已部署应用
							final DataSet finalDS = appEntPermItemDS2.join(appDS).on(BURF_APPID, "app_id")
								.select(new String[] { FUNCPERM_PERM_ITEM_ID, FUNCPERM_PERM_ITEM_NAME }, new String[] {}).finish()) {
						
						// Several apps linking to the form can repeat the same item. The contains
						// check below drops repeats, because HashMap equality compares entries;
						// for example, item X reached via apps A and B gives two rows but one map.
						while(finalDS.hasNext()){
							Map<String, String> permMap = new HashMap<String, String>();
							Row row = finalDS.next();
							String permItemId = row.getString(FUNCPERM_PERM_ITEM_ID);
							String permItemName = row.getString(FUNCPERM_PERM_ITEM_NAME);

							permMap.put("permItemId", permItemId);
							permMap.put(PERM_ITEM_NAME, permItemName);
							// contains scans the list linearly, so the work grows with the square
							// of the number of distinct items.
							if (!permList.contains(permMap)) {
								permList.add(permMap);
							}
						}
						// Sorts by name with a Collator for the JVM default locale, not the
						// request language used to fetch the names, and fetches a new Collator on
						// every comparison.
						Collections.sort(permList, new Comparator<Map<String, String>>() {
							@Override
							public int compare(Map<String, String> o1, Map<String, String> o2) {
								Collator collator = Collator.getInstance();//根据当前区域获取Collator默认排序规则。
								return collator.getCollationKey(o1.get(PERM_ITEM_NAME))
										.compareTo(collator.getCollationKey(o2.get(PERM_ITEM_NAME)));
							}
						});
						return permList;
					}
				}
			}
		} 
	}
	
	/**
	 * 根据表单Number获取id
	 * @param entityNum
	 * @return
	 */
	@ScriptDeprecated
	@Deprecated
	public static String getDEntityidByEntityid(String entityNum){
		// Delegates unchanged to getEntityIdByEntityNum.
		return PermissionServiceHelper.getEntityIdByEntityNum(entityNum);
	}

	@ScriptDeprecated
	@Deprecated
	public static String getEntityIdByEntityNum(String entityNum) {
		// The argument is bound to fid, so it must hold the key stored in
		// t_meta_mainentityinfo.fid.
		StringBuilder sb = new StringBuilder(100);
		sb.append("select fdentityid from t_meta_mainentityinfo where fid=? ");
		return DB.query(DBRoute.meta, sb.toString(), new Object[] { entityNum }, new ResultSetHandler<String>() {
            @Override
            public String handle(ResultSet rs) throws Exception {
                String entityId = null;
                // Only the first row is read. With no matching row the method returns null.
                if(rs.next()){
                	entityId = rs.getString("fdentityid");
                }
                return entityId;
            }
        });
	}
	
	@SdkInternal
    @Deprecated
	public static DynamicObject[] getRightPermDataByRoleId(String roleId){
		// roleId is passed as the operand of an in condition on roleid. The listed roleperm
		// sub-fields are loaded, and the array is returned as loaded.
		QFilter filter = new QFilter("roleid", "in", roleId);
		
		DynamicObject[] rolePerms = BusinessDataServiceHelper.load("perm_roleperm", 
				"roleperm, roleperm.bizapp, roleperm.entity,roleperm.entityname,roleperm.permitem",
				new QFilter[] { filter });
		return rolePerms;
	}
	
	@Deprecated
	@SdkInternal
	public static HasPermOrgResult getUserHasPermOrgs(final long userID) {
		// One-argument form. The overload below adds mustQueryAll.
		return getService().getUserHasPermOrgs(userID);
	}

	/**
	 * 获取用户有权限的组织列表
	 * 
	 * @param userID 用户ID
	 * @param mustQueryAll 是否一定要查授权给管理员的用户
	 * @return 拥有权限的组织及其操作的包含关系
	 */
	public static HasPermOrgResult getUserHasPermOrgs(long userID, boolean mustQueryAll) {
		// mustQueryAll goes to the service as given.
		return getService().getUserHasPermOrgs(userID, mustQueryAll);
	}
	
	/**
	 * 获取用户有某个维度下的权限数据
	 * 
	 * @param userID 用户ID
	 * @param dimType 维度类型
	 * @return 拥有权限的组织及其操作的包含关系
	 */
	public static HasPermDimObjResult getUserHasPermDimObjs(long userID, String dimType) {
		// Returns the objects of one dimension type that the user has permission on.
		return getService().getUserHasPermDimObjs(userID, dimType);
	}

	/**
	 * 获取有某个权限点的维度数据
	 *
	 * 用于跨实体跨应用的跨维度处理
	 *
	 * @param userID 用户ID
	 * @param entityNum 实体编码
	 * @param permItemNum 权限项编码
	 * @return 拥有权限的组织及其操作的包含关系
	 */
	public static HasPermDimObjResult getHasPermDimObjs(long userID, String appId, String entityNum, String permItemNum) {
		// Narrows the dimension lookup to one app, entity and permission item.
		return getService().getHasPermDimObjs(userID, appId, entityNum, permItemNum);
	}

	/**
	 * 获取有某个维度类型的维度数据
	 *
	 * 用于跨实体跨应用的跨维度处理
	 *
	 * @param userID 用户ID
	 * @param appId 应用ID
	 * @param dimType 维度类型
	 * @return 拥有权限的组织及其操作的包含关系
	 */
	public static HasPermDimObjResult getHasPermDimObjs(long userID, String appId, String dimType) {
		// Narrows by app and dimension type only; no entity or permission item is given.
		return getService().getHasPermDimObjs(userID, appId, dimType);
	}
	
	@ScriptDeprecated
	@Deprecated
	public static List<Long> getUserBeyondChargeOrg(long adminUserId){
		// Returns the organization ids the service computes for the admin user.
		return getService().getUserBeyondChargeOrg(adminUserId);
	}
	
	/**
	 * 判断用户是否有某表单的权限
	 * @param userId 用户id
	 * @param appId 应用id
	 * @param entityNum 表单编码
	 * @param permItemId 操作权限编码
	 * @return boolean 是否有权限
	 */
	@KSMethod
	public static boolean checkPermission(Long userId, String appId, String entityNum, String permItemId) {
		// Boolean form with no org. The int-returning overloads below take an org, an org map or
		// dimension objects.
		return getService().checkPermission(userId, appId, entityNum, permItemId);
	}
	
	/**
	 * 鉴权
	 * @param req
	 * @return
	 */
	@KSMethod
	public static PermResult checkPermission(CheckPermissionReq req) {
		// Request-object form. The verdict comes back as a PermResult.
		return getService().checkPermission(req);
	}

	/**
	 * 判断用户在组织上是否有某表单的权限
	 * @param userId 用户id
	 * @param orgId 组织id
	 * @param orgViewType 主业务组织视图编码
	 * @param appId 应用id
	 * @param entityNum 表单id
	 * @param permItemId 操作权限id
	 * @return
	 */
	@KSMethod
	public static int checkPermission(Long userId, Long orgId, String orgViewType, String appId, String entityNum,
			String permItemId) {
		// Single org within a named org view, returning the service's int code.
		return getService().checkPermission(userId, orgId, orgViewType, appId, entityNum, permItemId);
	}

	/**
	 * 判断用户在组织上是否有某表单的权限，同时有不止一个主要使用的组织视图
	 * @param userId 用户id
	 * @param orgIdViewTypeMap 组织id与组织视图编码map
	 * @param entityNum 表单id
	 * @param permItemId 操作权限id
	 * @return
	 */
	@KSMethod
	public static int checkPermission(Long userId, Map<Long,String> orgIdViewTypeMap, String appId, String entityNum,
			String permItemId) {
		// Each map entry pairs an organization id with its view code, so orgs from several views
		// are checked in one call.
		return getService().checkPermission(userId, orgIdViewTypeMap, appId, entityNum, permItemId);
	}

	/**
	 * 判断用户在维度对象上是否有某表单的权限
	 * @param userId 用户id
	 * @param dimType 主要用的维度类型编码
	 * @param dimObjIds 多个传参尝试是否有其中之一权限
	 * @param appId
	 * @param entityNum
	 * @param permItemId 操作权限id
	 * @return
	 */
	@KSMethod
	public static int checkPermission(Long userId, String dimType, List<Long> dimObjIds, String appId, String entityNum,
			String permItemId) {
		// List form of the dimension check. The single-object overload near the top calls a
		// different service signature.
		return getService().checkPermission(userId, dimType, dimObjIds, appId, entityNum, permItemId);
	}

    /**
     * 判断用户是否有某表单的权限
     *
     * 注意用这个接口传递的是orgid不是orgViewType
     *
     * @param userId
     *            用户id
     * @param orgId
     *            组织id
     * @param appId
     *            应用id
     * @param entityNum
     *            表单id
     * @param permItemId
     *            操作权限id
     * @return
     */
    @KSMethod
    @ScriptDeprecated
    @Deprecated
    public static int checkPermission(Long userId, Long orgId, String appId, String entityNum, String permItemId) {
        // Takes an org id without an org view; the overload with orgViewType is the one that names
        // the view.
        return getService().checkPermission(userId, orgId, appId, entityNum, permItemId);
    }

    /**
     * 判断用户是否有某表单的权限
     *
     * @param userId
     *            用户id
     * @param orgViewType
     *            组织视图
     * @param appId
     *            应用id
     * @param entityNum
     *            表单id
     * @param permItemId
     *            操作权限id
     * @return
     */
    @KSMethod
    @Deprecated
    @SdkInternal
    public static boolean hasSpecificPerm(long userId, String orgViewType, String appId, String entityNum,
            String permItemId) {
        // Five-argument specific-permission check scoped by orgViewType.
        return getService().hasSpecificPerm(userId, orgViewType, appId, entityNum, permItemId);
    }

    /**
     * 判断用户是否有某表单的权限
     *
     * @param userId
     *            用户id
     * @param orgViewType
     *            组织视图
     * @param appId
     *            应用id
     * @param entityNum
     *            表单id
     * @param permItemId
     *            操作权限id
     * @return
     */
    @KSMethod
    public static boolean checkPermission(long userId, String orgViewType, String appId, String entityNum,
            String permItemId) {
        // Delegates to hasSpecificPerm on the service, so it returns exactly what the
        // five-argument hasSpecificPerm above returns for the same arguments.
        return getService().hasSpecificPerm(userId, orgViewType, appId, entityNum, permItemId);
    }

    /**
     * <p>
     * 用户是否有权限(null表示所有组织，empty表示无权限) 获取某用户在某指定表单上、指定控制策略上有权限的组织
     * </p>
     * 
     * @param userId
     *            用户id
     * @param entityNum
     *            表单id
     * @param permItemId
     *            操作权限id
     * @return 用户能操作的范围
     */
    @SdkInternal
    public static HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, String appId, String entityNum,
            String permItemId) {
        // Five-argument form without mustQuery. Per the Javadoc, a null org set means all
        // organizations and an empty one means none.
        return getService().getAllPermOrgs(userId, orgViewType, appId, entityNum, permItemId);
    }

    @SdkInternal
    public static HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, boolean needFilterOrgView,
            String appId, String entityNum, String permItemId) {
        // needFilterOrgView is forwarded and sits between orgViewType and appId in both
        // signatures.
        return getService().getAllPermOrgs(userId, orgViewType, needFilterOrgView, appId, entityNum, permItemId);
    }

    /**
     * 获取用户有权限的业务组织
     *
     * @param userId
     *            用户id
     * @param orgViewType
     *            组织视图
     * @param appId
     *            应用id
     * @param entityNum
     *            表单id
     * @param permItemId
     *            操作权限id
     * @return
     */
    @ScriptDeprecated
    public static HasPermOrgResult getAuthorizedBizOrg(Long userId, String orgViewType, String appId, String entityNum,
            String permItemId) {
        // Returns the business organizations the service authorizes for this item.
        return getService().getAuthorizedBizOrg(userId, orgViewType, appId, entityNum, permItemId);
    }

    /**
     * 获取拥有某个角色的所有有效用户
     *
     * @param roleID
     *            角色ID
     * @return List<Long> 该角色的所有用户列表
     *
     */
    public static List<Long> getUsersByRoleID(String roleID) {
        // Looks up users by role id; getUsersByRoleNum below looks up by role number.
        return getService().getUsersByRoleID(roleID);
    }

    /**
     * 获取拥有某个角色的所有有效用户
     *
     * @param roleNum
     *            角色number
     * @return List<Long> 该角色的所有用户列表
     *
     */
    public static List<Long> getUsersByRoleNum(String roleNum) {
        // Number-based counterpart of getUsersByRoleID.
        return getService().getUsersByRoleNum(roleNum);
    }

    /**
     * 新增角色
     *
     * @param roleInfo
     *            角色信息
     * @param processInfo
     *            用于返回操作信息
     *
     * @return boolean 新增结果
     *
     */
    public static boolean newRole(RoleInfo roleInfo, StringBuilder processInfo) {
        // Qualifies getService with the class name; this is the same proxy lookup as the
        // unqualified calls elsewhere.
        return PermissionServiceHelper.getService().newRole(roleInfo, processInfo);
    }

    /**
     * 更新角色
     *
     * @param roleInfo
     *            角色信息
     * @param processInfo
     *            用于返回操作信息
     *
     * @return boolean 修改结果
     */
    public static boolean modifyRole(RoleInfo roleInfo, StringBuilder processInfo) {
        // Updates the role described by roleInfo and reports failure text through processInfo.
        return PermissionServiceHelper.getService().modifyRole(roleInfo, processInfo);
    }

    /**
     * 删除角色
     *
     * @param roleInfo
     *            角色信息
     * @param processInfo
     *            用于返回操作信息
     *
     * @return boolean 删除结果
     */
    public static boolean deleteRole(RoleInfo roleInfo, StringBuilder processInfo) {
        // Deletes the role described by roleInfo. Outcome details are written to processInfo.
        return PermissionServiceHelper.getService().deleteRole(roleInfo, processInfo);
    }

    /**
     * 查询角色
     *
     * @param q
     *            查询条件
     *
     * @return RoleInfo[] 查询结果
     */
    public static RoleInfo[] queryRoles(QFilter q) {
        // Passes a single QFilter and returns the service's array.
        return PermissionServiceHelper.getService().queryRoles(q);
    }

    /**
     * 角色分配功能权限
     *
     * @param roleID
     *            角色ID
     * @param permInfoMap
     *            分配的权限信息
     * @param addOrRemove
     *            true==新增，false==删除
     * @param processInfo
     *            用于返回操作信息
     *
     * @return boolean 分配结果
     */
    public static boolean roleAssignFuncPerm(String roleID,
            Map<String, Map<String, List<String>>> permInfoMap, boolean addOrRemove, StringBuilder processInfo) {
        // permInfoMap is keyed like the other permission maps in this class: app id, then entity
        // number, then permission item ids.
        return PermissionServiceHelper.getService().roleAssignFuncPerm(roleID, permInfoMap, addOrRemove, processInfo);
    }

    /**
     * 新增数据规则
     *
     * @param dataRuleInfo
     *            数据规则信息
     * @param processInfo
     *            用于返回操作信息
     *
     * @return boolean 新增结果
     */
    public static boolean newDataRule(DataRuleInfo dataRuleInfo, StringBuilder processInfo) {
        // Creates a data rule, with failure text in processInfo.
        return PermissionServiceHelper.getService().newDataRule(dataRuleInfo, processInfo);
    }

    /**
     * 删除数据规则
     *
     * @param qfilter
     *            查询条件
     * @param processInfo
     *            用于返回操作信息
     *
     * @return boolean 删除结果
     */
    public static boolean delDataRule(QFilter[] qfilter, StringBuilder processInfo) {
        // Deletes every data rule matching all the given filters in one call.
        return PermissionServiceHelper.getService().delDataRule(qfilter, processInfo);
    }

    /**
     * 修改数据规则
     *
     * @param oldDataRuleId
     *            旧的数据规则ID
     * @param dataRuleInfo
     *            数据规则信息
     * @param processInfo
     *            用于返回操作信息
     *
     * @return boolean 更改结果
     */
    public static boolean modifyDataRule(Long oldDataRuleId, DataRuleInfo dataRuleInfo, StringBuilder processInfo) {
        // Replaces the rule identified by oldDataRuleId with the contents of dataRuleInfo.
        return PermissionServiceHelper.getService().modifyDataRule(oldDataRuleId, dataRuleInfo, processInfo);
    }

    /**
     * 查询数据规则
     *
     * @param qfilter
     *            查询条件
     * @param processInfo
     *            用于返回操作信息
     *
     * @return DataRuleInfo[] 查询结果
     */
    public static DataRuleInfo[] queryDataRule(QFilter[] qfilter, StringBuilder processInfo) {
        // Returns the rules matching the filters, with any message in processInfo.
        return PermissionServiceHelper.getService().queryDataRule(qfilter, processInfo);
    }

    /**
     * 查询用户分配的数据规则
     *
     * @param userId
     *            用户ID
     *
     * @return DataRulesInfo用户已分配的数据规则
     */
    @Deprecated
    @SdkInternal
    public static DataRulesInfo queryUserDatatRules(Long userId) {
        // Returns DataRulesInfo. queryUserDataRules below returns the AssignDataRulesInfo form for
        // the same user.
        return PermissionServiceHelper.getService().queryUserDatatRules(userId);
    }

    @SdkInternal
    public static AssignDataRulesInfo queryUserDataRules(Long userId) {
        // Pairs with the userAssignDataRules overload that takes AssignDataRulesInfo.
        return PermissionServiceHelper.getService().queryUserDataRules(userId);
    }

    /**
     * 查询角色分配的数据规则
     *
     * @param roleId
     *            角色ID
     * @return DataRulesInfo角色已分配的数据规则
     *
     */
    @SdkInternal
    public static DataRulesInfo queryRoleDatatRules(String roleId) {
        // Role counterpart of queryUserDatatRules, returning DataRulesInfo.
        return PermissionServiceHelper.getService().queryRoleDatatRules(roleId);
    }

    /**
     * 用户分配数据规则
     *
     * @param userId
     *            用户ID
     * @param dataRulesInfo
     *            数据规则信息
     * @param assignMode
     *            分配模式
     * @param processInfo
     *            用于返回操作信息
     *
     * @return boolean 分配结果
     */
    @Deprecated
    @SdkInternal
    public static boolean userAssignDataRules(Long userId, DataRulesInfo dataRulesInfo, String assignMode,
            StringBuilder processInfo) {
        // Takes DataRulesInfo, the type queryUserDatatRules returns. assignMode is forwarded as a
        // plain string.
        return PermissionServiceHelper.getService().userAssignDataRules(userId, dataRulesInfo, assignMode, processInfo);
    }

    @SdkInternal
    public static boolean userAssignDataRules(Long userId, AssignDataRulesInfo assignDataRulesInfo, String assignMode,
            StringBuilder processInfo) {
        // Takes AssignDataRulesInfo, the type queryUserDataRules returns.
        return PermissionServiceHelper.getService().userAssignDataRules(userId, assignDataRulesInfo, assignMode,
                processInfo);
    }

    @ScriptDeprecated
    @Deprecated
    public static boolean roleAssignDataRules(String roleId, DataRulesInfo dataRulesInfo, String assignMode,
            StringBuilder processInfo) {
        // Role counterpart of userAssignDataRules, with assignMode forwarded unchanged.
        return PermissionServiceHelper.getService().roleAssignDataRules(roleId, dataRulesInfo, assignMode,
                processInfo);
    }

    /**
     * 根据用户信息获取单据级权限的数据规则
     *
     * @param userID
     *            用户ID
     * @param entityNum
     *            实体编码
     * @param appId
     *            应用id
     * @param permItemId
     *            控制策略
     * @return QFilter filter(like list)
     */
    public static QFilter getDataRule(long userID, String appId, String entityNum, String permItemId) {
        // Returns the row-level rule filter for one permission item; the overload below adds an
        // org id.
        return PermissionServiceHelper.getService().getDataRule(userID, appId, entityNum, permItemId);
    }
    
    /**
     * 获取基础资料字段权限。
     * 
     * @param userID 用户ID
     * @param appId 应用ID
     * @param formnumber 待获取对应基础资料字段权限的父级表单number
     * @param basedatafieldnumber 基础资料字段名
     * @return
     */
    public static QFilter getDataRuleForBdProp(long userID, String appId, String formnumber, String basedatafieldnumber) {
    	// Returns a filter for the base data behind one field of the parent form, not for the
    	// form's own rows.
    	return PermissionServiceHelper.getService().getDataRuleForBdProp(userID, appId, formnumber, basedatafieldnumber);
    }

    /**
     * 根据用户信息获取指定组织上单据级权限的数据规则
     *
     * @param userId
     *            用户ID
     * @param appId
     *            应用ID
     * @param entityNum
     *            实体编码
     * @param permItemId
     *            控制策略
     * @param orgId
     *            组织ID
     * @return
     */
    @ScriptDeprecated
    public static QFilter getDataRule(long userId, String appId, String entityNum, String permItemId,
            Long orgId) {
        // orgId narrows the rule to one organization and is forwarded as a Long.
        return PermissionServiceHelper.getService().getDataRule(userId, appId, entityNum, permItemId, orgId);
    }
    
    /**
	 * 根据规则解析来判断记录是否满足规则约束
	 * 
	 * @param userID 用户id
	 * @param entityNum 表单编码
	 * @param appId 应用id
	 * @param permItemId 操作权限ID
	 * @param qFilters 逐行的记录信息
	 * @return boolean 满足规则true/不满足false
	 */
	public static boolean matchDataRule(long userID, String appId, String entityNum, String permItemId, QFilter[] qFilters){
		// qFilters describe the record being tested, and the service answers whether it satisfies
		// the user's rule.
		return PermissionServiceHelper.getService().matchDataRule(userID, appId, entityNum, permItemId, qFilters);
	}

    /**
     * 根据用户信息获取单据级权限的数据规则
     *
     * @param userID
     *            用户ID
     * @param appId
     *            应用ID
     * @param entityNum
     *            实体编码
     * @param orgIdList
     *            附加组织列表
     * @return QFilter filter(like list)
     */
    @ScriptDeprecated
    public static QFilter getDataPermission(long userID, String appId, String entityNum, List<Long> orgIdList) {
        // orgIdList is forwarded unchanged to the service along with the other arguments.
        return PermissionServiceHelper.getService().getDataPermission(userID, appId, entityNum, orgIdList);
    }

    /**
     * 根据权限项编码返回权限项的名称
     *
     * @param number
     *            权限项编码
     * @return String 权限项名称
     */
    @ScriptDeprecated
    public static String getPermCtrlTypeNameByNumber(String number) {
        // Looks up by number through getPermCtrlTypeNameByNumber, a different service method from
        // getPermItemNameByNumber below.
        return PermissionServiceHelper.getService().getPermCtrlTypeNameByNumber(number);
    }

    /**
     * 根据权限项主键返回权限项的名称
     *
     * @param id
     *            权限项主键
     * @return String 权限项名称
     */
    @ScriptDeprecated
    public static String getPermItemNameById(String id) {
        // Looks up a permission item name by primary key.
        return PermissionServiceHelper.getService().getPermItemNameById(id);
    }

    /**
     * 根据权限项编码返回权限项的名称
     *
     * @param number
     *            权限项number
     * @return String 权限项名称
     */
    @ScriptDeprecated
    public static String getPermItemNameByNumber(String number) {
        // Looks up a permission item name by number.
        return PermissionServiceHelper.getService().getPermItemNameByNumber(number);
    }

    /**
     * 根据表单主键返回用户隐私声明内容
     *
     * @param formid
     * @param locale
     * @param userId
     * @return 隐私声明内容
     */
    @ScriptDeprecated
    public static Map<String, String> getUserPrivacyStmt(String formid, String locale, Long userId) {
        // Returns whatever map the service builds for the form, locale and user.
        return PermissionServiceHelper.getService().getUserPrivacyStmt(formid, locale, userId);
    }

    /**
     * 获取用户的应用黑名单
     *
     * @param userId
     *            用户ID
     *
     * @return 应用集合
     */
    public static Set<String> getAppBlackSet(Long userId) {
        // Returns the set of app ids the service places on the user's blacklist.
        return PermissionServiceHelper.getService().getAppBlackSet(userId);
    }

	/**
	 * 设置业务组织机构和多维组织的对应关系
	 * @param appId 应用id
	 * @param entityNum 实体编码
	 * @param viewScheme 多维组织id
	 * @return boolean
	 */
	@Deprecated
	@SdkInternal
	public boolean setOrgFuncAndViewScheme(final String appId, final String entityNum, final Long viewScheme) {
        // Instance overload that supplies null for orgFunc and reuses the four-argument path.
        return setOrgFuncAndViewScheme(appId, entityNum, null, viewScheme);
	}

	/**
	 * 设置业务组织机构和多维组织的对应关系
	 * @param appId 应用id
	 * @param viewScheme 多维组织id
	 * @return boolean
	 */
	@Deprecated
	@SdkInternal
    public boolean setOrgFuncAndViewScheme(final String appId, final Long viewScheme) {
        // Supplies a single-space string as the entity number and null for orgFunc. The service
        // receives that space, not an empty string.
        return setOrgFuncAndViewScheme(appId, " ", null, viewScheme);
    }
    
    /**
     * 设置业务组织机构和多维组织的对应关系
     * @param appId 应用id
     * @param entityNum 实体编码
     * @param orgFunc 业务组织机构id
     * @param viewScheme 多维组织id
     * @return boolean
     */
    @Deprecated
    @SdkInternal
    public boolean setOrgFuncAndViewScheme(final String appId, final String entityNum, final Long orgFunc,
            final Long viewScheme) {
        // All four setOrgFuncAndViewScheme overloads that take an entity number end here.
        return getService().setOrgFuncAndViewScheme(appId, entityNum, orgFunc, viewScheme);
    }

    /**
     * 设置业务组织机构和多维组织的对应关系
     * @param appId 应用id
     * @param orgFunc 业务组织机构id
     * @param viewScheme 多维组织id
     * @return boolean
     */
    @Deprecated
    @SdkInternal
    public boolean setOrgFuncAndViewScheme(final String appId, final Long orgFunc, final Long viewScheme){
        // Separate service signature without an entity number, which the two-argument overload
        // does not use.
        return getService().setOrgFuncAndViewScheme(appId, orgFunc, viewScheme);
    }
    
    /**
     * 查询对象对应的多维组织配置
     * @param appId 应用id
     * @param entityNum 实体编码
     * @return Long 返回多维组织id
     */
    @Deprecated
    @SdkInternal
    public Long queryViewSchemeCfg(final String appId, final String entityNum)
    {
        // Instance method returning the view scheme id the service stores for this app and entity.
        return getService().queryViewSchemeCfg(appId, entityNum);
    }
    
    /**
     * 查询对象对应的多维组织id
     * @param appId 应用id
     * @return 返回多维组织id
     */
    @Deprecated
    @SdkInternal
    public Long queryViewSchemeCfg(final String appId){
        // App-level lookup with no entity number.
        return getService().queryViewSchemeCfg(appId);
    }
    
    /**
     * 删除与对象对应的多维组织配置数据
     * @param appId 应用id
     * @param entityNum 业务表单编码
     * @return boolean
     */
    @Deprecated
    @SdkInternal
    public boolean deleteViewSchemeCfg(final String appId, final String entityNum)
    {
        // Removes the configuration for one app and entity pair.
        return getService().deleteViewSchemeCfg(appId, entityNum);
    }
    
    /**
     * 删除与应用对应的多维组织配置数据
     * @param appId 应用id
     * @return boolean
     */
    @Deprecated
    @SdkInternal
    public boolean deleteViewSchemeCfg(final String appId)
    {
        // Removes the configuration at app level.
        return getService().deleteViewSchemeCfg(appId);
    }
    
    /**
     * 是否开启老的admin管控体系
     * 
     * @return true 开启 false 未开启
     */
    @ScriptDeprecated
    public static boolean hasEnableOldAdmin() {
        // A remote call every time; getAdminExtraUser above uses it to fill its enableOldAdmin
        // flag.
        return PermissionServiceHelper.getService().hasEnableOldAdmin();
    }

    /**
     * 生成操作规则的SQL
     * 
     * @param rulesId
     *            规则id
     * @param containEnabledStatus
     *            是否获取业务对象可用状态
     * @param containUser
     *            是否包含用户
     * @param containUserGroup
     *            是否包含用户组
     * @param containRole
     *            是否包含角色
     * @return
     */
    @SdkInternal
    public static StringBuilder generateOpRulesSql(Set<String> rulesId, boolean containEnabledStatus,
            boolean containUser, boolean containUserGroup, boolean containRole) {
        // Returns a StringBuilder built by the service from the rule ids and the four include
        // flags.
        return PermissionServiceHelper.getService().generateOpRulesSql(rulesId, containEnabledStatus, containUser,
                containUserGroup, containRole);
    }

    /**
     * 通过SQL导出数据
     * 
     * @param sbSql
     *            要导出的SQL
     * @param exportPath
     *            导出路径
     * @param threshold
     *            阈值 单位行
     * @return
     */
    @SdkInternal
    public static List<String> exportDataBySqlFile(StringBuilder sbSql, String exportPath, int threshold) {
        // threshold is a row count per the Javadoc and is forwarded with the SQL and path.
        return PermissionServiceHelper.getService().exportDataBySqlFile(sbSql, exportPath, threshold);
    }

    /**
     * 通过文件路径导入数据表
     * 
     * @param fileUrlList
     *            导入文件路径列表
     * @return
     */
    @SdkInternal
    public static boolean importDataBySqlFile(List<String> fileUrlList) {
        // Every path in the list goes to the service in one import call.
        return PermissionServiceHelper.getService().importDataBySqlFile(fileUrlList);
    }

    /**
     * 生成通用角色拥有的SQL
     * 
     * @param roleIds：角色id列表
     * @return
     */
    @SdkInternal
    public static StringBuilder generateComRolesSql(Set<String> roleIds) {
        // Builds the SQL on the service side for the given common role ids.
        return PermissionServiceHelper.getService().generateComRolesSql(roleIds);
    }

    /**
     * 生成业务角色拥有的SQL
     * 
     * @param bizRoleIds：业务角色id列表
     * @return
     */
    @SdkInternal
    public static StringBuilder generateBizRolesSql(Set<Long> bizRoleIds) {
        // Builds the SQL on the service side for the given business role ids.
        return PermissionServiceHelper.getService().generateBizRolesSql(bizRoleIds);
    }

    /**
     * 根据表单和用户获取权限点信息
     * @param userId：用户id
     * @param appId：业务应用id
     * @param formNum：业务表单编码
     * @return
     */
    public static Map<String, Boolean> getHasPermItems(Long userId, String appId, String formNum) {
        // Map keyed by permission item, with a flag for whether the user holds it.
        return PermissionServiceHelper.getService().getHasPermItems(userId, appId, formNum);
    }
    
    /**
     * 获取计算权限的表单列表
     *
     * @return
     */
    @SdkInternal
    public static Map<String, List<String>> getCheckPermAllUserAppEntMap() {
        // Returns the service's map of entity lists; no user is involved.
        return PermissionServiceHelper.getService().getCheckPermAllUserAppEntMap();
    }
    
    /**
     * 跨维度传参查询权限数据
     * 
     * @param userId 用户ID
     * @param appId 应用ID
     * @param entityNum 实体编码
     * @param permItemId 操作项
     * @return 拥有权限的维度对象
     */
    @ScriptDeprecated
    public static DimensionPermOrgResult getAllPermDimObj(Long userId, String appId, String entityNum, String permItemId) {
		// Returns the service's dimension-aware result for one app, entity and permission item.
		return getService().getAllPermDimObj(userId, appId, entityNum, permItemId);
	}

    /**
     * 解密业务数据
     * 
     * @param schemeId
     *            加密方案
     * @param bizData
     *            业务数据：可传入单条或多条数据
     * @return
     * bizEntityNumber - 实体编码
     * businessKey - 主表id
     * key - 具体单据上面的值 例如地址、手机号，必须转化为json数组
     * value - 密文 如果是multi，需要带上行上的位置（例如，0，1，2，3）也是数组列表
     * result - success 正常 fail 异常
     * errorlog 异常信息
     */
    @ScriptDeprecated
    public static JSONObject decryptData(long schemeId , String bizData){
        // The id-based form returns a JSONObject, while the map-based overload below returns a
        // SchemeDataProcessingResult.
        PermissionService service = getService();
        return service.decryptData(schemeId ,bizData);
    }

    /**
     * 解密业务数据
     *
     * @param bizData
     *            业务数据：可传入单条或多条数据
     * @return
     * bizEntityNumber - 实体编码
     * businessKey - 主表id
     * key - 具体单据上面的值 例如地址、手机号，必须转化为json数组
     * value - 密文 如果是multi，需要带上行上的位置（例如，0，1，2，3）也是数组列表
     * result - success 正常 fail 异常
     * errorlog 异常信息
     */
    @ScriptDeprecated
    public static SchemeDataProcessingResult decryptData(Map<String, List<PrivacyDataModel>> bizData){
        // bizData maps each key to its PrivacyDataModel list and is forwarded whole.
        PermissionService service = getService();
        return service.decryptData(bizData);
    }    
    /**
     * 加密业务数据
     *
     * @param schemeId
     *            加密方案
     * @param bizData
     *            业务数据：可传入单条或多条数据
     * @return
     * bizEntityNumber - 实体编码
     * businessKey - 主表id
     * key - 具体单据上面的值 例如地址、手机号，必须转化为json数组
     * value - 密文 如果是multi，需要带上行上的位置（例如，0，1，2，3）也是数组列表
     * result - success 正常 fail 异常
     * errorlog 异常信息
     */
    @ScriptDeprecated
    public static JSONObject encryptData(long schemeId , String bizData){
        // Encryption counterpart of the id-based decryptData, with the same JSONObject result.
        PermissionService service = getService();
        return service.encryptData(schemeId,bizData);
    }
    
    /**
     * 加密业务数据
     *
     * @param bizData
     *            业务数据：可传入单条或多条数据
     * @return
     * bizEntityNumber - 实体编码
     * businessKey - 主表id
     * key - 具体单据上面的值 例如地址、手机号，必须转化为json数组
     * value - 密文 如果是multi，需要带上行上的位置（例如，0，1，2，3）也是数组列表
     * result - success 正常 fail 异常
     * errorlog 异常信息
     */
    @ScriptDeprecated
    public static SchemeDataProcessingResult encryptData(Map<String, List<PrivacyDataModel>> bizData){
        // Encryption counterpart of the map-based decryptData.
        PermissionService service = getService();
        return service.encryptData(bizData);
    }

    /**
     * 获取可用的加密方案
     * @return
     */
    @ScriptDeprecated
    public static List<DynamicObject> getSchemes(){
        // Returns the service's list of schemes as DynamicObjects.
        PermissionService service = getService();
        return service.getSchemes();
    }

    /**
     * 获取可用的密钥管理方案
     * @return
     */
    @ScriptDeprecated
    public static List<DynamicObject> getFileEncryptionSchemes(){
        // Returns the service's list of file key-management schemes.
        PermissionService service = getService();
        return service.getFileEncryptionSchemes();
    }

    /**
     * 根据schemeId获取方案
     * @param schemeId
     * @return
     */
    @ScriptDeprecated
    public PermResult getScheme(Long schemeId){
        // Instance method, so callers need a helper object. It looks the scheme up by numeric id.
        PermissionService service = getService();
        return service.getScheme(schemeId);
    }
    /**
     * 根据number获取方案
     * @param schemeNumber
     * @return
     */
    @ScriptDeprecated
    public PermResult getScheme(String schemeNumber){
        // Instance method that looks the scheme up by number.
        PermissionService service = getService();
        return service.getScheme(schemeNumber);
    }

    /**
     * 根据schemeId获取方案是否可用
     * @param schemeId
     * @return
     */
    @ScriptDeprecated
    public static boolean checkSchemeEnable(long schemeId){
        // Returns the service's flag for whether the scheme with this id is enabled.
        PermissionService service = getService();
        return service.checkSchemeEnable(schemeId);
    }

    
    /**
     * 获取文件加密可用的算法
     * @return
     */
    @ScriptDeprecated
    public static Map<String,List<Integer>> getSupportFileAlgorithms(){
        // Maps each algorithm name to a list of Integer values reported by the service.
        PermissionService service = getService();
        return service.getSupportFileAlgorithms();
    }

    public static PermResult roleAssignUserDim(List<RoleAssignUserDimReq> reqList, PermLogReq permLogReq) {
        // The whole request list and the log request go to the service in one call.
        PermissionService service = getService();
        return service.roleAssignUserDim(reqList, permLogReq);
    }

    public static PermResult userAssignDimRole(List<UserAssignDimRoleReq> reqList, PermLogReq permLogReq) {
        // The user-side counterpart of roleAssignUserDim, with the same batch-and-log shape.
        PermissionService service = getService();
        return service.userAssignDimRole(reqList, permLogReq);
    }

    @ScriptDeprecated
    public static PermResult justDrPermLog(LogDrInfo pre, LogDrInfo after, Set<String> userIdSet, PermLogReq permLogReq){
        // Sends the before and after rule info together with the affected user ids so the service
        // can log the change.
        PermissionService service = getService();
        return service.justDrPermLog(pre, after, userIdSet, permLogReq);
    }

    /**
     * 进行签名，获取签名返回
     * 对于返回的数据
     * result-访问是否成功
     * data-具体的签名，如果失败则是失败原因
     * @param data 数据
     * @param schemeId 方案id
     * @return 格式为{"result":"#{成功或者失败}","data":#{签名信息或者错误信息}}
     */
    @ScriptDeprecated
    public static JSONObject generateSignature(String data ,long schemeId){
        // Signs with a scheme chosen by id. The JSONObject carries the result flag and the
        // signature or error text.
        PermissionService service = getService();
        return service.generateSignature(data,schemeId);
    }

    /**
     * 进行签名，获取签名返回
     * 对于返回的数据
     * result-访问是否成功
     * data-具体的签名，如果失败则是失败原因
     * @param data 数据
     * @param schemeNumber 方案标识
     * @return 格式为{"result":"#{成功或者失败}","data":#{签名信息或者错误信息}}
     */
    @ScriptDeprecated
    public static JSONObject generateSignature(String data,String schemeNumber){
        PermissionService service = getService();
        // Signs with a scheme chosen by number.
        return service.generateSignature(data,schemeNumber);
    }

    /**
     * 进行签名，获取签名返回
     * 对于返回的数据
     * result-访问是否成功
     * data-具体的签名，如果失败则是失败原因
     * @param data 数据
     * @param tenant 租户id
     * @param accountID 账套ID
     * @return 格式为{"result":"#{成功或者失败}","data":#{签名信息或者错误信息}}
     */
    @ScriptDeprecated
    public static JSONObject generateSignature(String data,String tenant,String accountID){
        PermissionService service = getService();
        // Signs for the given tenant and account instead of naming a scheme.
        return service.generateSignature(data,tenant,accountID);
    }

    /**
     * <p>Description: 这是一个公共的批量签名方法</p>
     * @param data map对象 metaentity-实体 orderid-服务单号 response-接口返回值
     * @param schemeId 方案id
     * @return {"data":[{"errorlog":"","result":"success"}]}
     * 示例返回
     *      [
     *          {
     *              "metaentity":"账户表",
     *              "orderid":"2",
     *              "response":"dfd8fcfc6a06e5b6574d611816fd67f6",
     *              "result":"success",
     *              "errorlog":""
     *          }
     *      ]
     */
    @ScriptDeprecated
    public static JSONObject generateSignature(Map<String,String> data , long schemeId){
        PermissionService service = getService();
        // Batch signing with a scheme id. data is forwarded as the caller built it.
        return service.generateSignature(data,schemeId);
    }

    /**
     * <p>Description: 这是一个公共的批量签名方法</p>
     * @param data map对象 metaentity-实体 orderid-服务单号 response-接口返回值
     * @param schemeNumber 方案number
     * @return {"data":[{"errorlog":"","result":"success"}]}
     * 示例返回
     *      [
     *          {
     *              "metaentity":"账户表",
     *              "orderid":"2",
     *              "response":"dfd8fcfc6a06e5b6574d611816fd67f6",
     *              "result":"success",
     *              "errorlog":""
     *          }
     *      ]
     */
    @ScriptDeprecated
    public static JSONObject generateSignature(Map<String,String> data,String schemeNumber){
        PermissionService service = getService();
        // Batch signing with a scheme number.
        return service.generateSignature(data,schemeNumber);
    }

    /**
     * <p>Description: 这是一个公共的批量签名方法</p>
     * @param data map对象 metaentity-实体 orderid-服务单号 response-接口返回值
     * @param tenant 租户id
     * @param accountID 账套ID
     * @return {"data":[{"errorlog":"","result":"success"}]}
     * 示例返回
     *      [
     *          {
     *              "metaentity":"账户表",
     *              "orderid":"2",
     *              "response":"dfd8fcfc6a06e5b6574d611816fd67f6",
     *              "result":"success",
     *              "errorlog":""
     *          }
     *      ]
     */
    @ScriptDeprecated
    public static JSONObject generateSignature(Map<String,String> data,String tenant,String accountID){
        PermissionService service = getService();
        // Batch signing by tenant and account.
        return service.generateSignature(data,tenant,accountID);
    }

    /**
     * 重置许可方案
     *
     * @param tenant 租户
     * @param accountID 账套
     * @return
     */
    @ScriptDeprecated
    public static PermResult resetLicenceScheme(String tenant, String accountID){
        PermissionService service = getService();
        // Resets the license scheme for the tenant and account and returns the service's result.
        return service.resetLicenceScheme(tenant, accountID);
    }

    /**
     * 新增方案
     *
     * @param schemeNumber 方案编码
     * @param schemeName 方案名称
     * @param algorithm 算法
     * @param length 密钥长度
     * @return id 创建的主键
     */
    @ScriptDeprecated
    public static long addNewScheme(String schemeNumber, String schemeName, String algorithm, String length){
        PermissionService service = getService();
        // Returns the id of the created scheme. length is passed as a String, not a number.
        return service.addNewScheme(schemeNumber, schemeName, algorithm, length);
    }

    /**
     * 获取可用的算法
     *
     * @return
     */
    @ScriptDeprecated
    public static Map<String,List<Integer>> getSupportAlgorithms(){
        PermissionService service = getService();
        // Returns a map of algorithm name to Integer values, like the file variant above.
        return service.getSupportAlgorithms();
    }

    /**
     * 获取用户是否拥有多个PermItem权限
     * 
     * @param pUserId
     *            用户Id
     * @param pAppId
     *            应用Id
     * @param pFormNum
     *            表单Num
     * @param pPermItems
     *            权限项
     * @return 是否拥有权限map key为权限项 value为是否拥有权限布尔值
     */
    public static Map<String, Boolean> checkMultiPermItemInfos(long pUserId, String pAppId, String pFormNum,
            Set<String> pPermItems) {
        PermissionService service = getService();
        // App-aware multi-item check that returns one flag per requested item.
        return service.checkMultiPermItemInfos(pUserId, pAppId, pFormNum, pPermItems);
    }
    
    /**
     * 获取用户是否拥有多个PermItem权限
     * @param pUserId 用户Id
     * @param pFormNum 表单Num
     * @param pPermItems 权限项
     * @return 是否拥有权限map key为权限项 value为是否拥有权限布尔值
     */
    @ScriptDeprecated
    public static Map<String, Boolean> checkMultiPermItemInfos(long pUserId, String pFormNum,
            Set<String> pPermItems){
        // Supplies true for pNeedCheckMenuApp and goes through the four-argument overload below,
        // not the one that takes an app id.
        return PermissionServiceHelper.checkMultiPermItemInfos(pUserId, pFormNum, pPermItems, true);
    }

    /**
     * 获取用户是否拥有多个PermItem权限
     * 
     * @param pUserId
     *            用户Id
     * @param pFormNum
     *            表单Num
     * @param pPermItems
     *            权限项
     * @param pNeedCheckMenuApp
     *            是否检查该应用是否有授权给用户
     * @return 是否拥有权限map key为权限项 value为是否拥有权限布尔值
     */
    public static Map<String, Boolean> checkMultiPermItemInfos(long pUserId, String pFormNum, Set<String> pPermItems,
            boolean pNeedCheckMenuApp) {
        PermissionService service = getService();
        // pNeedCheckMenuApp is forwarded unchanged.
        return service.checkMultiPermItemInfos(pUserId, pFormNum, pPermItems, pNeedCheckMenuApp);
    }

    /**
     * 获取单据的权限项
     * 
     * @param pUserId
     *            用户Id
     * @param pAppId
     *            应用Id
     * @param pFormNum
     *            表单Num
     * @return 是否拥有权限map key为权限项 value为是否拥有权限布尔值
     */
    public static Map<String, Boolean> getMultiPermItemInfos(long pUserId, String pAppId, String pFormNum) {
        PermissionService service = getService();
        // Takes no item set, so the service decides which items appear in the map.
        return service.getMultiPermItemInfos(pUserId, pAppId, pFormNum);
    }

    /****************************  以下为业务角色 *********************************/

    /**
     * 根据条件查询业务角色无角色及应用明细
     *
     * @param qfilter
     *            查询条件
     *
     * @return BizRoleInfo[] 查询结果
     */
    public static BizRoleInfo[] queryBizRoles(QFilter qfilter){
        // Returns the service's array for the filter, without the role and app details according
        // to the Javadoc.
        return PermissionServiceHelper.getService().queryBizRoles(qfilter);
    }

    /**
     * 根据业务角色Id查询业务角色信息
     *
     * @param bizRoleId
     * @return
     */
    public static BizRoleInfo getBizRoleInfoById(Long bizRoleId){
        // Looks up one business role by id.
        return PermissionServiceHelper.getService().getBizRoleInfoById(bizRoleId);
    }

    /**
     * 根据业务角色Id查询权限列表
     * 
     * @param bizRoleId
     * @return
     */
    public static List<BizRoleInfo.BizRolePerm> getBizRolePermByBizRoleId(Long bizRoleId){
        // Returns the permission list of one business role.
        return PermissionServiceHelper.getService().getBizRolePermByBizRoleId(bizRoleId);
    }

    /**
     * 根据业务角色Id查询禁用列表
     * 
     * @param bizRoleId
     * @return
     */
    public static List<BizRoleInfo.BizRoleDisPerm> getBizRoleDisPermByBizRoleId(Long bizRoleId){
        // Returns the disabled-permission list of one business role.
        return PermissionServiceHelper.getService().getBizRoleDisPermByBizRoleId(bizRoleId);
    }

    /**
     * 获取拥有某个业务角色的所有有效用户
     *
     * @param bizRoleId
     *            业务角色ID
     * @return List<Long> 该角色的所有用户列表
     *
     */
    public static List<Long> getUsersByBizRoleID(Long bizRoleId){
        // Id-based user lookup; the number-based variant follows.
        return PermissionServiceHelper.getService().getUsersByBizRoleID(bizRoleId);
    }

    /**
     * 获取拥有某个业务角色的所有有效用户
     *
     * @param bizRoleNumber
     *            业务角色number
     * @return List<Long> 该角色的所有用户列表
     *
     */
    public static List<Long> getUsersByBizRoleNum(String bizRoleNumber){
        // Number-based counterpart of getUsersByBizRoleID.
        return PermissionServiceHelper.getService().getUsersByBizRoleNum(bizRoleNumber);
    }

    /**
     * 获取用户拥有的业务角色Id列表
     *
     * @param userId
     *            用户Id
     * @return List<Long> 获取当前用户拥有的所有角色
     *
     */
    public static List<Long> getBizRolesByUserID(Long userId){
        // Returns business role ids as Longs, unlike the String ids of common roles.
        return PermissionServiceHelper.getService().getBizRolesByUserID(userId);
    }

    /**
     * 新建一个业务角色
     *
     * @param bizRoleInfo
     *            业务角色信息
     * @param processInfo
     *            用于返回操作信息
     *
     * @return boolean 操作结果
     *
     */
    public static boolean newBizRole(BizRoleInfo bizRoleInfo,StringBuilder processInfo) {
        // Creates a business role and reports failure text through processInfo.
        return PermissionServiceHelper.getService().newBizRole(bizRoleInfo, processInfo);
    }

    /**
     * 更新业务角色
     *
     * @param bizRoleInfo
     *            角色信息
     * @param processInfo
     *            用于返回操作信息
     *
     * @return boolean 修改结果
     */
    public static boolean modifyBizRole(BizRoleInfo bizRoleInfo,StringBuilder processInfo){
        // Updates a business role and reports failure text through processInfo.
        return PermissionServiceHelper.getService().modifyBizRole(bizRoleInfo, processInfo);
    }

    /**
     * 修改业务角色的通用角色列表
     * 
     * @param bizRoleId
     * @param roles
     * @param processInfo
     * @return
     */
    public static boolean modifyBizRoleCommRoles(Long bizRoleId, List<BizRoleInfo.CommonRole> roles, StringBuilder processInfo){
        // Replaces the common role list of one business role.
        return PermissionServiceHelper.getService().modifyBizRoleCommRoles(bizRoleId, roles, processInfo);
    }

    /**
     * 修改业务角色组织列表
     * 
     * @param bizRoleId
     * @param bizRoleOrgs
     * @param processInfo
     * @return
     */
    public static boolean modifyBizRoleOrgs(Long bizRoleId, List<BizRoleInfo.BizRoleOrg> bizRoleOrgs, StringBuilder processInfo){
        // Replaces the organization list of one business role.
        return PermissionServiceHelper.getService().modifyBizRoleOrgs(bizRoleId, bizRoleOrgs, processInfo);
    }

    /**
     * 业务角色分配功能权限
     *
     * @param bizRoleId
     *            角色ID
     * @param bizRolePerms
     *            分配的权限信息
     * @param addOrRemove
     *            true==新增，false==删除
     * @param processInfo
     *            用于返回操作信息
     *
     * @return boolean 分配结果
     */
    public static boolean bizRoleAssignFuncPerm(Long bizRoleId  ,List<BizRoleInfo.BizRolePerm> bizRolePerms
            , boolean addOrRemove, StringBuilder processInfo){
        // addOrRemove true adds the permissions and false removes them.
        return PermissionServiceHelper.getService().bizRoleAssignFuncPerm(bizRoleId, bizRolePerms, addOrRemove, processInfo);
    }

    /**
     * 业务角色分配禁用权限
     *
     * @param bizRoleId
     *            角色ID
     * @param bizRoleDisPerms
     *            分配的禁用权限信息
     * @param addOrRemove
     *            true==新增，false==删除
     * @param processInfo
     *            用于返回操作信息
     *
     * @return boolean 分配结果
     */
    public static boolean bizRoleDisFuncPerm(Long bizRoleId  ,List<BizRoleInfo.BizRoleDisPerm> bizRoleDisPerms
            , boolean addOrRemove, StringBuilder processInfo){
        // Same add and remove convention as bizRoleAssignFuncPerm, applied to disabled
        // permissions.
        return PermissionServiceHelper.getService().bizRoleDisFuncPerm(bizRoleId, bizRoleDisPerms, addOrRemove, processInfo);
    }

    /**
     * 用户绑定业务角色
     *
     * @param userId
     * @param bundleInfos
     * @param processInfo
     * @return
     */
    public static boolean userBundleBizRole(Long userId ,Map<Long , Object[]> bundleInfos, StringBuilder processInfo){
        // bundleInfos maps each business role id to an Object array forwarded as is.
        return PermissionServiceHelper.getService().userBundleBizRole(userId, bundleInfos, processInfo);
    }

    /**
     * 用户解绑业务角色
     * 
     * @param userId
     * @param bizRoleIds
     * @param processInfo
     * @return
     */
    public static boolean userUnBundleBizRole(Long userId ,Set<Long> bizRoleIds, StringBuilder processInfo){
        // Unbinds the given business role ids from one user.
        return PermissionServiceHelper.getService().userUnBundleBizRole(userId, bizRoleIds, processInfo);
    }

    /**
     *业务角色绑定用户
     * 
     * @param bizRoleId
     * @param bundleInfos
     * @param processInfo
     * @return
     */
    public static boolean bizRoleBundleUser(Long bizRoleId, Map<Long, Object[]> bundleInfos, StringBuilder processInfo){
        // Reverse direction of userBundleBizRole: the map is keyed by user id for one business
        // role.
        return PermissionServiceHelper.getService().bizRoleBundleUser(bizRoleId, bundleInfos, processInfo);
    }

    /**
     *业务角色解绑用户
     * 
     * @param bizRoleId
     * @param userIds
     * @param processInfo
     * @return
     */
    public static boolean bizRoleUnBundleUser(Long bizRoleId, Set<Long> userIds, StringBuilder processInfo){
        // Unbinds the given users from one business role.
        return PermissionServiceHelper.getService().bizRoleUnBundleUser(bizRoleId, userIds, processInfo);
    }

    /**
     * 业务角色移除绑定信息
     *
     * @param bizRoleId
     *            角色ID
     * @param processInfo
     *            用于返回操作信息
     *
     * @return boolean 修改结果
     */
    public static boolean clearBizRoleUserBundingByBizRoleId(Long bizRoleId ,StringBuilder processInfo){
        // Clears every user binding of one business role.
        return PermissionServiceHelper.getService().clearBizRoleUserBundingByBizRoleId(bizRoleId, processInfo);
    }

    /**
     * 用户移除业务角色绑定信息
     *
     * @param userId
     *            用户ID
     * @param processInfo
     *            用于返回操作信息
     *
     * @return boolean 修改结果
     */
    public static boolean clearBizRoleUserBundingByUserId(Long userId ,StringBuilder processInfo){
        // Clears every business role binding of one user.
        return PermissionServiceHelper.getService().clearBizRoleUserBundingByUserId(userId, processInfo);
    }

    /**
     * 删除业务角色
     *
     * @param bizRoleId
     *            角色id
     * @param processInfo
     *            用于返回操作信息
     *
     * @return boolean 删除结果
     */
    public static boolean delBizRoleById(Long bizRoleId,StringBuilder processInfo){
        // Deletes a business role by id; the variant below deletes by number.
        return PermissionServiceHelper.getService().delBizRoleById(bizRoleId, processInfo);
    }

    /**
     * 根据number删除业务角色
     *
     * @param bizRoleNum
     *            角色number
     * @param processInfo
     *            用于返回操作信息
     *
     * @return boolean 删除结果
     */
    public static boolean delBizRoleByNum(String bizRoleNum,StringBuilder processInfo){
        // Number-based counterpart of delBizRoleById.
        return PermissionServiceHelper.getService().delBizRoleByNum(bizRoleNum, processInfo);
    }

    /****************************  以下为用户组 *********************************/

    /**
     * 用户分配用户组
     *
     * @param req
     *      请求参数
     * @return 操作结果
     */
    @ScriptDeprecated
    public static PermResult userAssignUserGroup(UserAssignUserGroupReq req){
        // Single request. The WithPermLog variant below takes a list plus a log request.
        return PermissionServiceHelper.getService().userAssignUserGroup(req);
    }

    /**
     * 用户组分配用户
     *
     * @param req
     *      请求参数
     * @return 操作结果
     */
    @ScriptDeprecated
    public static PermResult userGroupsAssignUser(UserGroupAssignUserReq req){
        // Single request in the reverse direction, from group to users.
        return PermissionServiceHelper.getService().userGroupsAssignUser(req);
    }

    /**
     * 用户分配用户组
     *
     * @param req
     *            请求参数
     * @return 操作结果
     */
    public static PermResult userAssignUserGroupWithPermLog(List<UserAssignUserGroupReq> req, PermLogReq permLogReq) {
        // Batch form that also passes permLogReq so the change is logged.
        return PermissionServiceHelper.getService().userAssignUserGroupWithPermLog(req, permLogReq);
    }

    /**
     * 用户组分配用户
     *
     * @param req
     *            请求参数
     * @return 操作结果
     */
    public static PermResult userGroupsAssignUserWithPermLog(List<UserGroupAssignUserReq> req, PermLogReq permLogReq) {
        // Batch group-to-user form with logging.
        return PermissionServiceHelper.getService().userGroupsAssignUserWithPermLog(req, permLogReq);
    }

    /**
     * 获取用户组对应的用户
     * 
     * @param usrGrpIdSet
     * @return
     */
    public static Map<Long ,Set<Long>> getGrpIdUIdSetMap(Set<Long> usrGrpIdSet){
        // Maps each group id to its user ids.
        return PermissionServiceHelper.getService().getGrpIdUIdSetMap(usrGrpIdSet);
    }

    /**
     * 获取用户对应的用户组
     *
     * @param uIdSet
     * @return
     */
    public static Map<Long ,Set<Long>> getUIdGrpIdSetMap(Set<Long> uIdSet){
        // Reverse of getGrpIdUIdSetMap: maps each user id to its group ids.
        return PermissionServiceHelper.getService().getUIdGrpIdSetMap(uIdSet);
    }
    
    /**
     * 判断数据是否有操作规则
     *
     * @param userId
     *            用户Id
     * @param operationKey
     *            控制策略
     * @param pkIds
     *            数据包Ids
     * @return map多个id从map中业务层根据集合取
     */
    public static Map<Object, Boolean> checkOperationRule(Long userId, String entityNum, String operationKey, List<Object> pkIds, StringBuilder sbNotMatchTips){
    	// The result is keyed by the primary keys in pkIds. sbNotMatchTips collects hint text as
    	// in getOperationRuleFilter.
    	PermissionService service = getService();
        return service.checkOperationRule(userId, entityNum, operationKey, pkIds, sbNotMatchTips);
    }

    /**
     * 获取控制表单
     * 
     * @param pSrcEntNum
     *            获取控制表单编码
     * @param pSrcAppId
     *            获取控制表单应用Id
     * @return 实际获取权限控制表单
     */
    @ScriptDeprecated
    @Deprecated
    public static String[] changeCheckPermEntity(String pSrcEntNum, String pSrcAppId) {
        // Returns the entity and app the service actually uses for permission checks on the given
        // form.
        PermissionService service = getService();
        return service.changeCheckPermEntity(pSrcEntNum, pSrcAppId);
    }

    /**
     * 获取管控档案信息
     * @return
     */
    @ScriptDeprecated
    @Deprecated
    public static List<SaveEntityMapInfo> getAllCheckPermEntityMap() {
        // Returns every mapping entry the service holds.
        PermissionService service = getService();
        return service.getAllCheckPermEntityMap();
    }

    /**
     * 新增管控档案信息
     * @return
     */
    @Deprecated
    @ScriptDeprecated
    public static PermResult saveCheckPermEntMap(List<SaveEntityMapInfo> pEntityMapList, boolean isAdd) {
        // isAdd is forwarded with the list, and the service applies it to the whole batch.
        PermissionService service = getService();
        return service.saveCheckPermEntMap(pEntityMapList, isAdd);
    }

    /**
     * 数据补充，主要给历史未升级的数据重新增加上权限项
     * @param oldEntPerItem2NewMapObjList 
     * @param pProcessInfo
     * @return
     */
    @ScriptDeprecated
    public static PermResult appendPermItemAuthUpgrade(List<Object[]> oldEntPerItem2NewMapObjList, StringBuilder pProcessInfo) {
        // Each Object array in the list is forwarded unread.
        PermissionService service = getService();
        return service.appendPermItemAuthUpgrade(oldEntPerItem2NewMapObjList, pProcessInfo);
    }

    /**
     * 数据补充，主要给历史未升级的数据重新增加上权限项
     * @param needAppendAppEntPermItemMapList
     * @param pProcessInfo
     * @return
     */
    @ScriptDeprecated
    public static PermResult appendPermItemAuthByAppUpgrade(List<Object[]> needAppendAppEntPermItemMapList, StringBuilder pProcessInfo) {
        // Same shape as the upgrade call above, for app-level mappings.
        PermissionService service = getService();
        return service.appendPermItemAuthByAppUpgrade(needAppendAppEntPermItemMapList, pProcessInfo);
    }
    
    /**
     * 数据补充，主要给历史未升级的数据重新增加上权限项
     * @param appIdEntNumMapObjList
     * @param pProcessInfo
     * @return
     */
    @ScriptDeprecated
    public static PermResult appendPermByAppEntNumMapUpgrade(List<Object[]> appIdEntNumMapObjList, StringBuilder pProcessInfo) {
        // Same shape again, for app-to-entity-number mappings.
        PermissionService service = getService();
        return service.appendPermByAppEntNumMapUpgrade(appIdEntNumMapObjList, pProcessInfo);
    }

    /**
     * 系统管理已经发布的应用
     * @param returnNum
     * @param includeSpecificApp
     * @return
     */
    @ScriptDeprecated
    public static List<String> queryAllSysApp(boolean returnNum, boolean includeSpecificApp) {
        // Both flags go to the service. returnNum, going by its name, selects numbers over ids in
        // the list.
        PermissionService service = getService();
        return service.queryAllSysApp(returnNum, includeSpecificApp);
    }

    /**
     * 获取扩展应用与原应用的对应关系
     *
     * @param req
     * @return
     */
    @ScriptDeprecated
    public Map<String, String> getExtAppAndOrgnlAppRel(GetExtAppAndOrgnlAppRelReq req) {
        // Instance method that returns a String-to-String map for the request.
        PermissionService service = getService();
        return service.getExtAppAndOrgnlAppRel(req);
    }

    /**
     * 根据表单编码获取应用id
     *
     * @param req
     * @return
     */
    @ScriptDeprecated
    public Map<String, String> getAppIdByFormNum(GetAppIdByFormNumReq req) {
        // Instance method that maps form numbers to app ids for the request.
        PermissionService service = getService();
        return service.getAppIdByFormNum(req);
    }

    /**
     * 表单是否允许匿名用户访问
     *
     * @param formNum
     * @return
     */
    public static boolean isAnonymousUserAccess(String formNum) {
        // Per-form flag for anonymous access; no user is involved.
        PermissionService service = getService();
        return service.isAnonymousUserAccess(formNum);
    }

    /**
     * 获取维度对象对应的角色
     * 
     * @param req
     * @return
     */
    public static Map<Long, Set<String>> getDimIdRoleIdSetMap(GetDimIdRoleIdSetMapReq req) {
        // Maps each dimension object id to a set of role ids for the request.
        PermissionService service = getService();
        return service.getDimIdRoleIdSetMap(req);
    }
}
