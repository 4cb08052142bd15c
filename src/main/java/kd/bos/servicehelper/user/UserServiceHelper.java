/*
 * Static helpers that read and change user records and the data around them: positions,
 * departments, UI themes, the default login organization, the first-login flag, passwords and user
 * change logs. Most public methods either forward to the IUserService obtained from ServiceFactory
 * or run ORM queries on user, position, theme and change entities through the query and
 * business-data helpers. The change-log path starts at getUserChangeInfos. It can first build a
 * department-to-manager map, then reads either all users or the change records since a timestamp,
 * and flattens each user's main department, manager and company into plain maps. Write paths that
 * use TX.beginRequired mark the transaction for rollback when a save throws, instead of
 * rethrowing. No state is shared between calls apart from the logger.
 */
package kd.bos.servicehelper.user;

import com.alibaba.fastjson.JSON;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataReader;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.utils.Utils;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.api.IUserService;
import kd.bos.permission.model.PersonQueryParam;
import kd.bos.permission.model.PersonQueryType;
import kd.bos.permission.model.Position;
import kd.bos.permission.model.UserParam;
import kd.bos.script.annotations.KSMethod;
import kd.bos.script.annotations.KSObject;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.org.OrgServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.org.OrgViewServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.portal.MainPageCommonSettingServiceHelper;
import kd.bos.servicehelper.runmode.RunModeServiceHelper;
import kd.bos.session.SessionManager;
import kd.bos.util.EncryptUtils;
import kd.bos.util.PasswordEncryptUtil;
import kd.sdk.annotation.ScriptDeprecated;
import kd.sdk.annotation.SdkService;

/**
 * 描述: 人员数据服务类
 */
@KSObject
@SdkService(name = "人员数据服务")
public class UserServiceHelper {

	/**
	 * Property paths and map keys reused by the methods below. Paths that start with
	 * "entryentity." address fields of the user's position entry rows, so a user can match a
	 * filter on them through any one of several positions.
	 */
	private static final String ENTRYENTITY_DPT_ID = "entryentity.dpt.id";
	private static final String ENTRYENTITY_ISINCHARGE = "entryentity.isincharge";
    private static final String ENABLE = "enable";
    private static final String ID_ORG = "id,org";
	private static final String NUMBER = "number";
	private static final String ENTRYENTITY_ISPARTJOB = "entryentity.ispartjob";
	private static final String CHANGETIME = "changetime";
	private static final String BOS_SERVICEHELPER = "bos-servicehelper";
	private static final String USER_ID = "userID";
    private static final String PHONE = "phone";
    private static final String USER_SERVICE_HELPER_1 = "UserServiceHelper_1";
    private static final String VERSION = "version";
    private static final String THEME_NUM = "themeNum";
    private static final String THEME_VER = "themeVer";
    private static final String CONTENT = "content";
    private static final String BACKGROUND = "background";
    private static final String ID_THEME_ID = "id, theme.id";
    private static final String THEME = "theme";
    private static final String COLOR = "color";
    private static final String IS_FIRSTLOGIN = "isfirstlogin";
    private static final String SUCCESS = "success";
    private static final String PSWHISSTR = "pswhisstr";
    private static final String MIN_LENGTH = "minlength";
    private static final String REPEATTIMES = "repeattimes";
    private static final String TIMESTAMP = "timestamp";
    private static final String USERTYPE = "usertype";
    private static final String USER_USERTYPE = "user.usertype";
    private static final String USER_EID = "user.eid";
    private static final String BIZPARTNER_NUMBER = "bizpartner.number";
    private static final String PARTNER_TYPE = "partnerType";
    private static final String PARTNER_EID = "partnerEid";
    private static final String PARTNER_USERS = "partnerUsers";
    private static final String	ORG_ID = "orgId";
	private static final String THUMBNAIL = "thumbnail";
	/**
	 * Shared logger; only getUserChangeInfos, getChangeTime and isUserBelongTo write to it, all at
	 * info level.
	 */
	private static Log logger = LogFactory.getLog(UserServiceHelper.class);
    /**
     * The user settings base data entity ID.
     */
    @Deprecated
    public static final String entityID_user = "bos_user";
    /**
     * The user position base data entity ID.
     */
    @Deprecated
    public static final String entityID_userposition = "bos_userposition";

    /**
     * The user change base data entity ID.
     */
    @Deprecated
    public static final String entityID_userChange = "bos_userchange";

    /**
     * The theme base data entity ID.
     */
    @Deprecated
    public static final String entityID_uitheme = "bas_uitheme";

    /**
     * The user theme base data eintity ID.
     */
    @Deprecated
    public static final String entityID_useruitheme = "bas_useruitheme";

    /**
     * The user base data field.
     */
    @Deprecated
    public static final String USER = "user";

    /**
     * The organization base data field.
     */
    @Deprecated
    public static final String ORG = "org";

    /**
     * The user's default organization base data entity ID.
     */
    @Deprecated
    public static final String ENTITY_USER_DEFAULT_ORG = "bas_userdefaultorg";

    /**
     * cache key
     */
    @Deprecated
    public static final String cacheKey = "userservice";

    /**
     * Root organization.
     */
    @Deprecated
    public static final long ROOT_ORG_ID = 100000L;

    /**
     * bizpartner user base data entity ID.
     */
    @Deprecated
    public static final String ENTITY_BIZPARTNERUSER = "bos_bizpartneruser";

    /**
     * The Energy Orange color(favorite) ID.
     */
    @Deprecated
    public static final int ENERGY_ORANGE_COLOR_ID = 1;

    /**
     * old password
     */
    @Deprecated
    public static final String OLD_PSW = "oldPsw";

    /**
     * new password
     */
    @Deprecated
    public static final String NEW_PSW = "newPsw";

    /**
     * description: get user service
     *
     * @return IUserService 人员服务接口
     */
    private static IUserService getUserService() {
        // The service is looked up again on every call, not cached, so each forwarding method
        // below goes through ServiceFactory anew.
        return ServiceFactory.getService(IUserService.class);
    }

    /**
     * 描述: 获取当前用户
     *
     * @return DynamicObject 当前用户对象
     */
    @ScriptDeprecated
    public static DynamicObject getCurrentUser(String fieldName) {
        // Only id and the requested field are loaded: a sub-entity type built from those two
        // properties is handed to the cache reader, so other properties of the returned object are
        // not populated. The result is null when no record exists for the current user id.
        long userId = getCurrentUserId();
        List<String> selectFields = new ArrayList<String>();
        selectFields.add("id");
        selectFields.add(fieldName);
        MainEntityType entityType = (MainEntityType) EntityMetadataCache
                .getSubDataEntityType(entityID_user, selectFields);
        Map<Object, DynamicObject> loadFromCache = BusinessDataReader.loadFromCache(new Object[] { userId },
                entityType);
        return loadFromCache.get(userId);
    }

    /**
     * 描述: 获取当前用户主管部门
     *
     * @param fieldName 根据用户查询的主管部门所指定的部门字段
     * @return DynamicObjectCollection
     */
    @ScriptDeprecated
    public static DynamicObjectCollection getCurrentUserInchargeDepts(String fieldName, boolean isIncludeSubOrg) {
        // Managed departments come from the user service; with isIncludeSubOrg true the service
        // widens them to their subordinate organizations before the org records are read.
        long userId = getCurrentUserId();
        List<Long> deptIdList = getInchargeOrgs(userId, isIncludeSubOrg);
        return getUserDepts(fieldName, deptIdList);
    }

    /**
     * 描述: 获取用户部门
     *
     * @param fieldName  用户所指定的部门字段
     * @param deptIdList 部门id
     * @return
     */
    @ScriptDeprecated
    private static DynamicObjectCollection getUserDepts(String fieldName, List<Long> deptIdList) {
        // Builds an org sub-type holding only id and fieldName and reads all ids in one batch. Ids
        // with no record are absent from the map, so the collection can be shorter than
        // deptIdList, and its order follows the returned map rather than the input list.
        List<String> selectFields = new ArrayList<String>();
        selectFields.add("id");
        selectFields.add(fieldName);
        MainEntityType entityType = (MainEntityType) EntityMetadataCache
                .getSubDataEntityType("bos_org", selectFields);
        DynamicObjectCollection userDepts = new DynamicObjectCollection(entityType, null);
        Map<Object, DynamicObject> loadFromCache = BusinessDataReader.loadFromCache(deptIdList.toArray(), entityType);
        userDepts.addAll(loadFromCache.values());
        return userDepts;
    }

    /**
     * 描述: 获取用户部门 (授权维度)
     *
     * @param fieldName 用户所指定的部门字段
     * @param isIncludeSubOrg   是否包含下级
     * @return
     */
    @ScriptDeprecated
    public static DynamicObjectCollection getCurrentUserDepts(String fieldName, boolean isIncludeSubOrg) {
        long userId = getCurrentUserId();
    	// The joined departments cover every position: main and part-time, in charge or not, since
    	// getOrgsUserJoin passes false for both restrictions.
    	List<Long> userOrgList = getOrgsUserJoin(userId);
        List<Long> deptIdList = new ArrayList<>();
        // With isIncludeSubOrg only the list expanded by
        // OrgUnitServiceHelper.getAllSubordinateOrgs is loaded; without it the joined departments
        // are loaded unchanged.
        if(isIncludeSubOrg){
            deptIdList.addAll(OrgUnitServiceHelper.getAllSubordinateOrgs(1L,userOrgList,true));
        }else{
            deptIdList.addAll(userOrgList);
        }
        return getUserDepts(fieldName, deptIdList);
    }

    /**
     * 描述: 获取当前用户ID
     *
     * @return long 当前用户ID
     */
    public static long getCurrentUserId() {
        // Read from the per-request context, so the value is the user the current request runs as.
        return RequestContext.get().getCurrUserId();
    }

    /**
     * description:
     *
     * @param userID 用户ID
     * @return long 用户主组织ID
     */
    public static long getUserMainOrgId(long userID) {
        // Returns whatever the user service reports; getUsersOfEqualLevel treats 0 as meaning no
        // main organization.
        return getUserService().getUserMainOrgId(userID);
    }

	@ScriptDeprecated
    public static List<Long> getUserMainOrgIds(List<Long> userIds) {
    	// Batch form; the list is passed on unchanged by getUserInfoByIndirectSuperior to
    	// OrgServiceHelper.getSuperiorOrgs.
    	return getUserService().getUserMainOrgIds(userIds);
    }

    /**
     * description:
     *
     * @param lstUserIds 批量获取用户主组织信息
     * @return List<Map < Long, Long>> 用户主组织ID,可能的职务
     */
    public static List<Map<Long, Long>> getUserMainOrgId(List<Long> lstUserIds) {
        // Batch variant that returns the user service's list of maps unchanged.
        return getUserService().getUserMainOrgId(lstUserIds);
    }

    /**
     * description: 获取用户加入的组织列表。
     *
     * @param userId 用户ID
     * @return List<Long> 用户加入的组织列表
     */
    @ScriptDeprecated
    public static List<Long> getOrgsUserJoin(long userId) {
        // Same as getUserDepartments(userId, false, false): every department in which the user
        // holds a position. An unknown user yields an empty list.
        return getUserDepartments(userId, false, false);
    }

    /**
     * description: 获取用户所管理的直接组织列表。
     *
     * @param userId 用户ID
     * @return List<Long> 用户所管理的直接组织列表
     */
    @ScriptDeprecated
    public static List<Long> getMangedOrgsOfUser(long userId) {
        // Same as getUserDepartments(userId, false, true): only departments where the user's
        // position carries the in-charge flag.
        return getUserDepartments(userId, false, true);
    }

    /**
     * description:
     *
     * @param userId 用户ID
     * @return List<Long> 获取直接同级用户列表。返回的列表中不包括该用户（即如果返回列表数为0，表示该用户是所在组织的唯一用户）。
     */
    @ScriptDeprecated
    public static List<Long> getUsersOfEqualLevel(long userId) {
        // Convenience overload that leaves the user out of the result.
        return getUsersOfEqualLevel(userId, false);
    }

    /**
     * description:
     *
     * @param userId        用户ID
     * @param bIncludeCurUser 返回的列表中是否包括该用户本身
     * @return List<Long> 用户列表
     */
    @ScriptDeprecated
    public static List<Long> getUsersOfEqualLevel(long userId, boolean bIncludeCurUser) {
        List<Long> lstEqLvusers = new ArrayList<Long>();

        // An id of 0 returns at once, and so does a user whose main organization comes back as 0,
        // so no query ever runs against department 0.
        if (userId == 0) return lstEqLvusers;

        // Peers are users whose position entries point at this user's main department; other
        // departments the user joins are not looked at.
        long lMainDpt = getUserMainOrgId(userId);
        if (lMainDpt == 0) return lstEqLvusers;

        ORM ormuser = ORM.create();
        QFilter deptFilter = new QFilter(ENTRYENTITY_DPT_ID, "=", lMainDpt);
        try (DataSet dsUser = ormuser.queryDataSet(UserServiceHelper.class.getName(), entityID_user, "id", new QFilter[] { deptFilter });) {

            // Rows with a null id are skipped. The (long) cast unboxes the id column as a Long.
            for (Iterator<Row> iter = dsUser.iterator(); iter.hasNext(); ) {
                Row row = iter.next();
                if (row.get(0) == null)
                    continue;
    
                // With bIncludeCurUser false the user's own id is dropped, so an empty result
                // means nobody else holds a position in that department.
                if (bIncludeCurUser || userId != (long) row.get(0))
                    lstEqLvusers.add((long) row.get(0));
            }
        }
        return lstEqLvusers;
    }
    
    /**
     * description: 获取组织管理人员
     *
     * @param orgId 组织id
     * @return List<Long> 管理人员ID列表
     */
    public static List<Long> getManagersOfOrg(long orgId) {
        // Org id 0 returns an empty list without querying.
        if(orgId==0L){
            return new ArrayList<>(0);
        }
        List<Long> lstOrgs = new ArrayList<>(1);
        lstOrgs.add(orgId);
        // Delegates to the batch query and keeps only the manager ids. The enable flags collected
        // there are discarded, so disabled managers are included.
        Map<Long,Map<String,Object>> managerMap = getManagersOfOrgs(lstOrgs);
        if(managerMap==null || managerMap.isEmpty()){
            return new ArrayList<>(0);
        }
        // The order comes from HashMap key iteration, not from the database.
        List<Long>lstMangers = new ArrayList<>(managerMap.size());
        for(Long userId:managerMap.keySet()){
            lstMangers.add(userId);
        }
        return lstMangers;
    }

    /**
     * 获取组织管理者（多个组织）
     * @param lstOrgs
     * @return
     */
    private static Map<Long, Map<String, Object>> getManagersOfOrgs(List<Long> lstOrgs) {

        // The map is keyed by user id, so a user in charge of several of the given organizations
        // appears only once. Each value holds just the enable flag under "enable".
        Map<Long, Map<String, Object>> managerMap = new HashMap<>();
        QFilter deptFilter = new QFilter(ENTRYENTITY_DPT_ID, "in", lstOrgs);
        QFilter inchargeFilter = new QFilter(ENTRYENTITY_ISINCHARGE, "=", "1");
        String selectFields = "id,enable";
        DynamicObjectCollection userCol = QueryServiceHelper.query(entityID_user, selectFields,
                new QFilter[]{deptFilter,inchargeFilter});
        // A null or empty query result gives an empty map, never null.
        if(userCol==null || userCol.size()==0){
            return managerMap;
        }
        for (DynamicObject user : userCol) {
            Map<String,Object> userInfoMap = new HashMap<>();
            userInfoMap.put(ENABLE,user.getBoolean(ENABLE));
            managerMap.put(user.getLong("id"),userInfoMap);
        }

        return managerMap;
    }

    /**
     * description:
     *
     * @param orgId 组织ID
     * @return 该组织的直接从属用户
     */
    @ScriptDeprecated
    public static List<Long> getDirectUsersOfOrg(long orgId) {
        // Only users whose position entries name orgId itself; subordinate organizations are not
        // walked. There is no zero check, so orgId 0 simply runs the query.
        List<Long> lstOrgUsers = new ArrayList<>();

        ORM ormuser = ORM.create();
        QFilter deptFilter = new QFilter(ENTRYENTITY_DPT_ID, "=", orgId);
        try (DataSet dsUser = ormuser.queryDataSet(UserServiceHelper.class.getName(), entityID_user, "id",
                new QFilter[]{deptFilter})) {
            for (Iterator<Row> iter = dsUser.iterator(); iter.hasNext(); ) {
                Row row = iter.next();
                if (row.get(0) == null) {
                    continue;
                }
                lstOrgUsers.add((long) row.get(0));
            }
        }

        return lstOrgUsers;
    }

    /**
     * description: 获取该组织的所有从属用户
     * @param orgId  组织id
     * @return List<Long>  用户id
     */
    @KSMethod
    @ScriptDeprecated
    public static List<Long> getAllUsersOfOrg(long orgId) {
        // Single-id wrapper around the list form, which searches sub-organizations and includes
        // disabled users.
        List<Long> orgIds = new ArrayList<>();
        orgIds.add(orgId);
        return getAllUsersOfOrg(orgIds);
    }

    /**
     *  获取该组织的所有从属用户
     *  @param orgIds 组织ID
     * @return 该组织的所有从属用户
     */
    @ScriptDeprecated
    public static List<Long> getAllUsersOfOrg(List<Long> orgIds) {
    	// Sub-organizations are searched by default. The overload called next fixes includeDisable
    	// to true.
    	return  getAllUsersOfOrg(orgIds, true);
    }


    /**
     * description: 获取该组织的从属用户
     *
     * @param orgIds   组织ID
     * @param isFindSubOrg 是否查找所有下级组织
     * @return 该组织的从属用户
     */
    public static List<Long> getAllUsersOfOrg(List<Long> orgIds, boolean isFindSubOrg) {
        // The service returns a Set, so the list has no duplicate ids and its order is the set's
        // iteration order.
        return new ArrayList<Long>(getAllUsersOfOrg(orgIds, isFindSubOrg, true));
    }

	@Deprecated
    @ScriptDeprecated
    public static List<Long> getUsersBySuperior(long userId) {
        // Returns an empty list without any lookup.
        return new ArrayList<>(1);
    }

	@ScriptDeprecated
	public static Map<Long, Map<String, Object>> getUserInfoBySuperior(long userId) {
		// The map's keys are read as leader user ids by getUserInfoByIndirectSuperior.
		return getUserService().getSuperiorOrgLeaderInfo(userId);
	}

	@Deprecated
    @ScriptDeprecated
    public static List<Long> getUsersBySubordinate(long userId, boolean includeIndirect) {
        // Returns an empty list whatever the arguments.
        return new ArrayList<Long>();
    }

    /**
     * description: 已废弃，始终返回空列表。
     *
     * @param userId 用户ID
     * @return List<Long> 空列表
     */
	@Deprecated
    @ScriptDeprecated
    public static List<Long> getUsersBySubordinate(long userId) {
        return new ArrayList<Long>();
    }

	@Deprecated
    @ScriptDeprecated
    public static List<Long> getUsersByIndirectSuperior(long userId) {
        // Returns an empty list without any lookup.
        return new ArrayList<>();
    }

	@ScriptDeprecated
	public static Map<Long,Map<String,Object>> getUserInfoByIndirectSuperior(long userId) {
		// Walks two steps up. The ids of the direct superiors come from getUserInfoBySuperior,
		// their main organizations from the user service, and the parents of those organizations
		// from OrgServiceHelper; the managers of those parents form the result. Example: user →
		// superior A → A's main org D → parent P of D → the managers of P.
		Map<Long, Map<String, Object>> superiorMap = getUserInfoBySuperior(userId);
		// No direct superior means no indirect one either, so an empty map is returned without
		// further queries.
		if (superiorMap == null || superiorMap.size() == 0) {
			return new HashMap<>(0);
		}
		List<Long> superiorUserList = new ArrayList<>(superiorMap.size());
		for (Long manageId : superiorMap.keySet()) {
			superiorUserList.add(manageId);
		}
		List<Long> superiorOrgList = getUserMainOrgIds(superiorUserList);
		List<Long> lstSuperiorOrg = OrgServiceHelper.getSuperiorOrgs(superiorOrgList);
		// When none of the superiors' organizations has a parent, the root organization id from
		// OrgUnitServiceHelper is used instead, and the root's managers are returned.
		if (lstSuperiorOrg == null || lstSuperiorOrg.size() == 0) {
			lstSuperiorOrg = new ArrayList<>();
			lstSuperiorOrg.add(OrgUnitServiceHelper.getRootOrgId());
		}
		// Same shape as getManagersOfOrgs: user id mapped to a map holding the enable flag. A
		// manager of several parent organizations appears once.
		return getManagersOfOrgs(lstSuperiorOrg);
	}

    /**
     * 描述: 已废弃，始终返回空列表。
     *
     * @param userId 用户ID
     * @return List<Long> 空列表
     */
    @Deprecated
    @ScriptDeprecated
    public static List<Long> getUsersByIndirectSubordinate(long userId) {
        return new ArrayList<>();
    }

    /**
     * description: 获取用户所管理的组织列表
     *
     * @param userID        用户ID
     * @param isIncludeSubOrg 是否包含其下级组织
     * @return List<Long> 用户所管理的组织列表
     */
    public static List<Long> getInchargeOrgs(long userID, boolean isIncludeSubOrg) {
        // Forwards to the user service; getCurrentUserInchargeDepts builds on this result.
        return getUserService().getInchargeOrgs(userID, isIncludeSubOrg);
    }

	/**
	 * description: 获取用户变更信息
	 * 
	 * @param timestamp        时间戳
	 * @param includeDptAdmin  获取最新人员信息是否包括主部门负责人
	 * @param includeCompany   获取最新人员信息是否必须包含主部门所关联的公司
	 * @return List<Map<String, Object>> 用户变更列表
	 */
	public static List<Map<String, Object>> getUserChangeInfos(String timestamp, boolean includeDptAdmin,
			boolean includeCompany) {
		// Logs the raw arguments before any work is done.
		logger.info("获取人员变更信息参数：" + "[timestamp]" + timestamp + "[includeDptAdmin]" + includeDptAdmin + "[includeCompany]"
				+ includeCompany);
		Map<Long, Map<String, Object>> dptChargerMap = null;
		// The manager map is built only when includeDptAdmin is set. Otherwise null flows down,
		// and genUserChangeDeptInfo reads it only under the same flag.
		if(includeDptAdmin){
			dptChargerMap = getDepartmentAdminMap();
		}
		// A blank timestamp returns a full snapshot of all users. Any other value is parsed, and
		// the result is limited to change records at or after that time.
		if(StringUtils.isBlank(timestamp)){
			return getAllUserChangeInfos(dptChargerMap,includeDptAdmin,includeCompany);
		}else{
			return getUserChangeInfosByTime(timestamp,dptChargerMap,includeDptAdmin,includeCompany);
		}
	}
	
	/**
	 * 描述：获取部门管理映射
	 * @return Map<Long, Map<String, Object>>
	 */
	private static Map<Long, Map<String, Object>> getDepartmentAdminMap() {
		// Maps an organization id to a manager map with the keys id, number and name.
		Map<Long, Map<String, Object>> dptChargerMap = new HashMap<Long, Map<String, Object>>();
        String selectFields = "id,user,user.number number,user.name name,org";

        // Reads position records directly, so every in-charge position becomes one row.
        QFilter filter = new QFilter("isincharge", "=", "1");
        QFilter[] filters = {filter};
        DataSet ds = QueryServiceHelper.queryDataSet("kd.bos.servicehelper.user.UserServiceHelper.getDepartmentAdminMap",
                entityID_userposition, selectFields, filters, "");
		// try/finally closes the DataSet even when building the map throws.
		try {
			for (Row row : ds) {
				Map<String, Object> charger = new HashMap<>();
				charger.put("id", row.getLong("user"));
				charger.put("number", row.getString("number"));
				charger.put("name", row.getString("name"));
				// Keyed by organization, so when one organization has several managers the last
				// row read overwrites the earlier ones and only one manager is reported.
				dptChargerMap.put(row.getLong("org"), charger);
			}
		} finally {
			if (ds != null) {
				ds.close();
			}
		}
		return dptChargerMap;
	}
	
	/**
	 * 描述：全量获取用户变更信息
	 * @param dptChargerMap
	 * @return List<Map<String, Object>> 
	 */
	private static List<Map<String, Object>> getAllUserChangeInfos(Map<Long, Map<String, Object>> dptChargerMap,boolean includeDptAdmin,boolean includeCompany) {
		List<Map<String, Object>> userChangeList = new ArrayList<>();
		// Every row is labelled type '1' and takes the user's create time as its change time.
		// Department columns come from position entries, so one user can produce several rows;
		// genAllUserChangeInfo keeps the first.
		String selectFields = "'1' as type,id,id user,createtime changetime,disabledate,fuid,number,name,phone,email,enable,entryentity.dpt.id dpt,entryentity.dpt.number dptnumber,entryentity.dpt.name dptname";
		QFilter userTypeFilter = new QFilter(USERTYPE,"=","1");
		// Keeps only position rows whose part-time flag is '0' or null, and only users of user
		// type '1'.
		QFilter ispartjobFilter = new QFilter(ENTRYENTITY_ISPARTJOB,"=","0");
		ispartjobFilter = ispartjobFilter.or(QFilter.isNull(ENTRYENTITY_ISPARTJOB));
		QFilter[] filters = {userTypeFilter,ispartjobFilter};
		DataSet dataSet = QueryServiceHelper.queryDataSet("kd.bos.servicehelper.user.UserServiceHelper.getAllUserChangeInfos", entityID_user,
				selectFields, filters, "");
		try {
			// The DataSet has to stay open while genAllUserChangeInfo iterates it, which is why it
			// is closed in finally only afterwards.
			genAllUserChangeInfo(userChangeList, dataSet,dptChargerMap,includeDptAdmin,includeCompany);
		} finally {
			if (dataSet != null) {
				dataSet.close();
			}
		}
		return userChangeList;
	}
	
	/**
	 * 描述：根据时间戳获取用户变更信息
	 * @param timestamp
	 * @param dptChargerMap
	 * @param includeDptAdmin 获取最新人员信息是否包括主部门负责人
	 * @param includeCompany 获取最新人员信息是否必须包含主部门所关联的公司
	 * @return List<Map<String, Object>> 
	 */
	private static List<Map<String, Object>> getUserChangeInfosByTime(String timestamp, Map<Long, Map<String, Object>> dptChargerMap,boolean includeDptAdmin,boolean includeCompany) {
		// Throws KDBizException when a value of 10 or 19 characters fails to parse; any other
		// length means the current time.
		Date changetime = getChangeTime(timestamp);
		List<Map<String, Object>> userChangeList = new ArrayList<>();
		// Change records are read in change-time order. The LinkedHashMap keyed by change record
		// id keeps that order for the output.
		String selectChangeFields = "id,type,user,changetime";
		QFilter changeTimeFilter = new QFilter(CHANGETIME, ">=", changetime);
		QFilter[]filters = {changeTimeFilter};
		Set<Long> changeUserIds = new HashSet<>();
		Map<Long,Map<String,Object>> changeInfoMap = new LinkedHashMap<>(); //id->change
		DataSet dataSet = QueryServiceHelper.queryDataSet("kd.bos.servicehelper.user.UserServiceHelper.getUserChangeInfosByTime.userchanger",
				entityID_userChange, selectChangeFields, filters,CHANGETIME);
		try {
		    Map<String, Object> changeDataMap = null;  
			for (Row row : dataSet) {
				long id = row.getLong("id");
				long userId = row.getLong("user");
				// A user with several change records is collected once in changeUserIds but keeps
				// one entry per record in changeInfoMap, so each record becomes its own output
				// entry.
				changeUserIds.add(userId);
				changeDataMap = new HashMap<>();
				changeDataMap.put("id", id);
				changeDataMap.put("user", userId);
				changeDataMap.put("type", row.get("type"));
				changeDataMap.put(CHANGETIME, row.get(CHANGETIME));
				changeInfoMap.put(id, changeDataMap);
			}
		} finally {
			if (dataSet != null) {
				dataSet.close();
			}
		}
		// With no change records since the timestamp, an empty list is returned without querying
		// users.
		if(changeUserIds.isEmpty()){
			return userChangeList;
		}
		int count = changeUserIds.size();
		// Per-call cache from department id to company map, shared by both user lookups so that
		// each department's company is fetched once.
		Map<Long,Map<String,Object>> orgCompanyMap = new HashMap<>(count);
		Map<Long,Map<String,Object>> allUserInfoMap = new HashMap<>(count);
		Map<String, Object> userChangeInfoMap = null;
		// Both lookups share these user fields; they differ only in the source of the id and user
		// columns.
		String commonFields = "disabledate,fuid,number,name,phone,email,enable,entryentity.dpt.id dpt,entryentity.dpt.number dptnumber,entryentity.dpt.name dptname";
		
		String selectFields = "id,id user," + commonFields;
		QFilter idFilter = new QFilter("id", "in", changeUserIds);
		QFilter userTypeFilter = new QFilter(USERTYPE,"=","1");
		filters = new QFilter[] {idFilter,userTypeFilter};
		// Rows are sorted by the part-time flag and only the first row per user is kept, so when
		// that flag sorts false first, the user's main position supplies the department data.
		DataSet dataSet1 = QueryServiceHelper.queryDataSet("kd.bos.servicehelper.user.UserServiceHelper.getUserChangeInfosByTime.user", entityID_user,
				selectFields, filters,ENTRYENTITY_ISPARTJOB);
		try {
			List<Long> selectedUserIds = new ArrayList<>(count);
			for (Row row : dataSet1) {
				long userId = row.getLong("user");
				// Only the first row per user becomes user info; later rows for the same user's
				// other positions are skipped.
				if(selectedUserIds.contains(userId)){//由于有多个任职，每个用户只取一条信息
					continue;
				}
				selectedUserIds.add(userId);
				userChangeInfoMap = genChangedUserInfo(row,dptChargerMap,orgCompanyMap,includeDptAdmin,includeCompany);
				allUserInfoMap.put(userId, userChangeInfoMap);
			}
			// What remains in changeUserIds are users changed since the timestamp but not found as
			// type '1' users in the user entity; the history lookup below tries those next.
			changeUserIds.removeAll(selectedUserIds);
		} finally {
			if (dataSet1 != null) {
				dataSet1.close();
			}
		}
		// The history lookup keys rows by the user column, because the history record's own id is
		// not the user id.
		if(!changeUserIds.isEmpty()) {//部分人员不存在于人员信息表，去人员历史表查找
			selectFields = "id,user user," + commonFields;
			idFilter = new QFilter("user", "in", changeUserIds);
			userTypeFilter = new QFilter(USERTYPE, "=", "1");
			filters = new QFilter[] { idFilter, userTypeFilter };
			// Sorted by modification time descending, so the first row per user, which is the one
			// kept, is the newest history snapshot.
			DataSet dataSet2 = QueryServiceHelper.queryDataSet("kd.bos.servicehelper.user.UserServiceHelper.getUserChangeInfosByTime.userHistory", "bos_user_history",
					selectFields, filters, "modifytime desc,entryentity.ispartjob");// 取最新的一条数据
			try {
				List<Long> selectedUserIds = new ArrayList<>(count);
				for (Row row : dataSet2) {
					long userId = row.getLong("user");
					if (selectedUserIds.contains(userId)) {// 由于有多个任职，每个用户只取一条信息
						continue;
					}
					selectedUserIds.add(userId);
					userChangeInfoMap = genChangedUserInfo(row, dptChargerMap,orgCompanyMap,includeDptAdmin,includeCompany);
					allUserInfoMap.put(userId, userChangeInfoMap);
				}
			} finally {
				if (dataSet2 != null) {
					dataSet2.close();
				}
			}
		}
		// Emits one entry per change record, in change-time order, each merged with its user's
		// info. Records whose user was found in neither table carry only id, type and changetime.
		genUserChangeInfo(userChangeList, changeInfoMap, allUserInfoMap);
		return userChangeList;
	}

	private static Date getChangeTime(String timestamp) {
		Date changetime = null;
		try {
			// Only these two exact lengths are parsed. SimpleDateFormat is lenient by default, so
			// out-of-range fields roll over instead of failing, and the default time zone applies.
			if (timestamp.length() == 10) {// yyyy-MM-dd 
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				changetime = sdf.parse(timestamp);
			} else if (timestamp.length() == 19) {// yyyy-MM-dd HH:mm:ss
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				changetime = sdf.parse(timestamp);
			} else {
				// Any other non-blank length falls back to the current time, so the query sees
				// only changes recorded from now on.
				changetime = new Date();
			}
			return changetime;
		} catch (ParseException e) {
			// The localized message is formatted with the bad timestamp, logged, and then thrown.
			String errorMsg =  String.format(ResManager.loadKDString("%s：查询时间解析失败，请确认格式是否正确（yyyy-MM-dd/yyyy-MM-dd HH:mm:ss）","UserServiceHelper_0", BOS_SERVICEHELPER),timestamp);

			logger.info(errorMsg);
			throw new KDBizException(errorMsg);
		}
	}

	private static void genAllUserChangeInfo(List<Map<String, Object>> userChangeList, DataSet dataSet,Map<Long, Map<String, Object>> dptChargerMap,boolean includeDptAdmin,boolean includeCompany) {
		Map<Long,Map<String,Object>> orgCompanyMap = new HashMap<>();
		Map<Long,Map<String,Object>> allUserChangeMap = new HashMap<>();
		Map<String, Object> userChangeInfoMap = null;
		// The dedup key is the id column, which holds the user id in this query, so each user
		// contributes only the first of their position rows.
		for (Row row : dataSet) {
			long changeInfoId = row.getLong("id");
			if(allUserChangeMap.containsKey(changeInfoId)){
				continue;
			}
			userChangeInfoMap = genChangedUserInfo(row,dptChargerMap,orgCompanyMap,includeDptAdmin,includeCompany);
			// The id is stored as the user id string and the type as the constant '1'; changetime
			// holds the create time.
			userChangeInfoMap.put("id", row.getString("user"));
			userChangeInfoMap.put("type", row.getString("type"));
			userChangeInfoMap.put(CHANGETIME, row.getDate(CHANGETIME));
			userChangeList.add(userChangeInfoMap);
			allUserChangeMap.put(changeInfoId, userChangeInfoMap);
			// A disabled user yields a second entry, copied from the first, with type '4' and the
			// disable date, or the current time when no date is stored. Example: one disabled user
			// gives {type 1, create time} followed by {type 4, disable date}; an enabled user
			// gives only the first.
			if (!row.getBoolean(ENABLE)) { // 如果是禁用状态，会生成两条数据(1  and  4)
				Map<String, Object> disableUserMap = new HashMap<>(userChangeInfoMap);
				disableUserMap.put("type", "4");
				Date disabledate = row.getDate("disabledate");
				if(disabledate == null) {
					disabledate = new Date();
				}
				disableUserMap.put(CHANGETIME,disabledate);
				userChangeList.add(disableUserMap);
			}
		}
		
	}

	private static void genUserChangeInfo(List<Map<String, Object>> userChangeList, Map<Long, Map<String, Object>> changeInfoMap,Map<Long, Map<String, Object>> allUserInfoMap) {
		Map<String, Object> userInfoMap = null;
		Map<String, Object> userChangeInfoMap = null;
		// Iterates the change records in the order they were read. Each output map is new, and the
		// user's info is copied into it with putAll.
		for(Map.Entry<Long,Map<String, Object>> changeEntry : changeInfoMap.entrySet()){
			Map<String, Object> changeRow = changeEntry.getValue();
			userChangeInfoMap = new HashMap<>();
			// id, type and changetime are set before putAll. Maps from genChangedUserInfo never
			// contain those keys, so they are not overwritten.
			userChangeInfoMap.put("id", changeRow.get("user"));
			userChangeInfoMap.put("type", changeRow.get("type"));
			userChangeInfoMap.put(CHANGETIME, changeRow.get(CHANGETIME));
			// Going through toString resolves a Long or a numeric string in the user column to the
			// long key of allUserInfoMap.
			long userId = Long.parseLong(changeRow.get("user").toString());
			userInfoMap = allUserInfoMap.get(userId);
			if(userInfoMap != null){
				userChangeInfoMap.putAll(userInfoMap);
			}
			userChangeList.add(userChangeInfoMap);
		}
		
	}

	private static Map<String, Object> genChangedUserInfo(Row userRow, Map<Long, Map<String, Object>> dptChargerMap,Map<Long,Map<String,Object>> orgCompanyMap,boolean includeDptAdmin,boolean includeCompany) {
		Map<String, Object> userChangeInfoMap = new HashMap<>();
		// A null row gives an empty map. "uid" is filled from the fuid column.
		if (userRow != null) {
			userChangeInfoMap.put("uid", userRow.getString("fuid"));
			userChangeInfoMap.put(NUMBER, userRow.getString(NUMBER));
			userChangeInfoMap.put("name", userRow.getString("name"));
			userChangeInfoMap.put(PHONE, userRow.getString(PHONE));
			userChangeInfoMap.put("email", userRow.getString("email"));
			genUserChangeDeptInfo(userChangeInfoMap, userRow,dptChargerMap,orgCompanyMap,includeDptAdmin,includeCompany);
		}
		return userChangeInfoMap;
	}

	/**
	 * 为每个人员设置主部门信息
	 * 
	 * @param mapUser
	 * @param dptChargerMap
	 * @param includeDptAdmin 是否包含部门管理人员信息
	 * @param includeCompany  是否包含公司信息
	 */
	private static void genUserChangeDeptInfo(Map<String, Object> mapUser, Row row,
			Map<Long, Map<String, Object>> dptChargerMap,Map<Long,Map<String,Object>> orgCompanyMap,boolean includeDptAdmin,boolean includeCompany) {
		// A department id of 0 means the row has no department; such users get no dpt, manager or
		// company keys.
		long dptId = row.getLong("dpt");
		if (dptId == 0L) {// 未设置主部门不同步
			return;
		}
		mapUser.put("dptId", dptId);
		mapUser.put("dpt",  row.getString("dptname"));
		// The manager is looked up for the department itself, not its parents. A department with
		// no in-charge position adds no manager keys.
		if(includeDptAdmin){
			Map<String, Object> charger = dptChargerMap.get(dptId);
			if (charger != null) {
				mapUser.put("chargerName", charger.get("name"));
				mapUser.put("chargerNumber", charger.get(NUMBER));
			}
		}
		
		if(includeCompany) {
			// orgCompanyMap caches the company per department. A department without a company is
			// stored as an empty map, so it is not looked up again and still adds no company keys.
			Map<String, Object> company = orgCompanyMap.get(dptId);
			if(company == null){
				company = OrgUnitServiceHelper.getCompanyfromOrg(dptId);
			}
			if (company != null && !company.isEmpty()) {
				mapUser.put("companyName", company.get("name"));
				mapUser.put("companyId", company.get("id"));
			}else{
				company = new HashMap<>(0);
			}
			orgCompanyMap.put(dptId, company);
		}
	}

    /**
     * description: 获取用户变更信息, 调用getUserChangeInfos(timestamp,true,true)
     * @param timestamp
     * @return
     */
    public static List<Map<String, Object>> getUserChangeInfos(String timestamp) {
    	// Both the department manager and the company are always included in this overload.
    	boolean includeDptAdmin = true;
    	boolean includeCompany = true;
        return getUserChangeInfos(timestamp, includeDptAdmin, includeCompany);
    }

    /**
     * description: 更新用户变更信息
     *
     * @param userMap 用户信息Map
     * @return
     */
   @ScriptDeprecated
    public boolean updateUserChange(Map<String, Object> userMap) {
        try {
            // Builds one change record from the map's userID, number, phone, changeTime, name and
            // changeType keys; a missing key sets a null value.
            MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityID_userChange);
            DynamicObject userChange = new DynamicObject(entityType);

            MainEntityType changeEntityType = EntityMetadataCache.getDataEntityType(entityID_userChange);
            userChange.set(USER, userMap.get(USER_ID));
            userChange.set(NUMBER, userMap.get(NUMBER));
            userChange.set(PHONE, userMap.get(PHONE));
            userChange.set(CHANGETIME, userMap.get("changeTime"));
            userChange.set("name", userMap.get("name"));
            userChange.set("type", userMap.get("changeType"));
            
            // The save runs inside TX.beginRequired; an exception from the save marks the
            // transaction for rollback and is reported as false, not thrown.
            try(TXHandle h = TX.beginRequired()){
	            try{
	                BusinessDataWriter.save(changeEntityType, new Object[]{userChange});
	            }catch(Exception e){
	                h.markRollback();//拦截异常，标记事务要回滚，不抛出异常
	                return false;
	            }
            }
        } catch (Exception e) {
        	e.getMessage();
            return false;
        }
        return true;

    }


    /**
     *
     * description: 更新用户变更信息
     *
     * @param userMapList 用户信息
     */
   @ScriptDeprecated
    public boolean updateUserChange(List<Map<String, Object>> userMapList){
		// Null or empty input returns false and saves nothing.
		if (userMapList == null || userMapList.size() == 0) {
			return false;
		}
		MainEntityType dt = EntityMetadataCache.getDataEntityType(entityID_userChange);
		// One entity per map, with the same key mapping as the single-map overload, all saved in a
		// single SaveServiceHelper call. No transaction or catch wraps it, so a save exception
		// reaches the caller.
		DynamicObject[] dataEntities = new DynamicObject[userMapList.size()];
		int index = 0;
		for(Map<String, Object> userMap : userMapList){
            DynamicObject userChange = new DynamicObject(dt);
            userChange.set(USER, userMap.get(USER_ID));
			userChange.set(NUMBER, userMap.get(NUMBER));
			userChange.set(PHONE, userMap.get(PHONE));
			userChange.set(CHANGETIME, userMap.get("changeTime"));
			userChange.set("name", userMap.get("name"));
			userChange.set("type", userMap.get("changeType"));
			dataEntities[index++] = userChange;
		}
		SaveServiceHelper.save(dataEntities);

        return true;
	}

    /**
     * description: 根据ID查找用户
     *
     * @param userID 用户ID
     * @return Map<String, Object> 用户信息
     */
    @ScriptDeprecated
    public static Map<String, Object> getUserInfoByID(long userID) {
        // Takes the first entry of the batch result; an unknown id gives an empty map.
        List<Map<String, Object>> userList = getUserInfoByID(Collections.singletonList(userID));
        if (userList.isEmpty()) {
            return new HashMap< >(0);
        }
        return userList.get(0);
    }

    public static List<Map<String, Object>> getUserInfoByID(List<Long> userID){
        QFilter filterUser = new QFilter("id", "in", userID);
        QFilter[] filterUsers = new QFilter[] { filterUser };
        String selectFileds = "id,fuid,number,name,phone,email";
        // Loads the listed fields from the cache by an id filter. Ids with no user are skipped,
        // and the list follows the order of the returned map.
        Map<Object, DynamicObject> userMap = BusinessDataServiceHelper.loadFromCache(entityID_user, selectFileds, filterUsers);
        if(CollectionUtils.isEmpty(userMap)){
            return new ArrayList<>(0);
        }
        List<Map<String, Object>> userInfoLst = new ArrayList<>(userMap.size());
        Map<String, Object> userInfo = null;
        for(DynamicObject obj : userMap.values()){
            userInfo = new HashMap<>(16);
            userInfo.put("id", obj.getPkValue());
            userInfo.put(USER_ID, obj.getPkValue());
            userInfo.put("uid", obj.getString("fuid"));
            userInfo.put(NUMBER, obj.getString(NUMBER));
            userInfo.put("name", obj.getString("name"));
            userInfo.put(PHONE, obj.getString(PHONE));
            userInfo.put("email", obj.getString("email"));
            // Every entry is tagged type '1'.
            userInfo.put("type", "1");
            userInfoLst.add(userInfo);
        }

        return userInfoLst;
    }

    /**
     * description: 根据用户ID获取用户信息
     *
     * @param userID   用户ID
     * @param selector 查询属性
     * @return DynamicObject 用户基础资料
     */
    @ScriptDeprecated
    public static DynamicObject getUserInfoByID(Long userID, String selector) {
        return BusinessDataServiceHelper.loadSingle(userID, entityID_user, selector);
    }

    /**
     * description: 获取默认UI主题编码及版本
     *
     * @return java.util.Map<java.lang.String, java.lang.Object> 返回UI主题编码及版本
     */
    @ScriptDeprecated
    public static Map<String, Object> getDefaultUIThemeNumAndVer() {
        Map<String, Object> theme = new HashMap<>();
        String themeNum = null;
        String themeName = null;
        Long themeVer = 0L;
        QFilter[] filters = null;

        QFilter isDefaultFilter = new QFilter("isdefault", "=", Boolean.TRUE);
        QFilter idFilter = new QFilter("id","=",1);
        // When RunModeServiceHelper.isGalaxyMode() is true the theme is chosen by the fixed id
        // filter, otherwise by the isdefault flag. In both cases no match throws a KDException
        // with the "no default theme" message.
        if (RunModeServiceHelper.isGalaxyMode()) {
            filters = new QFilter[] {idFilter};
        } else {
            filters = new QFilter[] {isDefaultFilter};
        }
        DynamicObject themeObj = BusinessDataServiceHelper.loadSingleFromCache(entityID_uitheme, filters);
        if (themeObj == null) {
            throw new KDException(ResManager.loadKDString(getNoDefaultThemeMessage(),USER_SERVICE_HELPER_1,BOS_SERVICEHELPER));
        }
        themeNum = themeObj.getString(NUMBER);
        themeName = themeObj.getString("name");
        themeVer = themeObj.getLong(VERSION);
        theme.put(THEME_NUM, themeNum);
        theme.put("themeName", themeName);
        // The version is stored as a string here, while getUserTheme stores it as a Long.
        theme.put(THEME_VER, themeVer.toString());
        theme.put(THUMBNAIL, themeObj.getString(THUMBNAIL));
        theme.put(COLOR, themeObj.getString(COLOR));
        theme.put(BACKGROUND, themeObj.getString(BACKGROUND));
        return theme;
    }

    /**
     * description: 根据主题编码获取主题CSS
     *
     * @param themeNum 主题编码
     * @return String CSS字符串
     */
    @ScriptDeprecated
    public static String getThemeCSS(String themeNum) {
        String selectProperties = "id,content";
        QFilter numberFilter = new QFilter(NUMBER, "=", themeNum);
        QFilter[] filters = { numberFilter };
        // Looks the theme up by exact number and uses the first match's content. No match throws
        // the same "no default theme" KDException as the default-theme lookups.
        DynamicObjectCollection themeList = QueryServiceHelper.query(entityID_uitheme, selectProperties, filters);
        if (CollectionUtils.isEmpty(themeList)) {
            throw new KDException(ResManager.loadKDString(getNoDefaultThemeMessage(), USER_SERVICE_HELPER_1, BOS_SERVICEHELPER));
        }
        return themeList.get(0).getString(CONTENT);
    }

    /**
     * description: 获取用户自定义UI主题编码及版本
     *
     * @param userID 用户ID
     * @return java.util.Map<java.lang.String, java.lang.Object> 返回UI主题风格
     */
    @ScriptDeprecated
    public static Map<String, Object> getUserThemeNumAndVer(Long userID) {
        Map<String, Object> result = new HashMap<>();
        String themeNum = null;
        String themeName = null;
        Long themeVer = 0L;
        DynamicObjectCollection userThemeCol = getUserThemeDynamicObject(userID);

        // Without a custom theme the default theme is returned, and that lookup can throw. When
        // several records exist, the first value of the cache map is used.
        if (userThemeCol != null && userThemeCol.size() != 0) {
            DynamicObject userThemeInfo = userThemeCol.get(0);
            themeNum = userThemeInfo.getString("theme.number");
            themeName = userThemeInfo.getString("theme.name");
            // The keys match getDefaultUIThemeNumAndVer so callers can treat both branches alike;
            // the version is turned into a string as there.
            themeVer = userThemeInfo.getLong("theme.version");
            result.put(THEME_NUM, themeNum);
            result.put("themeName", themeName);
            result.put(THEME_VER, themeVer.toString());
            result.put(THUMBNAIL,userThemeInfo.get("theme.thumbnail"));
            result.put(COLOR,userThemeInfo.get("theme.color"));
            result.put(BACKGROUND,userThemeInfo.get("theme.background"));

            return result;
        } else {
            return getDefaultUIThemeNumAndVer();
        }

    }

    private static DynamicObjectCollection getUserThemeDynamicObject(Long userID) {
        String selectProperties = "id,theme.id, theme.number, theme.name, theme.version,theme.thumbnail,theme.color,theme.background,theme.content,theme.ispreset,theme.enable";
        QFilter userFilter = new QFilter(USER, "=", userID);
        QFilter[] filters = new QFilter[] { userFilter };
        DynamicObjectCollection userThemeCol = new DynamicObjectCollection();
        // Converts the cache map into a collection. An unknown user gives an empty collection,
        // never null.
        Map<Object, DynamicObject> userThemes = BusinessDataServiceHelper.loadFromCache(entityID_useruitheme, selectProperties, filters);
        if (userThemes != null && userThemes.size() > 0) {
            userThemeCol.addAll(userThemes.values());
        }
        return userThemeCol;
    }

    /**
     * description: 获取用户自定义UI主题ID
     *
     * @param userID 用户ID
     * @return Long UI主题ID
     */
    @ScriptDeprecated
    public static Long getUserThemeID(Long userID) {
        // 0 is returned when there is no record, when the first row is null, or when the theme
        // value is neither a Long nor a referenced object.
        Long themeID = 0L;
        // 1、获取用户自定义UI主题ID
        QFilter userFilter = new QFilter(USER, "=", userID);
        QFilter[] filters = new QFilter[] { userFilter };
        DynamicObjectCollection userThemeList = QueryServiceHelper.query(entityID_useruitheme, THEME, filters);
        if (CollectionUtils.isEmpty(userThemeList)) {
            return themeID;
        }

        DynamicObject userTheme = userThemeList.get(0);
        if (userTheme == null) {
            return themeID;
        } else {
            // theme字段可能是基础资料对象，也可能直接是主键值
            if (!(userTheme.get(THEME) instanceof DynamicObject)) {
                // A bare Long id is returned as it is; any other non-object value yields 0.
                if (userTheme.get(THEME) instanceof Long) {
                    return (Long) userTheme.get(THEME);
                } else {
                    return themeID;
                }
            }
            // When the field holds the referenced theme object, its primary key is cast to Long.
            themeID = (Long) userTheme.getDynamicObject(THEME).getPkValue();
            return themeID;
        }
    }

    /**
     * description: 获取所有主题及用户当前主题编码和版本号
     *
     * @param userID 用户ID
     * @return java.util.Map<java.lang.String, java.lang.Object> 返回所有主题及用户当前主题编码和版本号
     */
    @ScriptDeprecated
    public static Map<String, Object> getUserTheme(Long userID) {
        Map<String, Object> userTheme = new HashMap<>(16);

        // 1、获取用户当前主题编码和版本号
        Map<String, Object> currentTheme = getUserThemeNumAndVer(userID);
        // currentTheme and currentVersion come from the user's theme or from the default one, so
        // this call throws when neither exists.
        userTheme.put("currentTheme", currentTheme.get(THEME_NUM));
        userTheme.put("currentVersion", currentTheme.get(THEME_VER));

        // 2、获取所有主题信息
        List<Map> allThemes = new ArrayList<>(16);
        String selectProperties = "id,number,name,thumbnail,preview1,preview2,preview3,version";
        QFilter[] filters = null;
        // Null filters load every theme, enabled or not.
        DynamicObjectCollection themeList = QueryServiceHelper.query(entityID_uitheme, selectProperties, filters);
        String number = null;
        String name = null;
        String thumbnail = null;
        String preview1 = null;
        String preview2 = null;
        String preview3 = null;
        Long version = 0L;
        Map<String, Object> theme = null;
        List<String> previewImgs = null;
        // A null query result is tolerated. Blank preview slots are dropped, so previewImg holds
        // zero to three entries in slot order.
        for (int i = 0; themeList != null && i < themeList.size(); i++) {
            number = themeList.get(i).getString(NUMBER);
            name = themeList.get(i).getString("name");
            thumbnail = themeList.get(i).getString(THUMBNAIL);
            preview1 = themeList.get(i).getString("preview1");
            preview2 = themeList.get(i).getString("preview2");
            preview3 = themeList.get(i).getString("preview3");
            version = themeList.get(i).getLong(VERSION);
            theme = new HashMap<>();
            previewImgs = new ArrayList<>();
            theme.put("theme", number);
            theme.put("title", name);
            theme.put("img", thumbnail);
            if (!StringUtils.isBlank(preview1)) {
                previewImgs.add(preview1);
            }
            if (!StringUtils.isBlank(preview2)) {
                previewImgs.add(preview2);
            }
            if (!StringUtils.isBlank(preview3)) {
                previewImgs.add(preview3);
            }
            theme.put("previewImg", previewImgs);
            theme.put(VERSION, version);
            allThemes.add(theme);
        }
        userTheme.put("allThemes", allThemes);

        return userTheme;
    }

    /**
     * description: 设置用户自定义UI主题
     *
     * @param userID      用户ID
     * @param themeNumber 主题编码
     * @return boolean 设置结果
     */
    @ScriptDeprecated
    public static boolean setUserTheme(Long userID, String themeNumber) {
        // 1、获取主题记录
        String selectProperties = "id";
        // The theme number is resolved first; an unknown number returns false before the user's
        // record is touched.
        QFilter numberFilter = new QFilter(NUMBER, "=", themeNumber);
        QFilter[] filters = new QFilter[] { numberFilter };
        DynamicObject[] themeList = BusinessDataServiceHelper.load(entityID_uitheme, selectProperties, filters);
        if (themeList == null || themeList.length == 0) {
            return false;
        }

        // 2、获取用户自定义主题
        DynamicObject userTheme = null;
        selectProperties = ID_THEME_ID;
        QFilter userFilter = new QFilter(USER, "=", userID);
        filters = new QFilter[] { userFilter };
        DynamicObject[] userThemeList = BusinessDataServiceHelper.load(entityID_useruitheme, selectProperties, filters);
        // A user theme record is created on first use; otherwise the first existing record is
        // updated. The whole loaded theme object is set as the reference.
        if (userThemeList == null || userThemeList.length == 0) {
            DynamicObjectType useruithemeEntityType = EntityMetadataCache.getDataEntityType(entityID_useruitheme);
            userTheme = new DynamicObject(useruithemeEntityType);
            userTheme.set(USER, userID);
            userTheme.set(THEME, themeList[0]);
        } else {
            userTheme = userThemeList[0];
            userTheme.set(THEME, themeList[0]);
        }
        try(TXHandle h = TX.beginRequired()){
            try{
                SaveServiceHelper.save(new DynamicObject[] { userTheme });
            }catch(Exception e){
                h.markRollback();//拦截异常，标记事务要回滚，不抛出异常
            }
        }

        return true;
    }

    /**
     * description: 设置用户自定义UI主题
     *
     * @param userID  用户ID
     * @param themeID 主题ID
     */
    @ScriptDeprecated
    public static void setUserTheme(Long userID, Long themeID) {
        DynamicObject userTheme = null;
        String selectProperties = ID_THEME_ID;
        QFilter userFilter = new QFilter(USER, "=", userID);
        QFilter[] filters = new QFilter[] { userFilter };
        DynamicObject[] userThemeList = BusinessDataServiceHelper.load(entityID_useruitheme, selectProperties, filters);
        // Same upsert as the number-based overload, but it sets the raw id and does not check that
        // a theme with that id exists.
        if (userThemeList == null || userThemeList.length == 0) {
            DynamicObjectType useruithemeEntityType = EntityMetadataCache.getDataEntityType(entityID_useruitheme);
            userTheme = new DynamicObject(useruithemeEntityType);
            userTheme.set(USER, userID);
            userTheme.set(THEME, themeID);
        } else {
            userTheme = userThemeList[0];
            userTheme.set(THEME, themeID);
        }
        try(TXHandle h = TX.beginRequired()){
            try{
                SaveServiceHelper.save(new DynamicObject[] { userTheme });
            }catch(Exception e){
                h.markRollback();//拦截异常，标记事务要回滚，不抛出异常
            }
        }
    }

    /**
     * description: 获取用户自定义UI主题（新的主题参数）
     *
     * @param userID 用户ID
     * @return java.util.Map<java.lang.String, java.lang.Object> 返回UI主题风格
     */
    @ScriptDeprecated
    public static Map<String, Object> getUserThemeNumAndVerNew(Long userID) {
        Map<String, Object> result = new HashMap<>();
        DynamicObjectCollection userThemeCol = getUserThemeDynamicObject(userID);

        if (userThemeCol != null && userThemeCol.size() != 0) {
            DynamicObject userThemeInfo = userThemeCol.get(0);

            // A theme whose enable value is not '1' sends the user to the default theme, as if no
            // custom theme were set.
            String enable = userThemeInfo.getString("theme.enable");
            if (!"1".equals(enable)) {
                return getDefaultUIThemeNumAndVerNew();
            }

            //主题名称
            String name = userThemeInfo.getString("theme.name");
            //主题内容
            String content = userThemeInfo.getString("theme.content");

            result.put("name", name);
            // The theme content is parsed as JSON and cast to Map, so it has to hold a JSON
            // object; a JSON array would fail the cast.
            Map mapContent = (Map) JSON.parse(content);
            result.put(CONTENT, mapContent);
            result.put(COLOR, userThemeInfo.get("theme.color"));
            //主题编码
            result.put("number", userThemeInfo.getString("theme.number"));
            result.put(BACKGROUND, userThemeInfo.getString("theme.background"));
            //预置类型
            result.put("themetype", userThemeInfo.getString("theme.ispreset"));
            //版本号
            result.put("ver", userThemeInfo.getString("theme.version"));
            //启用手机主题
            result.put("enableMobileTheme", MainPageCommonSettingServiceHelper.getThemeSetting());
            //启用智能图色
            result.put("enableMobDesignThemeColor", MainPageCommonSettingServiceHelper.isEnableMobDesignThemeColor());
            return result;
        } else {
            return getDefaultUIThemeNumAndVerNew();
        }
    }

    /**
     * description: 获取默认UI主题（新的主题参数）
     *
     * @return java.util.Map<java.lang.String, java.lang.Object> 返回默认UI主题风格
     */
    @ScriptDeprecated
    public static Map<String, Object> getDefaultUIThemeNumAndVerNew() {
        Map<String, Object> theme = new HashMap<>();
        String themeNum = null;
        String themeName = null;
        Long themeVer = 0L;
        QFilter[] filters = null;

        QFilter isDefaultFilter = new QFilter("isdefault", "=", true);
        QFilter idFilter = new QFilter("id", "=", 1);
        // Same selection rule as getDefaultUIThemeNumAndVer; this variant also parses the content
        // as a JSON object and reads the version as a string into "ver".
        if (RunModeServiceHelper.isGalaxyMode()) {
            filters = new QFilter[]{idFilter};
        } else {
            filters = new QFilter[]{isDefaultFilter};
        }
        DynamicObject themeObj = BusinessDataServiceHelper.loadSingleFromCache(entityID_uitheme, filters);
        if (themeObj == null) {
            throw new KDException(ResManager.loadKDString(getNoDefaultThemeMessage(), USER_SERVICE_HELPER_1,BOS_SERVICEHELPER));
        }
        themeNum = themeObj.getString(NUMBER);
        themeName = themeObj.getString("name");
        themeVer = themeObj.getLong(VERSION);

        //主题名称
        theme.put("name", themeName);
        Map mapContent = (Map) JSON.parse(themeObj.getString(CONTENT));
        theme.put(CONTENT, mapContent);
        theme.put(COLOR, themeObj.getString(COLOR));
        //主题编码
        theme.put("number", themeObj.getString(NUMBER));
        theme.put(BACKGROUND, themeObj.getString(BACKGROUND));
        //预置类型
        theme.put("themetype", themeObj.getString("ispreset"));
        //版本号
        theme.put("ver", themeObj.getString(VERSION));

        //启用手机主题
        theme.put("enableMobileTheme",MainPageCommonSettingServiceHelper.getThemeSetting());
        //启用智能图色
        theme.put("enableMobDesignThemeColor", MainPageCommonSettingServiceHelper.isEnableMobDesignThemeColor());
        return theme;
    }

    /**
     * description: 获取已启用的UI主题列表
     *
     * @return kd.bos.dataentity.entity.DynamicObject[] 返回已启用的UI主题
     */
    @ScriptDeprecated
    public static DynamicObject[] getDefaultUIThemeNumAndVerList() {
        // Returns all themes whose enable value is '1'. isdefault is among the loaded fields, so
        // callers can pick the default from the array.
        QFilter[]filters = {new QFilter("enable","=","1")};
        return BusinessDataServiceHelper.load(entityID_uitheme,"id,number, name, version,thumbnail,color,background,content,isdefault",filters);
    }

    /**
     * description: 切换人员默认登录组织
     *
     * @param defaultOrgID 新的默认登录组织ID
     */
    @ScriptDeprecated
    public static void switchUserDefaultOrg(long defaultOrgID) {
        // An id of 0 is ignored. Any other id is written to the current session as a string; the
        // stored default-org record is not changed.
        if (defaultOrgID == 0) return;
        SessionManager.editOrgSession(String.valueOf(defaultOrgID));
    }

    /**
     * description: 获取用户默认登录组织id
     *
     * @param userID 用户ID
     * @return long 返回用户默认登录组织ID
     */
    public static long getUserDefaultOrgID(long userID) {
        // Returns 0 when the user has no default-org record or when its org value is empty.
        DynamicObject defaultOrgObj = loadUserDefaultOrg(userID);
        if (defaultOrgObj == null) {
            return 0;
        }
        // 兼容org字段类型是基础资料类型或者long两种数据表结构的情况
        Object orgObj = defaultOrgObj.get(ORG);
        if (orgObj == null) return 0;
        if (orgObj instanceof DynamicObject) {
            return ((DynamicObject) orgObj).getLong("id");
        }
        return defaultOrgObj.getLong(ORG);
    }

    /**
     * description: 设置用户默认登录组织
     *
     * @param userID       用户ID
     * @param defaultOrgID 默认登录组织ID
     */
    public static void setUserDefaultOrg(long userID, long defaultOrgID) {
        // Upsert by user: the first existing record is reused, or a new one is created with the
        // user set. The org is overwritten in both cases.
        DynamicObject defaultOrgObj = loadUserDefaultOrg(userID);
        if (defaultOrgObj == null) {
            defaultOrgObj = BusinessDataServiceHelper.newDynamicObject(ENTITY_USER_DEFAULT_ORG);
            defaultOrgObj.set(USER, userID);
        }
        defaultOrgObj.set(ORG, defaultOrgID);
        DynamicObject[] dataEntities = new DynamicObject[] { defaultOrgObj };
        try(TXHandle h = TX.beginRequired()){
            try{
                SaveServiceHelper.save(dataEntities);
            }catch(Exception e){
                h.markRollback();//拦截异常，标记事务要回滚，不抛出异常
            }
        }
    }

    private static DynamicObject loadUserDefaultOrg(long userID) {
        QFilter userFilter = new QFilter(USER, "=", userID);
        QFilter[] filters = new QFilter[] { userFilter };
        // Only the org property is loaded. When a user has several records, the first one returned
        // is used.
        DynamicObject[] defaultOrgArr = BusinessDataServiceHelper.load(ENTITY_USER_DEFAULT_ORG, "org", filters);
        DynamicObject defaultOrgObj = null;
        if (defaultOrgArr != null && defaultOrgArr.length > 0) {
            defaultOrgObj = defaultOrgArr[0];
        }
        return defaultOrgObj;
    }

    /**
     * description: 判断用户是否属于某部门(包含下级部门)
     *
     * @param userId 用户Id
     * @param orgId  组织Id
     * @return boolean 是否属于
     */
    @ScriptDeprecated
    public static boolean isUserBelongTo(Long userId, Long orgId) {
        // Checks sub-organizations as well by default.
        return isUserBelongTo(userId, orgId, true);
    }

    /**
     * description: 判断用户是否属于某部门
     *
     * @param userId            用户Id
     * @param orgId             组织Id
     * @param checkBelongToSubOrg 是否判断下级部门
     * @return boolean 是否属于
     */
    @ScriptDeprecated
    public static boolean isUserBelongTo(Long userId, Long orgId, boolean checkBelongToSubOrg) {
        boolean isUserBelongTo = false;
        // 1、获取用户所在部门
        QFilter userIDFilter = new QFilter(USER, "=", userId);
        // Reads position records directly, so every position the user holds, main or part-time, is
        // tested.
        String selectFields = "id, org.id orgid";
        QFilter[] filters = new QFilter[] { userIDFilter };
        DynamicObjectCollection userpositionCol = QueryServiceHelper.query(entityID_userposition,
                selectFields, filters);
        if (userpositionCol == null || userpositionCol.size() == 0) {
        	logger.info("异常，人员没有任职信息");
            return isUserBelongTo;
        }
        // 2、判断组织是否一致或者下级组织
        Long orgIdTemp = null;
        boolean isOrgBelongTo = false;
        for (DynamicObject userposition : userpositionCol) {
            orgIdTemp = userposition.getLong("orgid");
            isOrgBelongTo = false;
            // Returns true at the first position whose org equals orgId. Otherwise, with
            // checkBelongToSubOrg, it asks OrgViewServiceHelper.isSubOrg with the fixed argument
            // "01" whether that org lies under orgId. Example: a position in C, a child of D, with
            // orgId D fails the equality test, then isSubOrg("01", C, D) returns true.
            if (orgId.equals(orgIdTemp)) {
                isUserBelongTo = true;
                break;
            } else if (checkBelongToSubOrg) {
                isOrgBelongTo = OrgViewServiceHelper.isSubOrg("01", orgIdTemp, orgId);
                if (isOrgBelongTo) {
                    isUserBelongTo = true;
                    break;
                }
            }
        }

        return isUserBelongTo;
    }

    /**
     * description: 根据主键拿到用户的是否有效信息
     *
     * @param userId 用户主键
     * @return boolean 是否启用
     */
    @ScriptDeprecated
    public static boolean isUserEnable(long userId) {
        // Users that are not found count as disabled.
        Map<Long, Boolean> enableMap = isUserEnable(Collections.singletonList(userId));
        Boolean enable = enableMap.get(userId);
        if (enable == null) {
            return false;
        }
        return enable;
    }

    public static Map<Long, Boolean> isUserEnable(List<Long> userIds) {
        if (userIds == null || userIds.isEmpty()) {
            return new HashMap<>(0);
        }
        Map<Long, Boolean> enableMap = new HashMap<>(userIds.size());
        // Pre-filling false makes ids missing from the query map to false, so every distinct input
        // id gets a key; duplicate input ids collapse into one.
        for (long userId : userIds) {
            enableMap.put(userId, false);
        }

        String selectFields = "id,enable";
        QFilter idFilter = new QFilter("id", "in", userIds);
        QFilter[] filters = { idFilter };
        DynamicObjectCollection userCol = QueryServiceHelper.query(entityID_user, selectFields, filters);
        if (userCol == null || userCol.isEmpty()) {
            return enableMap;
        }

        for (DynamicObject user : userCol) {
            enableMap.put(user.getLong("id"), user.getBoolean(ENABLE));
        }

        return enableMap;
    }

    /**
     * description: 根据用户ID查询用户主职
     *
     * @param userId 用户ID
     * @return String 职位
     */
    @ScriptDeprecated
    public static String getUserMainJob(long userId) {
        String selectFields = "id,entryentity.position position";
        QFilter idFilter = new QFilter("id", "=", userId);
        // Main position only. If several main rows exist, the first row's position string is
        // returned; with none, "" is returned.
        QFilter mainFilter = new QFilter(ENTRYENTITY_ISPARTJOB, "=", Boolean.FALSE);
        QFilter[] filters = { idFilter, mainFilter };
        DynamicObjectCollection userCol = QueryServiceHelper.query(entityID_user, selectFields, filters);
        if (userCol == null || userCol.isEmpty()) {
            return "";
        }
        return userCol.get(0).getString("position");
    }

    /**
     * description: 根据userId集合批量查询用户主职
     *
     * @param userIds 用户ID
     * @return <Long,String>  Map<用户id,用户职位>
     */
    @ScriptDeprecated
    public static Map<Long, String> getUserMainJob(List<Long> userIds) {
        String selectFields = "id,entryentity.position position";
        // Keyed by user id, so when a user has more than one main row the last one wins. Users
        // with no main row are left out of the map rather than mapped to "".
        QFilter idFilter = new QFilter("id", "in", userIds);
        QFilter mainFilter = new QFilter(ENTRYENTITY_ISPARTJOB, "=", Boolean.FALSE);
        QFilter[] filters = { idFilter, mainFilter };
        DynamicObjectCollection userCol = QueryServiceHelper.query(entityID_user, selectFields, filters);
        if (userCol == null || userCol.isEmpty()) {
            return new HashMap<>(0);
        } else {
            Map<Long, String> userJobMap = new HashMap<>(userCol.size());
            for (DynamicObject user : userCol) {
                userJobMap.put(user.getLong("id"), user.getString("position"));
            }
            return userJobMap;
        }
    }

    /**
     * description: 获取用户直接上级
     *
     * @param formId  表单ID
     * @param userId  用户ID
     * @param orgId   组织ID
     * @param bizDate 业务日期
     * @return List<Map < String, Object>> 上级信息
     */
    @ScriptDeprecated
    public static List<Map<String, Object>> getUserSuperior(String formId, long userId, long orgId, Date bizDate) {
        // The view id is derived from the form id together with the fixed "01". A null bizDate is
        // replaced by Utils.getDate(0).
        long viewId = OrgUnitServiceHelper.getOrgViewIdByFormId("01", formId);
        if (bizDate == null) bizDate = Utils.getDate(0);
        List<Long> userIds = new ArrayList<>();
        // userIds collects the ids of orgId's directors so the next check can tell whether the
        // asking user is one of them.
        List<Map<String, Object>> directorList = getOrgDirector(orgId, userIds);
        if (Utils.isListEmpty(directorList)) {
            return new ArrayList<>(0);
        }
        // A director asking for their superior gets the directors of the parent organization
        // instead. When there is no parent (id 0), the directors of orgId, the user among them,
        // are returned. Example: the user manages D and D's parent is P, so the result is P's
        // directors.
        if (userIds.contains(userId)) {
            long superiorOrgId = OrgUnitServiceHelper.getOrgSuperior(viewId, orgId, bizDate);
            if (superiorOrgId != 0) {
                directorList = getOrgDirector(superiorOrgId, userIds);
            }
        }
        return directorList;
    }

    /**
     * description: 获取用户间接上级
     *
     * @param formId  表单ID
     * @param userId  用户ID
     * @param orgId   组织ID
     * @param bizDate 业务日期
     * @return List<Map < String, Object>> 上级信息
     */
    @ScriptDeprecated
    public static List<Map<String, Object>> getUserIndirectSuperior(String formId, long userId, long orgId, Date bizDate) {
        long viewId = OrgUnitServiceHelper.getOrgViewIdByFormId("01", formId);
        if (bizDate == null) bizDate = Utils.getDate(0);
        List<Long> userIds = new ArrayList<>();
        List<Map<String, Object>> directorList = getOrgDirector(orgId, userIds);
        if (Utils.isListEmpty(directorList)) return new ArrayList<>(0);
        // If orgId has no directors the result is empty; if it has no parent, its own directors
        // are returned.
        long superiorOrgId = OrgUnitServiceHelper.getOrgSuperior(viewId, orgId, bizDate);
        if (superiorOrgId == 0) return directorList;
        if (userIds.contains(userId)) { // 如果直接上级是自己，就把直接上级的直接上级作为自己的间接上级
            // A director asking for an indirect superior goes two levels up. Example: the user
            // manages D, with D under P under G, so the result is G's directors. If P has no
            // parent, directorList still holds D's directors.
            long indirectSuperiorOrgId = OrgUnitServiceHelper.getOrgSuperior(viewId, superiorOrgId, bizDate);
            if (indirectSuperiorOrgId != 0) {
                directorList = getOrgDirector(indirectSuperiorOrgId, userIds);
            }
        } else { // 如果直接上级不是自己就把直接上级视为自己的间接上级
            directorList = getOrgDirector(superiorOrgId, userIds);
        }
        return directorList;
    }

    private static List<Map<String, Object>> getOrgDirector(long orgId, List<Long> userIds) {
        List<Map<String, Object>> directorList = new ArrayList<>();
        // 查出该部门的所有负责人，负责人可能为任职或兼职
        String selectFields = "id,name,enable,entryentity.ispartjob ispartjob,entryentity.dpt.name orgName";
        // Returns one map per matching user row with the keys user, username, org, orgName, enable
        // and ispartjob. Rows are filtered by department and in-charge flag, and disabled users
        // are included.
        QFilter orgFilter = new QFilter("entryentity.dpt", "=", orgId);
        QFilter chargeFilter = new QFilter(ENTRYENTITY_ISINCHARGE, "=", Boolean.TRUE);
        QFilter[] filters = { orgFilter, chargeFilter };
        DynamicObjectCollection userPosCol = QueryServiceHelper.query(entityID_user, selectFields, filters);
        if (Utils.isListEmpty(userPosCol)) return new ArrayList<>(0);
        // 由于可能有多个部门负责人所以遍历查询结果，赋值并存入List<Map>中返回
        for (DynamicObject userPos : userPosCol) {
            Map<String, Object> userMap = new HashMap<>();
            long userId = userPos.getLong("id");
            // userIds may be null. When it is given, ids are appended and never cleared, so a list
            // reused across calls gathers every director seen.
            if (userIds != null) {
                userIds.add(userId);  // 记录负责人id，供调用方判断负责人是否为自己
            }
            userMap.put(USER, userId);
            userMap.put("username", userPos.getString("name"));
            userMap.put(ORG, orgId);
            userMap.put("orgName", userPos.getString("orgName"));
            userMap.put(ENABLE, userPos.getBoolean(ENABLE));
            userMap.put("ispartjob", userPos.getBoolean("ispartjob"));
            directorList.add(userMap);
        }
        return directorList;
    }

    /**
     * description: 从管理角度查询用户在limitLevel层级下的从属用户列表
     *
     * @param userId     用户ID
     * @param limitLevel 层级限制
     * @return List<Long> 该用户在limitLevel层级下的从属用户列表
     */
    @ScriptDeprecated
    public static List<Long> getUserSubordinate(long userId, int limitLevel) {
        // An id of 0 or a negative limitLevel returns an empty list.
        if (userId == 0 || limitLevel < 0) return new ArrayList<>(0);
        // 1、查询该用户负责组织信息
        String selectFields = ID_ORG;
        // Managed organizations come from in-charge position records.
        // OrgUnitServiceHelper.getSubOrgLimitLevel then expands them down to limitLevel, passing
        // true through.
        QFilter userFilter = new QFilter(USER, "=", userId);
        QFilter isinchargeFilter = new QFilter("isincharge", "=", Boolean.TRUE);
        QFilter[] filters = { userFilter, isinchargeFilter };
        DynamicObjectCollection userDptCol = QueryServiceHelper.query(entityID_userposition, selectFields, filters);
        if (Utils.isListEmpty(userDptCol)) {
            return new ArrayList<>(0);
        }
        // 2、获取该用户从属组织
        List<Long> chargeOrgList = new ArrayList<>();
        for (DynamicObject dptObj : userDptCol) {
            chargeOrgList.add(dptObj.getLong(ORG));
        }
        List<Long> subOrgIds = OrgUnitServiceHelper.getSubOrgLimitLevel(chargeOrgList, limitLevel, true);
        // 3、获取该直系下属
        QFilter dptFilter = new QFilter("entryentity.dpt", "in", subOrgIds);
        // The user is excluded from their own subordinates.
        QFilter idFilter = new QFilter("id", "!=", userId);
        filters = new QFilter[] { dptFilter, idFilter };
        DynamicObjectCollection userCol = QueryServiceHelper.query(entityID_user, "id", filters);
        if (Utils.isListEmpty(userCol)) {
            return new ArrayList<>(0);
        }
        List<Long> subordinateIds = new ArrayList<>(userCol.size());
        for (DynamicObject user : userCol) {
            subordinateIds.add(user.getLong("id"));
        }

        return subordinateIds;
    }

    /**
     * 判断当前用户是否首次登录
     *
     * @param userId 用户Id
     * @return
     */
    public static Boolean isFirstLogin(Long userId) {
        boolean isFirstLogin = false;
        // An id of 0 is never a first login. A missing flag record means first login; otherwise
        // the stored boolean decides.
        if (userId == 0) {
            return isFirstLogin;
        }
        String selectFields = "id,isfirstlogin"; // 查询字段：主键、是否首次登录
        QFilter userFilter = new QFilter(USER, "=", userId); // 通过用户id获取对应用户是否首次调用

        QFilter[] filters = {userFilter};
        DynamicObjectCollection userCol = QueryServiceHelper.query("bos_user_isfirstlogin", selectFields, filters);  //  查询条件返回结果
        if (Utils.isListEmpty(userCol)) {  //  当用户首次登陆系统时
            isFirstLogin = true;
            return isFirstLogin;
        }
        isFirstLogin = userCol.get(0).getBoolean(IS_FIRSTLOGIN);
        return isFirstLogin;
    }

    /**
     * 修改用户首次登录时的标志，用于引导弹窗
     */
    public static void updateFirstLoginFlag(Long userId) {
        if (userId == 0) {
            return;
        }
        String selectFields = "id,isfirstlogin"; // 查询字段：主键、是否首次登录
        QFilter userFilter = new QFilter(USER, "=", userId); // 通过用户id获取对应用户是否首次调用

        QFilter[] filters = {userFilter};
        DynamicObject[] userCol = BusinessDataServiceHelper.load("bos_user_isfirstlogin", selectFields, filters);  //  保存时查询条件返回结果
        // The first call creates the flag record and later calls clear the existing one. Both
        // paths store '0', so isFirstLogin returns false afterwards. No transaction wraps the
        // save, so an exception reaches the caller.
        if ((null == userCol) || (userCol.length == 0)) {  //  当用户是首次登陆系统时，插入一条用户记录
            DynamicObject newdoc = BusinessDataServiceHelper.newDynamicObject("bos_user_isfirstlogin");
            newdoc.set(USER, userId);
            newdoc.set(IS_FIRSTLOGIN, "0");
            DynamicObject[] forSaveArr = {newdoc};
            SaveServiceHelper.save(forSaveArr);
        } else {  //  当用户非第一次登录时，直接修改用户首次登录标志位
            userCol[0].set(IS_FIRSTLOGIN, "0");
            DynamicObject[] forSaveArr = {userCol[0]};
            SaveServiceHelper.save(forSaveArr);
        }
    }

    /**
     * description: 根据用户id获取对应所有任职部门信息
     *
     * @param userId
     * @return
     */
    public static List<Long> getAllDepartmentByUserId(long userId) {
        if (userId == 0) {
            return new ArrayList<>(0);
        }
        // Reads position records, main and part-time. An organization held through several
        // positions appears once per position.
        String selectFields = ID_ORG;
        QFilter idFilter = new QFilter(USER, "=", userId);
        QFilter[] filters = {idFilter};
        DynamicObjectCollection dptCol = QueryServiceHelper.query(entityID_userposition, selectFields, filters);
        if (dptCol == null || dptCol.isEmpty()) {
            return new ArrayList<>(0);
        }
        List<Long> dptIds = new ArrayList<>(dptCol.size());
        for (DynamicObject dptObj : dptCol) {
            dptIds.add(dptObj.getLong(ORG));
        }
        return dptIds;
    }

    /**
     * description: 修改用户密码
     *
     * @param userId   用户ID
     * @param password 新密码
     * @return Map<String, Object> 修改结果
     */
    public static Map<String, Object> changePsw(long userId, String password) {
        // Passes null as the old password; what the service does with it decides whether an old
        // password is checked.
        return changePsw(userId, null, password);
    }

    /**
     * description: 修改用户密码
     *
     * @param userId      用户ID
     * @param oldPassword 老密码
     * @param newPassword 新密码
     * @return Map<String, Object> 修改结果
     */
    public static Map<String, Object> changePsw(long userId, String oldPassword, String newPassword) {
        // 1、设置修改密码所需参数
        UserParam userParam = new UserParam();
        // The single UserParam carries oldPsw and newPsw in its data map. The outcome is read back
        // from this same object after the batch call.
        userParam.setId(userId);
        Map<String, Object> dataMap = new HashMap<>(2);
        userParam.setDataMap(dataMap);
        dataMap.put(OLD_PSW, oldPassword);
        dataMap.put(NEW_PSW, newPassword);

        // 2、执行修改密码
        List<UserParam> userParamList = new ArrayList<>(1);
        userParamList.add(userParam);
        changePsw(userParamList);

        // 3、返回修改结果
        Map<String, Object> resultMap = new HashMap<>(2);
        if (userParam.isSuccess()) {
            resultMap.put(SUCCESS, Boolean.TRUE);
            resultMap.put("msg", ResManager.loadKDString("修改密码成功。","UserServiceHelper_4",BOS_SERVICEHELPER));
        } else {
            resultMap.put(SUCCESS, false);
            resultMap.put("msg", userParam.getMsg());
        }
        return resultMap;
    }

    /**
     * description: 批量修改用户密码
     *
     * @param userParamList 设置密码所需参数集合
     */
    @ScriptDeprecated
    public static void changePsw(List<UserParam> userParamList) {
        getUserService().changePsw(userParamList);
    }

    /**
     * description: 根据密码ID验证密码是否符合密码策略
     *
     * @param password 用户密码
     * @return 验证结果
     */
    @ScriptDeprecated
    public static Map<String, Object> verifyPSWStrategy(String password) {
        Map<String, Object> map = new HashMap<>();
        //1 、取密码策略ID
        String userId = RequestContext.get().getUserId();
        // The strategy comes from the current request user's pswstrategy. A blank value or "0"
        // falls back to the fixed default strategy id.
        DynamicObject user = BusinessDataServiceHelper.loadSingle(userId, entityID_user);// 参数ID
        String pswStrategyID = user.getString("pswstrategy.id");
        if (StringUtils.isBlank(pswStrategyID) || "0".equals(pswStrategyID)) {
            pswStrategyID = "338333884850648064";    // 默认密码策略id
        }
        // 2、取密码策略参数
        DynamicObject pswStrategy;
        try {
            // Any load exception becomes a failure map instead of propagating.
            pswStrategy = BusinessDataServiceHelper.loadSingle(pswStrategyID, "perm_pswstrategy");
        } catch (Exception e) {
            map.put(SUCCESS, false);
            map.put("msg", ResManager.loadKDString("密码策略不存在","UserServiceHelper_5",BOS_SERVICEHELPER));
            return map;
        }
        // 3、根据密码策略验证密码是否符合
        // 密码长度验证,短密码不能超过20，
        if (password.length() >= pswStrategy.getInt(MIN_LENGTH) && password.length() <= 20) {
            // Each enabled class (a digit, an ASCII letter, one of the listed special characters
            // including full-width punctuation) needs at least one occurrence. The checks run in
            // that order, and the first failure is returned.
            if (pswStrategy.getBoolean("isnumber")) {
                String regEx = "[0-9]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(password);
                if (!m.find()) {
                    map.put(SUCCESS, false);
                    map.put("msg", ResManager.loadKDString("新密码需要包含数字","UserServiceHelper_9",BOS_SERVICEHELPER));
                    return map;
                }
            }
            if (pswStrategy.getBoolean("isletter")) {
                String regEx = "[A-Za-z]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(password);
                if (!m.find()) {
                    map.put(SUCCESS, false);
                    map.put("msg", ResManager.loadKDString("新密码需要包含字母","UserServiceHelper_10",BOS_SERVICEHELPER));
                    return map;
                }
            }
            if (pswStrategy.getBoolean("isspecial")) {
                String regEx = "[`~!@#$%^&*()—_+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(password);
                if (!m.find()) {
                    map.put(SUCCESS, false);
                    map.put("msg", ResManager.loadKDString("新密码需要包含特殊字符","UserServiceHelper_11",BOS_SERVICEHELPER));
                    return map;
                }
            }
            if (pswStrategy.getInt(REPEATTIMES) > 0) {
                // 取用户密码历史
                String pswHisStr = user.getString(PSWHISSTR);
                // The history is a comma-separated string checked from its end backwards over
                // repeattimes entries, comparing both the EncryptUtils hash and
                // PasswordEncryptUtil.checkPassword. Example: repeattimes 3 with five entries
                // checks indexes 4, 3 and 2; with two entries it checks 1, 0 and 0, because the
                // index is clamped at 0.
                String[] pswHisStrs = pswHisStr.split(",");
                String encryptedPsw = EncryptUtils.encryptPSW(password);
                int currPswIndex = 0;
                for (int i = 0; i < pswStrategy.getInt(REPEATTIMES); i++) {
                    currPswIndex = pswHisStrs.length - 1 - i;
                    if (currPswIndex < 0) currPswIndex = 0;
                    if (StringUtils.equals(encryptedPsw, pswHisStrs[currPswIndex]) ||
                            (PasswordEncryptUtil.checkPassword(password, pswHisStrs[currPswIndex]))) {
                        map.put(SUCCESS, false);
                        map.put("msg", String.format(ResManager.loadKDString("新密码不能与前%1$s次旧密码一致","UserServiceHelper_12",BOS_SERVICEHELPER), pswStrategy.getInt(REPEATTIMES)));
                        return map;
                    }
                }
            }
        } else {
            // A minlength of 20 leaves 20 as the only valid length, so a dedicated message is
            // used.
            if (pswStrategy.getInt(MIN_LENGTH) == 20) {
                map.put(SUCCESS, false);
                map.put("msg", ResManager.loadKDString("新密码长度应为20位","UserServiceHelper_6",BOS_SERVICEHELPER));
                return map;
            } else {
                map.put(SUCCESS, false);
                map.put("msg", String.format(ResManager.loadKDString("新密码长度应在%1$s到20位","UserServiceHelper_7",BOS_SERVICEHELPER), pswStrategy.get(MIN_LENGTH)));
                return map;
            }
        }
        // Reached only when every enabled rule has passed.
        map.put(SUCCESS, true);
        map.put("msg", ResManager.loadKDString("密码策略验证通过","UserServiceHelper_14",BOS_SERVICEHELPER));
        return map;
    }

    /**
     * description: 新增用户，用户ID必须为空
     *
     * @param userList 用户信息
     */
    @ScriptDeprecated
    public static void add(List<UserParam> userList) {
        getUserService().add(userList);
    }

    /**
     * description: 更新用户，用户ID不能为空
     *
     * @param userList 用户信息
     */
    @ScriptDeprecated
    public static void update(List<UserParam> userList) {
        getUserService().update(userList);
    }

    /**
     * description: 删除用户
     *
     * @param userList 用户ID
     */
    public static void delete(List<UserParam> userList) {
        getUserService().delete(userList);
    }

    /**
     * description: 启用用户所有任职
     *
     * @param userList 用户ID集合
     */
    public static void enable(List<UserParam> userList) {
        getUserService().enable(userList);
    }

    /**
     * description: 禁用用户所有任职
     *
     * @param userList 用户ID集合
     */
    public static void disable(List<UserParam> userList) {
        getUserService().disable(userList);
    }

    /**
     * description: 启用用户
     *
     * @param userList 用户ID集合
     */
    public static void enableUser(List<UserParam> userList) {
        getUserService().enableUser(userList);
    }

    /**
     * description: 禁用用户
     *
     * @param userList 用户ID集合
     */
    public static void disableUser(List<UserParam> userList) {
        getUserService().disableUser(userList);
    }

    /**
     * description: 人员启用状态
     *
     * @param userList 用户ID集合
     */
    public static void enableHR(List<UserParam> userList) {
        getUserService().enableHR(userList);
    }

    /**
     * description: 人员禁用状态
     *
     * @param userList 用户ID集合
     */
    public static void disableHR(List<UserParam> userList) {
        getUserService().disableHR(userList);
    }

    /**
     * description: 更新任职
     *
     * @param userList 用户ID集合
     */
    public static void updatePosition(List<UserParam> userList) {
        getUserService().updatePosition(userList);
    }

    /**
     * description: 获取用户所有任职
     *
     * @param userIds 用户ID
     * @return java.util.List<java.util.Map < java.lang.String, java.lang.Object>>
     */
    public static List<Map<String, Object>> get(List<Long> userIds) {
        return getUserService().get(userIds);
    }

    /**
     * description: 获取用户所有任职
     *
     * @param userIds    用户ID
     * @param properties 查询的字段
     * @return java.util.List<java.util.Map < java.lang.String, java.lang.Object>>
     */
    public static List<Map<String, Object>> get(List<Long> userIds, String[] properties, String[] jobProperties) {
        return getUserService().get(userIds, properties, jobProperties);
    }

    /**
     * description: 获取用户所有任职
     *
     * @param userIds 用户ID
     * @return java.util.List<java.util.Map < java.lang.String, java.lang.Object>>
     */
    public static List<Map<String, Object>> getPosition(List<Long> userIds) {
        return getUserService().getPosition(userIds);
    }

    /**
     * description: 查询组织负责人、人员经理、同级人员、直系下属
     *
     * @param orgId       组织ID
     * @param userId      人员ID
     * @param queryType   查询类型
     * @param resultList  人员参数列表
     * @return java.lang.String
     */
	@Deprecated
	@ScriptDeprecated
	public static String getPerson(long orgId, long userId, PersonQueryType queryType, List<Long> resultList) {
		return getUserService().getPerson(orgId, userId, queryType, resultList);
	}

	/**
	 * 查询组织负责人、人员经理、同级人员、直系下属
	 *
	 * @param personQueryParam 查询人员参数
	 * @return 返回的人员集合
	 */
	@ScriptDeprecated
	public static List<Long> getPerson(PersonQueryParam personQueryParam) {
		return getUserService().getPerson(personQueryParam);
	}

    /**
     * description: 新增或修改用户
     *
     * @param userList 用户信息
     */
    public static void addOrUpdate(List<UserParam> userList) {
        getUserService().addOrUpdate(userList);
    }

    /**
     * 描述: 根据用户查询所在的部门
     *
     * @param userId 用户Id
     * @param isOnlyChargeOrg 是否只包含负责组织
     * @return
     */
    @ScriptDeprecated
    public static List<Long> getUserDepartment(long userId, boolean isOnlyChargeOrg) {
        // Loads the full user from the cache by id; the map is keyed by primary key, so the lookup
        // uses the boxed userId.
        QFilter idFilter = new QFilter("id", "=", userId);
        QFilter[] filters = {idFilter};
        Map<Object, DynamicObject> userObjMap = BusinessDataServiceHelper.loadFromCache(entityID_user, filters);
        if (userObjMap == null || userObjMap.isEmpty()) {
            return new ArrayList<>(0);
        }
        DynamicObject userObj = userObjMap.get(userId);
        // Entry rows without a department are skipped, and with isOnlyChargeOrg only in-charge
        // rows count. Main and part-time positions are both included, one id per row.
        DynamicObjectCollection positionCol = userObj.getDynamicObjectCollection("entryentity");
        if (positionCol == null || positionCol.isEmpty()) {
            return new ArrayList<>(0);
        }
        List<Long> departmentList = new ArrayList<>(positionCol.size());
        for (DynamicObject positionObj : positionCol) {
            DynamicObject orgObj = positionObj.getDynamicObject("dpt");
            if (orgObj == null) {
                continue;
            }
            if (isOnlyChargeOrg && !positionObj.getBoolean("isincharge")) {
                continue;
            }
            departmentList.add(orgObj.getLong("id"));
        }
        return departmentList;
    }

    /**
     * description: 获取业务伙伴员工
     *
     * @param params      传入参数
     * @return java.util.Map
     */
    @ScriptDeprecated
    public static Map<String, Object> getBizPartnerUserInfo(Map<String, Object> params) {
        return getUserService().getBizPartnerUserInfo(params);
    }

    /**
     * description: 更新业务伙伴员工信息
     *
     * @param params      传入参数
     * @return java.util.Map
     */
    @ScriptDeprecated
    public static Map<String, String> updateBizPartnerUserInfo(Map<String, Object> params) {
        return getUserService().updateBizPartnerUserInfo(params);
    }

    /**
     * description: 获取用户拥有管理权限的组织列表
     *
     * @param userId          用户ID
     * @param queryWhenAll 当人员拥有管理所有组织时，是否启用查询可用组织数据
     * @return
     */
    @ScriptDeprecated
    public static HasPermOrgResult getUserChangeAbleOrg(long userId, boolean queryWhenAll) {
        // A user with all-org permission gets the result back unchanged, or with queryWhenAll the
        // organizations from getAllOrg for "15" and for "01" are added. The set removes overlap
        // between those two, but not against entries already in the list.
        HasPermOrgResult hasPermOrgResult = PermissionServiceHelper.getUserHasPermOrgs(userId);
        List<Long> hasPermOrgIds = null;
        if (hasPermOrgResult.hasAllOrgPerm()) {
            if (queryWhenAll) {
                Set<Long> allOrgIds = new HashSet<>();
                allOrgIds.addAll(OrgUnitServiceHelper.getAllOrg("15"));
                allOrgIds.addAll(OrgUnitServiceHelper.getAllOrg("01"));
                hasPermOrgResult.getHasPermOrgs().addAll(allOrgIds);
            }
            return hasPermOrgResult;
        }
        // Otherwise the joined organizations are merged with the permitted ones through a set, and
        // the result's list is replaced in place. When the user joins no organization, the
        // permitted list is left as it was.
        hasPermOrgIds = hasPermOrgResult.getHasPermOrgs();
        Set<Long> userSet = new HashSet<>();
        List<Long> lstUserOrgs = getOrgsUserJoin(userId);
        if (Utils.isListNotEmpty(lstUserOrgs)) {
            userSet.addAll(lstUserOrgs);
            if (Utils.isListNotEmpty(hasPermOrgIds)) {
                userSet.addAll(hasPermOrgIds);
            }
            hasPermOrgResult.getHasPermOrgs().clear();
            hasPermOrgResult.getHasPermOrgs().addAll(userSet);
        }
        return hasPermOrgResult;
    }
    
    /**
	 * description: 获取所有用户基础类型
	 * 
	 * @param includeDisable          是否包含离职用户
	 * @return
	 */
    public static List<Long> getAllUserType(boolean includeDisable){
    	return getUserService().getAllUserType(includeDisable);
    }

    /**
     * 描述: 获取用户默认密码
     *
     * @return java.lang.String 默认密码
     */
    @ScriptDeprecated
    public static String getUserDefaultPsw(){
        return getUserService().getUserDefaultPsw();
    }

    /**
     * description: 获取子部门用户
     * @param jobType 任职类型  0:任职 1：兼职
     * @param orgIds 组织id
     * @param includeSubOrg 是否包含子组织
     * @param includeDisableUser 是否包含禁用用户
     * @return
     */
    public static Set<Long> getAllUsersOfOrg(int jobType, List<Long> orgIds, boolean includeSubOrg, boolean includeDisableUser){
        return getUserService().getAllUsersOfOrg(jobType,orgIds,includeSubOrg,includeDisableUser);
    }

    /**
     * description: 获取所有人员联系方式类型
     *
     * @return
     */
    @ScriptDeprecated
    public static List<Map<String, Object>> getAllUserContactType() {
        return getUserService().getAllUserContactType();
    }

	/**
	 * 描述: 获取人员联系方式列表
	 *
	 * @param userIds
	 * @return Map< Long, Map< String, List< String>>>
	 */
    @ScriptDeprecated
	public static Map<Long, Map<String, List<String>>> getUserContact(List<Long> userIds) {
		return getUserService().getUserContact(userIds);
	}

    @ScriptDeprecated
    public static Map<Long, List<String>> getUserContact(String contactTypeNumber, List<Long> userIds) {
        return getUserService().getUserContact(contactTypeNumber, userIds);
    }

	
	/**
	 * description: 获取用户头像路径
	 * @return
	 */
	public static Map<Long,String> getUserAvatarPath(List<Long> userIds,boolean isGetFullPath) {
		return getUserService().getUserAvatarPath(userIds,isGetFullPath);
	}

	/**
	 * 根据用户ID(多个)获所属公司
     * @param userIds 用户id
	 * @return <用户id, 所属公司>
	 */
    @ScriptDeprecated
    public static Map<Long, Long> getCompanyByUserIds(List<Long> userIds) {
    	return getUserService().getCompanyByUserIds(userIds);
    }

    /**
     * 根据用户ID获取用户基础类型
     * @param userIds
     * @return <id,用户类型>
     */
    @ScriptDeprecated
    public static Map< Long, Integer> getUserBaseTypeByIds(List< Long> userIds) {
        return getUserService().getUserBaseTypeByIds(userIds);
    }

    /**
     * 根据用户ID获取用户所属外部组织(业务伙伴) id列表
     * @param userId
     * @return 业务伙伴id列表
     */
    @ScriptDeprecated
    public static List< Long> getBizPartnerByUserId(long userId) {
        return getUserService().getBizPartnerByUserId(userId);
    }

    /**
     *根据用户ID获取用户负责的外部组织(业务伙伴) id列表
     * @param userId
     * @return
     */
    @ScriptDeprecated
    public static List< Long> getInChargeOfBizPartnerByUserId(long userId) {
        return getUserService().getInChargeOfBizPartnerByUserId(userId);
    }

    /**
     * 获取指定组织中的所有用户，可以包含离职用户
     * @param orgIds 组织id集合
     * @param isFindSubOrg 是否查找下级组织人员
     * @param includeDisable 是否包含离职人员
     * @return Long用户ID
     */
    public static Set< Long> getAllUsersOfOrg(List< Long> orgIds, boolean isFindSubOrg, boolean includeDisable) {
        return getUserService().getAllUsersOfOrg(orgIds,isFindSubOrg,includeDisable);
    }

    /**
     * 获取指定组织中的所有业务伙伴用户，可以包含离职用户
     * @param orgIds 组织id集合
     * @param isFindSubOrg 是否查找下级组织人员
     * @param includeDisable 是否包含离职人员
     * @return Long用户ID
     */
    public static Set< Long> getAllPartnerUsersOfOrg(List< Long> orgIds, boolean isFindSubOrg, boolean includeDisable) {
        return getUserService().getAllPartnerUsersOfOrg(orgIds,isFindSubOrg,includeDisable);
    }

	private static String getNoDefaultThemeMessage() {
		// Message for a missing default theme, loaded through ResManager on every call.
		return ResManager.loadKDString("系统未设置默认主题！","UserServiceHelper_17",BOS_SERVICEHELPER);
	}

    /**
     * 获取指定组织中的所有用户，可以包含离职用户
     * @param orgIds 组织id集合
     * @param isFindSubOrg 是否查找下级组织人员
     * @param includeDisable 是否包含离职人员
     * @param inUserIds 限定的用户id范围
     * @return Long用户ID
     */
    public static Set< Long> getAllUsersOfOrg(List< Long> orgIds, boolean isFindSubOrg, boolean includeDisable,List< Long> inUserIds) {
        return getUserService().getAllUsersOfOrg(orgIds,isFindSubOrg,includeDisable,inUserIds);
    }

    /**
     * 描述: 启用任职（不是启用用户）
     *
     * @param positionIds 任职id
     * @return
     */
    public static Map<Long, String> enablePosition(Set<Long> positionIds){
        return getUserService().enablePosition(positionIds);
    }

    /**
     * 描述: 禁用任职（不是禁用用户）
     *
     * @param positionIds 任职id
     * @return
     */
    public static Map<Long, String> disablePosition(Set<Long> positionIds){
        return getUserService().disablePosition(positionIds);
    }

    /**
     * 描述: 删除任职（不是删除用户）
     *
     * @param positionIds 任职id
     * @return
     */
    public static Map<Long, String> deletePosition(Set<Long> positionIds){
        return getUserService().deletePosition(positionIds);
    }

    /**
     * 描述:  更新及新增任职信息
     *
     * @param positionList 任职信息
     * @return
     */
    public static Object addOrUpdatePositions(List<Position> positionList){
        return getUserService().addOrUpdatePositions(positionList);
    }

    /**
     * 描述: 更新及新增任职信息
     *
     * @param positionList 组织及职务等属性信息
     * @return
     */
	@ScriptDeprecated
	@Deprecated
    public static Map<Long, String> addOrUpdatePosition(List<Map<String, String>> positionList){
        return getUserService().addOrUpdatePosition(positionList);
    }

    /**
     * 描述: 按部门设置主任职
     *
     * @param mainPositionIds 主任职设置信息
     * @return
     */
	@Deprecated
	@ScriptDeprecated
	public static Map<Long, String> setMainPositionByDptIds(Map<Long, Long> mainPositionIds){
        return getUserService().setMainPositionByDptIds(mainPositionIds);
    }

    /**
     * 描述:  获取某组织下全部任职信息
     *
     * @param dptIds 部门id
     * @return
     */
    public static Map<Long, Set<Long>> getPositionIdsByDptId(List<Long> dptIds){
        return getUserService().getPositionIdsByDptId(dptIds);
    }

    /**
     * 描述:  删除报告关系线
     *
     * @param relationMap 待删除的关系，key：报告关系类型；value：岗位id集合
     * @return
     */
    public static Map<Long, Map<Long, String>> deleteReportRelation(Map<Long, Set<Long>> relationMap){
        return getUserService().deleteReportRelation(relationMap);
    }

    /**
     * 描述: 新增及编辑报告关系线
     *
     * @param relationList 待新增或编辑的关系集合
     * @return
     */
    public static Map<Long, String> addOrUpdateReportRelation(List<Map<String,Long>> relationList){
        return getUserService().addOrUpdateReportRelation(relationList);
    }

	/**
	 * 描述：获取岗位数据
	 * 
	 * @param positionIds        岗位id
	 * @param isIncludeSuperiorPosition 是否包含上级岗位
	 * @return
	 * Map<Long, Position>
	 */
	public static Map<Long, Position> getPositions(List<Long> positionIds, boolean isIncludeSuperiorPosition) {
		return getUserService().getPositions(positionIds, isIncludeSuperiorPosition);
	}

	/**
	 * 描述：根据岗位编号获取岗位数据
	 * @param positionNumberList 岗位编号
	 * @param isIncludeSuperiorPosition 是否包含上级岗位
	 * @return Map<String, Position>
	 */
	public static Map<String, Position> getPositionsByNumber(List<String> positionNumberList, boolean isIncludeSuperiorPosition) {
		return getUserService().getPositionsByNumber(positionNumberList, isIncludeSuperiorPosition);
	}

	/**
	 * 描述：获取汇报关系类型
	 * 
	 * @param isIncludeDisable 是否包含禁用的汇报关系类型
	 * @return 
	 */
	public static Map<Long, Map<String, Object>> getReportType(boolean isIncludeDisable) {
		return getUserService().getReportType(isIncludeDisable);
	}

	/**
	 * 描述：获取岗位的上级
	 * @param reportTypeId 汇报关系类型id
	 * @param positionIds 岗位id
	 * @return
	 */
	public static Map<Long, Map<String, Object>> getSuperiorPositions(long reportTypeId, List<Long> positionIds) {
		return getUserService().getSuperiorPositions(reportTypeId, positionIds);
	}

	/**
	 * 获取单个岗位的上级
     * @param reportTypeId
     * @param positionId
     * @return
	 */
    public static String getSuperiorPosition(long reportTypeId, long positionId){
	   return getUserService().getSuperiorPosition(reportTypeId, positionId);
    }


    /**
     * 描述: 获取以岗位为上级的岗位及其任职人员
     * @param positionIds
     * @return Map<Long, Set < DynamicObject>>
     */
    public static Map<Long, Set<DynamicObject>> getPeopleUnderPosition(Set<Long> positionIds){
        return getUserService().getPeopleUnderPosition(positionIds);
    }

    /**
     * description：获取用户所在部门及上级部门
     * @param userId 用户id
     * @return 部门ids
     */
	@ScriptDeprecated
	public static Set<Long> getDepartmentIncludeSuperior(long userId) {
		return getUserService().getDepartmentIncludeSuperior(userId);
	}

	/**
	 * 批量查询用户所在部门
	 * @param userIds 用户ids
	 * @param onlyMainJob 是否只包含主任职部门
	 * @param onlyInCharge 是否只包含负责部门
	 * @return Map<用户id, List<部门id>>
	 */
	public static Map<Long, List<Long>> getUserDepartments(List<Long> userIds, boolean onlyMainJob, boolean onlyInCharge) {
		return getUserService().getUserDepartments(userIds, onlyMainJob, onlyInCharge);
	}

	/**
	 * 查询用户所在部门
	 * @param userId 用户id
	 * @param onlyMainJob 是否只包含主任职部门
	 * @param onlyInCharge 是否只包含负责部门
	 * @return List<部门id>
	 */
	public static List<Long> getUserDepartments(long userId, boolean onlyMainJob, boolean onlyInCharge) {
		// Single-user wrapper around the batch lookup. A user missing from the service's map gives
		// an empty list, never null.
		List<Long> userIds = new ArrayList<>(1);
		userIds.add(userId);

		Map<Long, List<Long>> userDepartmentsMap = getUserDepartments(userIds, onlyMainJob, onlyInCharge);
		List<Long> orgIds = userDepartmentsMap.get(userId);
		if (orgIds == null) {
			return new ArrayList<>();
		}

		return orgIds;
	}
}
