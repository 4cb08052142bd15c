/*
 * Static facade over the organisation service. Most methods fetch IOrgService from ServiceFactory
 * on each call and forward their arguments unchanged, so their behaviour lives in that service. A
 * smaller group queries org entities directly with QFilter arrays, reading either from the
 * business-data cache or through ORM and DataSet queries against the org, structure,
 * structure-history, view-schema and cost-centre-source entities. The tree queries in
 * getSubOrgLimitLevel and isParentOrg match on the structure longnumber plus the separator from
 * getOrgSeparation, so they depend on how longnumbers are built. The class keeps no mutable state
 * apart from its logger.
 */
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.api.IOrgService;
import kd.bos.org.model.BizViewQueryParam;
import kd.bos.org.model.OrgApiResult;
import kd.bos.org.model.OrgConfig;
import kd.bos.org.model.OrgParam;
import kd.bos.org.model.OrgQueryParam;
import kd.bos.org.model.OrgQueryType;
import kd.bos.org.model.OrgRelationParam;
import kd.bos.org.model.OrgSeparation;
import kd.bos.org.model.OrgStructureApiResult;
import kd.bos.org.model.OrgTreeParam;
import kd.bos.org.model.RootOrgQuery;
import kd.bos.org.model.SubOrgParam;
import kd.bos.org.model.ViewSchemaParam;
import kd.bos.org.utils.Utils;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.script.annotations.KSMethod;
import kd.bos.script.annotations.KSObject;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.sdk.annotation.ScriptDeprecated;
import kd.sdk.annotation.SdkService;


/**
 * Every member is static and there is no instance state, so callers use the class directly and no
 * call order is required.
 */
@KSObject
@SdkService(name="组织单元服务")
public class OrgUnitServiceHelper {
	/**
	 * Property paths reused in filters and row reads. Changing one of these values changes the
	 * field that every query using it targets.
	 */
	private static final String NUMBER = "number";
	private static final String VIEW_NUMBER = "view.number";
	private static final String ORG_ID = "org.id";
	private static final String PARENT = "parent";
	/**
	 * Resource project name that deleteViewOrg passes to ResManager when it loads its localised
	 * messages.
	 */
	private static final String BOS_SERVICEHELPER = "bos-servicehelper";
	private static final String VIEW_TREETYPE = "view.treetype";
	private static final String VIEW_ISDEFAULT = "view.isdefault";
	/**
	 * Shared logger. It is used only for info messages when input is null, blank or empty.
	 */
	private static Log logger = LogFactory.getLog(OrgUnitServiceHelper.class);
	
	/**
	 * Public entity numbers. EntityID_Bos_Org, entityID_org_structure and
	 * entityID_costcentersource are still passed to queries in this class, so they stay in use
	 * here despite the deprecation.
	 */
	@Deprecated
	public static final String EntityID_Bos_Org = "bos_org";
	@Deprecated
	public static final String entityID_org_structure = "bos_org_structure";
	@Deprecated
	public static final String entityID_costcenter = "bos_costcenter";
	@Deprecated
	public static final String entityID_costcentersource = "bos_costcentersource";
	
	/**
	 * Passes the whole list to the service in one call. Nothing is validated, split or
	 * deduplicated here.
	 */
	public static void addOrUpdate(List<OrgParam> orgParamList) {
		getOrgService().addOrUpdate(orgParamList);
	}
	
	@ScriptDeprecated
	public static void add(List<OrgParam> orgParamList) {
		getOrgService().add(orgParamList);
	}
	
	@ScriptDeprecated
	public static void add(OrgParam orgParam) {
		getOrgService().add(orgParam);
	}
	
	@Deprecated
	@ScriptDeprecated
	public static void addByFullname(List<OrgParam> orgParamList) {
		getOrgService().addByFullname(orgParamList);
		
	}
	
	@Deprecated
	@ScriptDeprecated
	public static void addRoot(OrgParam orgParam) {
		getOrgService().addRoot(orgParam);
		
	}
	
	@Deprecated
	@ScriptDeprecated
	public static void addDutyRoot(OrgParam orgParam) {
		getOrgService().addDutyRoot(orgParam);
		
	}
	
	@ScriptDeprecated
	public static void update(List<OrgParam> orgParamList) {
		getOrgService().update(orgParamList);
		
	}
	
	@ScriptDeprecated
	public static void update(OrgParam org) {
		getOrgService().update(org);
		
	}
	
	@Deprecated
	@ScriptDeprecated
	public static void delete(List<OrgParam> paramList){
		getOrgService().delete(paramList);
	}
	
	/**
	 * disable, enable, freeze and unFreeze each forward the list in a single call and return
	 * nothing. Callers get no per-item result from these wrappers.
	 */
	public static void disable(List<OrgParam> paramList) {
		getOrgService().disable(paramList);
		
	}
	
	public static void enable(List<OrgParam> paramList) {
		getOrgService().enable(paramList);
		
	}
	
	public static void freeze(List<OrgParam> paramList) {
		getOrgService().freeze(paramList);
		
	}
	
	public static void unFreeze(List<OrgParam> paramList) {
		getOrgService().unFreeze(paramList);
		
	}
	
	/**
	 * addDuty and deleteDuty return void. Unlike them, disableDuty and enableDuty further down
	 * hand back the service's OrgApiResult.
	 */
	public static void addDuty(List<OrgParam> orgParamList) {
		getOrgService().addDuty(orgParamList);
		
	}
	
	public static void deleteDuty(List<OrgParam> orgParamList) {
		getOrgService().deleteDuty(orgParamList);
		
	}
	
	@ScriptDeprecated
	public static void enableHR(List<OrgParam> orgParamList) {
		getOrgService().enableHR(orgParamList);
	}
	
	@ScriptDeprecated
	public static void disableHR(List<OrgParam> orgParamList) {
		getOrgService().disableHR(orgParamList);
	}
	
	@ScriptDeprecated
	public static long getOrgViewIdByFormId(String orgViewType, String formNumber) {
		// A null or blank view type is replaced by "01", so the service never receives a blank
		// type from this method.
		if(StringUtils.isBlank(orgViewType)) {
			orgViewType = "01";
		}
		return getOrgService().getOrgViewIdByFormId(orgViewType, formNumber);
	}
	
	@ScriptDeprecated
	public static Long getOrgSuperior(final long viewId, final long orgId, Date date) {
		// Stays 0 when no history row matches, so a return of 0 means no superior was found.
		long parentId = 0L;
		if (date == null) {						
			date = Utils.getDate(0);
		}
		String selectFields = "id,parent";
		QFilter viewFilter = new QFilter("view", QCP.equals, viewId);
		QFilter orgFilter = new QFilter("org", QCP.equals, orgId);
		QFilter startDateFilter = new QFilter("startdate", QCP.less_equals, date);
		QFilter endDateFilter = new QFilter("enddate", QCP.large_equals, date);
		// All four filters are combined, so a row must belong to the view, concern the org and
		// cover the date.
		QFilter[] filters = new QFilter[] { viewFilter, orgFilter, startDateFilter, endDateFilter };	
		DynamicObjectCollection parentOrgCol = QueryServiceHelper.query("bos_org_structure_history", selectFields, filters);
		if (Utils.isListEmpty(parentOrgCol)) {
			return parentId;
		}

		// Each row overwrites parentId, so when several history rows cover the date, the last one
		// iterated wins. For example, rows with parent 10 and then 20 give 20.
		for (DynamicObject parent : parentOrgCol) {
			parentId = parent.getLong(PARENT);
		}

		return parentId;
	}
	
	public static Map<String, Object> getCompanyfromOrg(Long orgId){
		return getCompanyfromOrgCommon(orgId);
	}
	
	
	/**
	 * Generic overload that accepts either an id or an org number and shares the common path with
	 * the Long overload.
	 */
	public static <T> Map<String, Object> getCompanyfromOrg(T orgObj) {
		return getCompanyfromOrgCommon(orgObj);
	}
	
	/**
	 * Accepts a Long or Integer id, or an org number as a String. Any other type leaves orgId at 0
	 * and still runs the lookup with 0.
	 */
	private static <T> Map<String, Object> getCompanyfromOrgCommon(T orgObj) {
		// Input that StringUtils.isBlank treats as blank returns an empty map without calling the
		// service.
		if(StringUtils.isBlank(orgObj)) {
			logger.info("获取所属公司失败：参数为null");
			return new HashMap<>(0);
		}
		long orgId = 0;
		if(orgObj instanceof Long || orgObj instanceof Integer) {
			orgId = Long.parseLong(orgObj.toString());
		}else if(orgObj instanceof String) {
			QFilter numberFilter = new QFilter(NUMBER, QCP.equals, orgObj);
			QFilter[] filters = new QFilter[] {numberFilter};
			// A number is resolved through the cache. If no org has that number, the result is an
			// empty map.
			Map<Object, DynamicObject> orgObjMap = BusinessDataServiceHelper.loadFromCache(EntityID_Bos_Org
					, "id"
					, filters);
			if(orgObjMap == null || orgObjMap.isEmpty()) {
				return new HashMap<>(0);
			}
			// The first key from the map iterator is cast to Long and used as the org id. When
			// several orgs share the number, the one chosen depends on the map's iteration order.
			orgId = (Long) orgObjMap.keySet().iterator().next();
		}
		// Searches view "01" by pattern (isByPatternType is true) for the patterns "1" and "2",
		// and returns the entry found for this org.
		return getBelongToOrgByPatternOrType(true, "01", orgId, "1", "2");
	}
	
	@ScriptDeprecated
	public static List<Long> getSubOrgLimitLevel(List<Long> orgIds, int limitLevel, boolean includeCurrent){
		List<Long> subOrgIds = new ArrayList<>();
		// With includeCurrent, the input ids are added first, so they appear even when no
		// structure rows or descendants exist. Duplicate input ids are kept as given.
		if(includeCurrent && orgIds != null) {
			subOrgIds.addAll(orgIds);
		}
		// A limitLevel of 0 means no descendants, so only the optional input ids come back. A null
		// list without includeCurrent yields an empty list.
		if(Utils.isListEmpty(orgIds) || limitLevel == 0) {
			return subOrgIds;
		}
		// First query: reads each input org's own longnumber and level in the default view. Inputs
		// missing from that view contribute no descendants.
		String selectFields = "id,org,longnumber,level";
		QFilter orgQFilter = new QFilter("org", QCP.in, orgIds);
		QFilter viewFilter = new QFilter(VIEW_ISDEFAULT, QCP.equals, Boolean.TRUE);
		viewFilter.and(new QFilter(VIEW_TREETYPE, QCP.equals, "01"));
		QFilter[] filters = new QFilter[] {viewFilter, orgQFilter};
		DynamicObjectCollection orgCol = QueryServiceHelper.query("bos_org_structure"
					, selectFields
					, filters);
		if(Utils.isListEmpty(orgCol)) {
			return subOrgIds;
		}
		QFilter subFilter = null;
		String longNumberSep = getOrgSeparation().getLongNumberSep();
		for(DynamicObject org: orgCol) {
			// Appending the separator before "%" matches only strict descendants. It excludes both
			// the org itself and any sibling whose longnumber merely starts with the same
			// characters.
			String longnumber = org.getString("longnumber") + longNumberSep + "%";
			QFilter longnumberFilter = new QFilter("longnumber", QCP.like, longnumber);
			int curLevel = org.getInt("level");
			// The level cap is relative to each parent. With a parent at level 3 and limitLevel 2,
			// rows at levels 4 and 5 match (level <= 5). A negative limitLevel sets a cap below
			// every descendant, so nothing is added.
			longnumberFilter = longnumberFilter.and("level", QCP.less_equals, curLevel + limitLevel);
			if(subFilter == null) {
				subFilter = longnumberFilter;
			}else {
				// The per-parent conditions are joined with OR, so one query returns the
				// descendants of all inputs. An input that lies below another input can appear
				// twice: once from includeCurrent and once as a descendant.
				subFilter = subFilter.or(longnumberFilter);
			}
		}
		// viewFilter is reused so that descendants come from the same default view as their
		// parents.
		filters = new QFilter[] {viewFilter, subFilter};
		DynamicObjectCollection subOrgCol = QueryServiceHelper.query("bos_org_structure"
				, selectFields
				, filters);
		if(Utils.isListEmpty(subOrgCol)) {
			return subOrgIds;
		}
		for(DynamicObject org: subOrgCol) {
			subOrgIds.add(org.getLong("org"));
		}
		return subOrgIds;
	}
	
	
	public static QFilter getBizOrgFilter(String orgViewType){
		return getOrgService().getBizOrgFilter(orgViewType);
	}
	
	public static List<Map<String, String>> getOrgBizList(){
		// Only bos_org_biz rows whose isbasetype equals the string "1" are returned.
		QFilter f1 = new QFilter("isbasetype", "=", "1");
		Map<Object, DynamicObject> orgBizMap = BusinessDataServiceHelper.loadFromCache(
				"bos_org_biz",
				"id,fnumber,fname",
				new QFilter[] { f1 },
				null); 
		
		if(orgBizMap== null || orgBizMap.isEmpty()) {
			return new ArrayList<>(0);
		}

		List<Map<String, String>> lstBizs = new ArrayList<>(orgBizMap.size());	
		for (DynamicObject orgBiz : orgBizMap.values()) {
			String sBizNumber = orgBiz.getString("fnumber");
			String sBizName = orgBiz.getString("fname");
			Map<String, String> mpBiz = new HashMap<>();
			// Each business type gets its own single-entry map of fnumber to fname rather than one
			// combined map. Rows that share a number therefore both survive.
			mpBiz.put(sBizNumber, sBizName);
			lstBizs.add(mpBiz);
		}
		return lstBizs;
	}
	
	@ScriptDeprecated
	public static List<Map<String, String>> getOrgBizSelectorList(){
		// Delegates to the filtered overload with a null custom filter.
		return getOrgBizSelectorList(null);
	}
	
	@ScriptDeprecated
	public static List<Map<String, String>> getOrgBizSelectorList(QFilter customFilter){
		return getOrgService().getOrgBizSelectorList(customFilter);
	}
	
	/**
	 * Finds the org whose fyzjorgid equals the argument and copies id, number and name from the
	 * first row only. With no match, the result is an empty map, never null.
	 */
	public static Map<String, Object> getOrgbyYzjorgId(String yzjOrgId){
		Map<String, Object> mpErpOrg = new HashMap<>();
		QFilter f1 = new QFilter("fyzjorgid", "=", yzjOrgId);
		ORM ormOrg = ORM.create();
		DataSet ds = ormOrg.queryDataSet(OrgUnitServiceHelper.class.getName(), EntityID_Bos_Org, "id,number,name", new QFilter[] { f1 });
		// try-with-resources on the existing DataSet closes it even if reading a row throws.
		try (DataSet closing = ds) {
			Iterator<Row> iter = ds.iterator();
			if (iter.hasNext()) {
				Row row = iter.next();
				mpErpOrg.put("id", row.get("id"));
				mpErpOrg.put("number", row.get("number"));
				mpErpOrg.put("name", row.get("name"));
			}
		} 
		return mpErpOrg;
	}
	
	@ScriptDeprecated
	public static List<Long> getSuperiorOrgs(String orgFunction, long orgId) {
		List<Long> lstOrgs =new ArrayList<>();
		// An orgId of 0 short-circuits to an empty list. Any other id goes to the list overload as
		// a single-element list.
		if (orgId == 0) {
			return lstOrgs;
		}
		
		return getSuperiorOrgs (orgFunction, Collections.singletonList(orgId));
	}

	public static  List<Long> getAllSuperiorOrgs(String orgFunction, long orgId) {
		return getOrgService().getAllSuperiorOrgs(orgFunction, orgId);
	}
	
	public static  Map<Long,List<Long>> getAllSuperiorOrgs(String viewNumber,List<Long> orgIds) {
		return getOrgService().getAllSuperiorOrgs(viewNumber, orgIds);
	}


	@ScriptDeprecated
	public static List<Long> getSuperiorOrgs(String orgFunction, List<Long> orgIds) {
		List<Long> lstOrgs =new ArrayList<>();
		if(orgIds == null || orgIds.isEmpty()) {
			return lstOrgs;
		}
		
		// A blank view number falls back to "01", as in getOrgViewIdByFormId.
		if(StringUtils.isBlank(orgFunction)) {
			orgFunction = "01";
		}
		
		QFilter f2 = new QFilter(VIEW_NUMBER, QCP.equals, orgFunction);
		QFilter f3 = new QFilter("org", QCP.in, orgIds);
		
		Map<Object, DynamicObject> structureObjMap = BusinessDataServiceHelper.loadFromCache(
				entityID_org_structure, 
				PARENT,
				new QFilter[] { f2,f3 }); 
		
		if(structureObjMap== null || structureObjMap.isEmpty()) {
			return lstOrgs;
		}
		
		for (Map.Entry<Object,DynamicObject> entry : structureObjMap.entrySet()) {
			DynamicObject parentObj = entry.getValue().getDynamicObject(PARENT);
			// A row without a parent contributes 0. Siblings that share a parent each add it, so
			// the list can hold zeros and duplicates.
			lstOrgs.add(parentObj == null ? 0 : parentObj.getLong("id"));
		}
		return lstOrgs;
	}
	
	
	@ScriptDeprecated
	public static List<Long> getOrgSubMainDataList(Long curOrgId,Long viewId,boolean isIncludeAllSub){
		List<Long> orgLst = null;
		ORM ormOV = ORM.create();
		QFilter filterMain = null;
		if(!isIncludeAllSub)
			filterMain = new QFilter(PARENT, QCP.equals, curOrgId);
		else
			filterMain = new QFilter("org", QCP.in, getAllSubordinateOrgs(viewId, Collections.singletonList(curOrgId), false, true));
		QFilter filterView = new QFilter("view", QCP.equals, viewId);
		QFilter filterIsCtrlUnit = new  QFilter("isctrlunit", QCP.equals, false);
		// The DataSet is keyed with OrgServiceHelper's class name and reads only org.id.
		// try-with-resources closes it after the loop.
		try (DataSet ds = ormOV.queryDataSet(OrgServiceHelper.class.getName(), 
				"bos_org_structure",
				ORG_ID,
				new QFilter[] {
						filterMain,filterView,filterIsCtrlUnit})) {
			orgLst = new ArrayList<>();
			while (ds.hasNext()) {
				Row orgRow = ds.next();
				// Rows with no org value are skipped, so the list can be shorter than the row
				// count.
				if (orgRow.get(ORG_ID) != null) {
					orgLst.add(orgRow.getLong(ORG_ID));
				}
			}
		}
		return orgLst;
	}
	
	@Deprecated
	@ScriptDeprecated
	public static Map<String, Object> deleteViewOrg(Long orgViewID, Long orgID) {
		Map<String, Object> result = new HashMap<>();
		QFilter ffviewid = new QFilter("view", QCP.equals, orgViewID);									
		QFilter ffparentid = new QFilter(PARENT, QCP.equals, orgID);					

		QFilter qFilters[] = new QFilter[] { ffviewid, ffparentid };
		Boolean isHasSubOrg = QueryServiceHelper.exists("bos_org_structure",qFilters);
		String msg = "";
		// Refusal path: returns result false with the message and deletes nothing.
		if (isHasSubOrg) {
			msg = ResManager.loadKDString("被删除的组织有下级，不允许删除。", "OrgUnitServiceHelper_0", BOS_SERVICEHELPER);
			result.put("result", false);
			result.put("message", msg);
			return result;
		}
		
		QFilter fOrgID = new QFilter("org", QCP.equals, orgID);
		qFilters = new QFilter[] { ffviewid, fOrgID };
		// The delete is filtered by view and org, so the org's rows in other views and the org
		// record itself are untouched.
		DeleteServiceHelper.delete("bos_org_structure",qFilters);
		msg = ResManager.loadKDString("删除成功。", "OrgUnitServiceHelper_1", BOS_SERVICEHELPER);
		result.put("result", true);
		result.put("message", msg);
		
		return result;
	}
	
	public static List<Long> getAllSubordinateOrgs(Long orgViewId,  List<Long> lstOrgId, boolean isIncludeUpLevel) {

		return getOrgService().getAllSubordinateOrgs(orgViewId, lstOrgId, isIncludeUpLevel);
	}
	
	/**
	 * These getAllSubordinateOrgs overloads differ only in whether the view is given by id or by
	 * schema number and whether disabled orgs are included. Each forwards to the matching service
	 * overload.
	 */
	public static List<Long> getAllSubordinateOrgs(Long viewType, List<Long> orgIds, boolean bIncludeCurOrg
			, boolean isIncludeDisable){
		return getOrgService().getAllSubordinateOrgs(viewType, orgIds, bIncludeCurOrg, isIncludeDisable);
	}
	
	public static List<Long> getAllOrgByViewId(long orgViewId, boolean isIncludeDisable) {
        return getOrgService().getAllOrgByViewId(orgViewId, isIncludeDisable);
	}
	
	
	public static List<Long> getAllOrgByViewNumber(String viewSchemaNumber,boolean isIncludeDisable) {
        return getOrgService().getAllOrgByViewNumber(viewSchemaNumber,isIncludeDisable);
	}
	
	
	public static List<Long> getAllSubordinateOrgs(String viewSchemaNumber,List<Long> lstOrgId, boolean isIncludeUpLevel){
		return getOrgService().getAllSubordinateOrgs(viewSchemaNumber,lstOrgId, isIncludeUpLevel);
	}
	
	public static List<Long> getAllSubordinateOrgs(String viewSchemaNumber,List<Long> lstOrgId, boolean isIncludeCurOrg
			, boolean isIncludeDisable){
		return getOrgService().getAllSubordinateOrgs(viewSchemaNumber,lstOrgId, isIncludeCurOrg,isIncludeDisable);
	}
	
	
	
	public static Map<Long, List<Long>> getAllSubordinateOrgMap(String viewSchemaNumber, List<Long> lstOrgId,
			boolean isIncludeCurOrg) {
		return getOrgService().getAllSubordinateOrgMap(viewSchemaNumber, lstOrgId, isIncludeCurOrg);
	}
	
	public static Map<Long, List<Long>> getAllSubordinateOrgMap(long viewId, List<Long> lstOrgId,
			boolean isIncludeCurOrg){
		return getOrgService().getAllSubordinateOrgMap(viewId, lstOrgId, isIncludeCurOrg);
	}
	
	
	public static Map<Long, List<Long>> getAllSubordinateOrgMap(SubOrgParam param){
		return getOrgService().getAllSubordinateOrgMap(param);
	}
	
	@ScriptDeprecated
	public static int getOrgmanageMode() {
	    return LicenseServiceHelper.getModeType();
	}
	
	public static long getRootOrgId() {
		return getOrgService().getRootOrgId();
	}
	
	public static Map<Long, Long> getRootOrgId(List<Long> lstOrgViewId){
		return getOrgService().getRootOrgId(lstOrgViewId);
	}
	
	public static Map<Long, Map<Long, Set<Long>>> getRootOrgIds(RootOrgQuery param) {
		return getOrgService().getRootOrgIds(param);
	}
	
	public static boolean isRootOrg(long viewId, long orgId) {
		return getOrgService().isRootOrg(viewId, orgId);
	}
	
	@ScriptDeprecated
	public static String getOrg(long appId ,long userId ,OrgQueryType orgQueryType,List<Long>lstControlOrgId) {
		return getOrgService().getOrg(appId, userId, orgQueryType,lstControlOrgId);
	}

	/**
	 * Looks up the default view schema (isdefault true) of the given tree type from the cache. A
	 * blank type or no match yields 0, so callers should treat 0 as not found.
	 */
	public static long getViewIdByType(String orgViewType) {
		if(StringUtils.isBlank(orgViewType)) {
			return 0L;
		}	
		QFilter sysFilter = new QFilter("isdefault", QCP.equals, Boolean.TRUE);
		QFilter typeFilter = new QFilter("treetype", QCP.equals, orgViewType);
		QFilter[] filters = new QFilter[] { sysFilter, typeFilter }; 
		DynamicObject viewObj = BusinessDataServiceHelper.loadSingleFromCache("bos_org_viewschema", "id", filters);
		if(viewObj == null) {
			return 0L;
		}
		return  viewObj.getLong("id");
	}
	
	
	@ScriptDeprecated
	public static Map<String, Object> getOrgProperty(long orgId, List<String> propertyNameList) {
		if(orgId == 0L || Utils.isListEmpty(propertyNameList)) {
			return new HashMap<>(0);
		}
		StringBuilder selectProperties = new StringBuilder();
		boolean isFirstProperty = true;
		int proCount = propertyNameList.size();
		// noRepeatList keeps names in first-seen order and drives both the select string and the
		// result keys. For example, ["name", "", "name", "number"] yields the select
		// "name,number".
		List<String> noRepeatList = new ArrayList<>(proCount);
		for(String propertyName : propertyNameList) {
			if(StringUtils.isBlank(propertyName) || noRepeatList.contains(propertyName)) {
				continue;
			}
			if(isFirstProperty) {
				isFirstProperty = false;
			}else {
				// The comma is written before every property except the first, so the select
				// string never starts or ends with a separator.
				selectProperties.append(',');
			}
			noRepeatList.add(propertyName);
			selectProperties.append(propertyName);
		}
		// If every name was blank, the select string is empty and an empty map is returned without
		// a query.
		if(StringUtils.isBlank(selectProperties)) {
			return new HashMap<>(0);
		}
		
		QFilter idFilter = new QFilter("id", QCP.equals, orgId);
		QFilter[] filters = new QFilter[] { idFilter };
		DynamicObject orgObj = BusinessDataServiceHelper.loadSingleFromCache("bos_org", selectProperties.toString(), filters);
		if(orgObj == null) {
			return new HashMap<>(0);
		}
		// Sized for the requested names plus id. If a caller also requests "id", the loaded value
		// overwrites the orgId put first.
		Map<String, Object> propertyMap = new HashMap<>(proCount + 1);
		propertyMap.put("id", orgId);
		for(String propertyName : noRepeatList) {
			propertyMap.put(propertyName, orgObj.get(propertyName));
		}
		
		return propertyMap;
	}
	
	
	public static String getBizOrgPropertyName(String viewNumber) {
	    return getOrgService().getBizOrgPropertyName(viewNumber);
	}
	
	@SuppressWarnings("unchecked")
	public static Map<String, Object> getTreeRootNodeMapById(OrgTreeParam param){
		return getOrgService().getTreeRootNodeMapById(param);
	}
	
	/**
	 * Sets returnTreeNodeOrMap to true so the service returns TreeNode objects, then unwraps the
	 * "data" entry. The flag is set on the caller's param object, so reusing that object keeps
	 * TreeNode output.
	 */
	public static TreeNode getTreeRootNodeById(OrgTreeParam param){
		if(param == null) {
			return null;
		}
		param.setReturnTreeNodeOrMap(true);
		Map<String,Object> rootNodeMap =getTreeRootNodeMapById(param);
		Object data = rootNodeMap.get("data");
		if(data == null) {
			return null;
		}
		return (TreeNode) data;
	}
	
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> getTreeChildrenMap(OrgTreeParam param){
		if(param == null) {
			return  new ArrayList<>(0);
		}
		return getOrgService().getTreeChildrenMap(param);
	}
	
	@SuppressWarnings("unchecked")
	public static List<TreeNode> getTreeChildren(OrgTreeParam param){
		if(param == null) {
			return  new ArrayList<>(0);
		}
		param.setReturnTreeNodeOrMap(true);
		List<Map<String, Object>> childrenMapList = getTreeChildrenMap(param);
		if(Utils.isListEmpty(childrenMapList)) {
			return new ArrayList<>(0);
		}
		Map<String, Object> dataMap = childrenMapList.get(0);
		Object data = dataMap.get("data");
		if(data == null) {
			return new ArrayList<>(0);
		}
		return (List<TreeNode>) data;
	}
	
	public static List<Long>  getAdminOrgRelation(List<Long> lstAdminOrgIds, boolean isReturnAdminOrg ){
		return getOrgService().getAdminOrgRelation(lstAdminOrgIds, isReturnAdminOrg);
	}
	
	@ScriptDeprecated
	public static List<Long> getAuthorizedAdminOrg() {
		return getOrgService().getAuthorizedAdminOrg();
	}
	
	public static long getDefaultOrgRelation(OrgRelationParam param) {
		return getOrgService().getDefaultOrgRelation(param);
	}
	
	
	@ScriptDeprecated
	public static long getOrgForFormDefValue(OrgRelationParam param) {
		return getOrgService().getOrgForFormDefValue(param);
	}
	
	public static Map<String, Object> getOrgRelation(OrgRelationParam param) {
		return getOrgService().getOrgRelation(param);
	}
	
	public static Map<Long, Map<Long, Map<String, Object>>> getMultiOrgRelation(OrgRelationParam param){
		return getOrgService().getMultiOrgRelation(param);
	}
	
	
	public static List<Long> getBizRelationOrgIds(OrgRelationParam param){
		return getOrgService().getBizRelationOrgIds(param);
	}
	
	public static Map<String, Object> getCompanyByOrg(Long orgId){
		// Passes true for both isBizUnit and isSearchUpward.
		return getCompanyByOrg(orgId, Boolean.TRUE, Boolean.TRUE);
	}
	
	public static Map<String, Object> getCompanyByOrg(Long orgId,Boolean isBizUnit,Boolean isSearchUpward){
		if(orgId == null) {
			logger.info("[getCompanyByOrg]组织参数为空。");
			return new HashMap<>(0);
		}
		// Null flags default to false for isBizUnit and true for isSearchUpward. A null isBizUnit
		// therefore behaves differently from the one-argument overload, which passes true.
		isBizUnit = isBizUnit == null ? false :isBizUnit;
		isSearchUpward = isSearchUpward == null ? true : isSearchUpward;
		// Passes the fixed view id 15 with a single-org list. Only the first value of the returned
		// map is used, and an empty or null result becomes an empty map.
		Map<Long, Map<String, Object>> accountingCompanyByView = getAccountingBizUnit(
				 15L
				,Collections.singletonList(orgId)
				,isBizUnit
				,isSearchUpward );
		if(accountingCompanyByView != null && !accountingCompanyByView.isEmpty()) {
			return accountingCompanyByView.entrySet().iterator().next().getValue();
		}
		return new HashMap<>(0);
	}
	
	public static Map<String, Object> getCompanyByAdminOrg(Long adminOrgId){
		return getCompanyByAdminOrg(adminOrgId, Boolean.FALSE);
	}
	

	/**
	 * Same shape as getCompanyByOrg but with the fixed view id 1 and upward search always on. A
	 * null isBizUnit becomes false, matching the one-argument overload.
	 */
	public static Map<String, Object> getCompanyByAdminOrg(Long adminOrgId,Boolean isBizUnit){
		if(adminOrgId == null) {
			logger.info("[getCompanyByAdminOrg]组织参数为空。");
			return new HashMap<>(0);
		}
		isBizUnit = isBizUnit == null ? false :isBizUnit;
		Map<Long, Map<String, Object>> accountingCompanyByAdminOrg = getAccountingBizUnit(
				1L
				, Collections.singletonList(adminOrgId)
				,isBizUnit
				,true);
		if(accountingCompanyByAdminOrg != null && !accountingCompanyByAdminOrg.isEmpty()) {
			return accountingCompanyByAdminOrg.entrySet().iterator().next().getValue();
		}
		return new HashMap<>(0);
	}
	
	@ScriptDeprecated
	public static void move(long viewId, long orgId, long oldParentId, long newParentId){
		getOrgService().move(viewId, orgId, oldParentId, newParentId);
	}
	
	@ScriptDeprecated
	public static List<Long> getAllOrg(String viewNumber) {
		return getOrgService().getAllOrg(viewNumber);
	}
	
	@ScriptDeprecated
	public static boolean isDistributedDepartment() {
		return getOrgService().isDistributedDepartment();
	}
	
	/**
	 * Passes orgFunction to filterOrgDuty as its view number. The result is true only when orgID
	 * is still in the filtered list.
	 */
	public static boolean checkOrgFunction(Long orgID, String orgFunction) {
		List<Long> orgIds = new ArrayList<>(1);
		orgIds.add(orgID);
		return filterOrgDuty(orgIds, orgFunction).contains(orgID);
	}
	
	/**
	 * Decides ancestry from longnumbers rather than parent links. It loads parentId's longnumber
	 * in the view, then checks whether orgId has a row in that view whose longnumber starts with
	 * it followed by the separator. The result is true for indirect descendants too, and false
	 * when parentId equals orgId.
	 */
	public static boolean isParentOrg(String viewNumber,long parentId,long orgId) {
		QFilter viewFilter = new QFilter(VIEW_NUMBER, QCP.equals, viewNumber);						
		QFilter parentFilter = new QFilter("org", QCP.equals, parentId);		
		QFilter[] filters = new QFilter[] {viewFilter, parentFilter};
		DataSet ds = QueryServiceHelper.queryDataSet(" kd.bos.org.OrgOperationServicePlugIn.isParent", 
				"bos_org_structure", "longnumber",
				filters, "");
		try (DataSet closing = ds) {
			// Only the first structure row for parentId is used. If parentId has no row in the
			// view, the answer is false without a second query.
			if(ds.hasNext()) {
				QFilter parentLongnumberFilter = new QFilter("longnumber", QCP.like, ds.next().getString("longnumber") + getOrgSeparation().getLongNumberSep() +  "%");
				QFilter orgFilter = new QFilter("org", QCP.equals, orgId);
				QFilter[] qFilters = new QFilter[] {viewFilter, parentLongnumberFilter, orgFilter};
				return QueryServiceHelper.exists("bos_org_structure", qFilters);
			}else {
				return false;
			}
		}
	}
	
	public static List<Long> filterOrgDuty(List<Long> orgIds,String orgViewNumber){
		return getOrgService().filterOrgDuty(orgIds, orgViewNumber);
	}
	/**
	 * Forwards the view id and both disable and freeze flags to the service unchanged.
	 */
	public static List<Long> filterOrg(List<Long> orgIds ,long viewId
			,boolean isFilterDisable , boolean isFilterFreeze) {
		return getOrgService().filterOrg(orgIds, viewId, isFilterDisable, isFilterFreeze);
	}
	
	@ScriptDeprecated
	public static List<Long> getOrgByLevel(String viewNumber,int level ,boolean isFilterDisable , boolean isFilterFreeze) {
		return getOrgService().getOrgByLevel(viewNumber, level, isFilterDisable, isFilterFreeze);
	}
	
	@Deprecated
	@ScriptDeprecated
	public static List<Long> getFromOrgs(String toOrgType, Long orgId, String fromOrgType) {
		// Self-inclusion is turned off only when fromOrgType is "01"; every other type includes
		// the target org itself.
		boolean isIncludeToOrgSelf = true;
		if("01".equals(fromOrgType)) {
			isIncludeToOrgSelf = false;
		}
		return getFromOrgs(toOrgType,orgId,fromOrgType,isIncludeToOrgSelf);
	}
	
	@Deprecated
	@ScriptDeprecated
	public static Long getToOrg(String fromOrgType, String toOrgType, Long fromOrgId) {
		// Same rule as getFromOrgs, applied to toOrgType: only "01" excludes the source org.
		boolean isIncludeFromOrgSelf = true;
		if("01".equals(toOrgType)) {
			isIncludeFromOrgSelf = false;
		}
		return getToOrg(fromOrgType,toOrgType,fromOrgId,isIncludeFromOrgSelf);
	}
	
	@Deprecated
	@ScriptDeprecated
	public static List<Long> getAllToOrg(String orgTypeFrom, String orgTypeTo, Long orgId){
		// Same rule as getToOrg, but returns every matching target org rather than one.
		boolean isIncludeFromOrgSelf = true;
		if("01".equals(orgTypeTo)) {
			isIncludeFromOrgSelf = false;
		}
		return getAllToOrg(orgTypeFrom,orgTypeTo,orgId,isIncludeFromOrgSelf);
	}
	
	
	@Deprecated
	@ScriptDeprecated
	public static List<Long> getFromOrgs(String toOrgType, Long orgId, String fromOrgType, boolean isIncludeToOrgSelf) {
		return getOrgService().getFromOrgs(toOrgType, orgId, fromOrgType, isIncludeToOrgSelf);
	}


	@Deprecated
	@ScriptDeprecated
	public static Long getToOrg(String orgTypeFrom, String orgTypeTo, Long orgId, boolean isIncludeFromOrgSelf) {
		return getOrgService().getToOrg(orgTypeFrom, orgTypeTo, orgId, isIncludeFromOrgSelf);
	}


	@Deprecated
	@ScriptDeprecated
	public static List<Long> getAllToOrg(String orgTypeFrom, String orgTypeTo, Long orgId
			, boolean isIncludeFromOrgSelf){
		
		return getOrgService().getAllToOrg(orgTypeFrom, orgTypeTo, orgId, isIncludeFromOrgSelf);
	}
	
	/**
	 * Wraps getOrgByPattern for a single org. The varargs are copied into a List<Object>, and the
	 * entry for orgId is unwrapped from the result.
	 */
	public static Map<String, Object> getBelongToOrgByPatternOrType(boolean isByPatternType, String orgViewNumber, long orgId,
																	String... patternOrTypeIds) {
		// A null or empty pattern list is logged and returns an empty map without calling the
		// service.
		if(patternOrTypeIds == null || patternOrTypeIds.length == 0) {
			logger.info(String.format(
					"根据形态或者形态类型获取上级组织失败，参数为：[%s][%s][%s]"
					, isByPatternType, orgId, patternOrTypeIds));
			return new HashMap<>(0);
		}
		List<Object> patternOrPatternTypeList = new ArrayList<>(patternOrTypeIds.length);
		for(String patternOrTypeId: patternOrTypeIds) {
			patternOrPatternTypeList.add(patternOrTypeId);
		}
		Map<Long, Map<String, Object>> orgByPattern = getOrgByPattern(orgViewNumber, Collections.singletonList(orgId), isByPatternType, patternOrPatternTypeList);
		if(orgByPattern == null) {
			return new HashMap<>(0);
		}
		Map<String, Object> orgMap = orgByPattern.get(orgId);
		// A missing entry for orgId also gives an empty map, so callers never receive null from
		// this method.
		return  orgMap == null ? new HashMap<>(0) : orgMap ;
	}
	
	@KSMethod
	public static List<DynamicObject> getCostCenterByAdminOrg(Long adminOrgID){
		QFilter enableQFilter = new QFilter("costcenter.enable", QCP.equals, Boolean.TRUE);
		QFilter sourcetypeQFilter = new QFilter("sourcetype.number", QCP.equals, "adminorg");
		QFilter adminOrgQFilter = new QFilter("data", QCP.equals, adminOrgID);
		QFilter[] filters = new QFilter[] {enableQFilter, sourcetypeQFilter, adminOrgQFilter};
		String selectProperties = "costcenter.id, costcenter.name, costcenter.number";
		
		Map<Object, DynamicObject> costCenterMap = BusinessDataServiceHelper.loadFromCache(entityID_costcentersource, selectProperties, filters);
		if(costCenterMap == null || costCenterMap.isEmpty()) {
			return new ArrayList<>(0);
		}
		List<DynamicObject> costCenterList = new ArrayList<>(costCenterMap.size());
		for(DynamicObject costCenter: costCenterMap.values()) {
			// Each source row yields its costcenter reference, so two rows pointing to the same
			// cost centre produce two list entries.
			costCenterList.add(costCenter.getDynamicObject("costcenter"));
		}
		return costCenterList;
		
	}
	
	public static OrgApiResult saveOrgViewSchema(ViewSchemaParam viewSchemaParam){
		return getOrgService().saveOrgViewSchema(viewSchemaParam);
	}
	
	public static OrgApiResult deleteOrgViewSchema(List<Long> lstId){
		return getOrgService().deleteOrgViewSchema(lstId);
	}
	
	public static OrgApiResult enableOrgViewSchema(List<Long> lstId,boolean enable){
		return getOrgService().enableOrgViewSchema(lstId, enable);
	}
	
	
	/**
	 * The service is fetched from ServiceFactory on every call instead of being cached in a field.
	 * Every wrapper in this class goes through here.
	 */
	@ScriptDeprecated
	public static IOrgService getOrgService() {
		return ServiceFactory.getService(IOrgService.class);
	}
	
	@ScriptDeprecated
	public static String getOrgSortSchema() {
		return getOrgService().getOrgSortSchema();
	}
	
	public static String getOrgSortFields() {
		return getOrgService().getOrgSortFields();
	}
	
	public static String getOrgStructureSortFields() {
		return getOrgService().getOrgStructureSortFields();
	}
	
	
	
	@ScriptDeprecated
	public static List<Map<String,Object>> getViewSchemaByType(String viewSchemaType){
		if(StringUtils.isBlank(viewSchemaType)) {
			return new ArrayList<>();
		}
		QFilter enableFilter = new QFilter("enable", QCP.equals, Boolean.TRUE);
		QFilter typeFilter = new QFilter("treetype", QCP.equals, viewSchemaType);
		QFilter[] filters = new QFilter[] { enableFilter, typeFilter };
		Map<Object, DynamicObject> viewSchemaMap = BusinessDataServiceHelper.loadFromCache(
				"bos_org_viewschema",
				"id,number,name",
				filters, "number");
		if (viewSchemaMap == null || viewSchemaMap.isEmpty()) {
			return new ArrayList<>();
		}
		List<Map<String, Object>> viewSchemaList = new ArrayList<>(viewSchemaMap.size());
		Map<String, Object> dataMap = null;
		for(DynamicObject viewSchemaObj : viewSchemaMap.values()) {
			// A new map is created for each schema; reusing one map would make every list element
			// the same object.
			dataMap = new HashMap<>(3);
			dataMap.put("id", viewSchemaObj.get("id"));
			dataMap.put(NUMBER, viewSchemaObj.get(NUMBER));
			dataMap.put("name", viewSchemaObj.get("name"));
			viewSchemaList.add(dataMap);
		}
		
		return viewSchemaList;
	}
	
	public static Map<Long,Long> getDirectSuperiorOrg(String viewSchemaNumber
			, List<Long> lstOrgId){
		return getOrgService().getDirectSuperiorOrg(viewSchemaNumber, lstOrgId);
	}
	
	public static OrgApiResult disableDuty(List<OrgParam> orgParamList) {
		return getOrgService().disableDuty(orgParamList);
	}
	
	public static OrgApiResult enableDuty(List<OrgParam> orgParamList) {
		return getOrgService().enableDuty(orgParamList);
	}
	
	@ScriptDeprecated
	public static OrgApiResult batchSyncHRViewSchemaAndOrg(ViewSchemaParam viewSchemaParam, List<OrgParam> orgParamList) {
		return getOrgService().batchSyncHRViewSchemaAndOrg(viewSchemaParam, orgParamList);
	}
	
	@ScriptDeprecated
	public static OrgApiResult batchSyncHROrg(List<OrgParam> orgParamList) {
		return getOrgService().batchSyncHROrg(orgParamList);
	}
	
	@ScriptDeprecated
	public static long getParentIdBySelfOrOrgUnitView(long parentId ,long viewId) {
		return getOrgService().getParentIdBySelfOrOrgUnitView(parentId, viewId);
	}
	
	@ScriptDeprecated
	public static long getParentIdBySelfOrOrgUnitView(long parentId ,String viewCode) {
		return getOrgService().getParentIdBySelfOrOrgUnitView(parentId, viewCode);
	}
	
	@ScriptDeprecated
	public static String getOrgTreeNodeFormat() {
		return getOrgService().getOrgTreeNodeFormat();
	}

	
	@ScriptDeprecated
	public static String formatOrgTreeNodeName(String number, String name) {
		return getOrgService().formatOrgTreeNodeName(number, name);
	}
	
	@ScriptDeprecated
	public static String formatOrgTreeNodeName(String number, String name,String format) {
		return getOrgService().formatOrgTreeNodeName(number, name, format);
	}
	
	
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> getCorporateOrg(boolean isIncludeDisable) {
		return getOrgService().getCorporateOrg(isIncludeDisable);
	}
	
	@ScriptDeprecated
	public static void listViewLazyLoadTreeSearch(Map<String, Object> param) {
		getOrgService().listViewLazyLoadTreeSearch(param);
	}
	
	public static void formViewLazyLoadTreeSearch(Map<String, Object> param) {
		getOrgService().formViewLazyLoadTreeSearch(param);
	}
	
	@ScriptDeprecated
	public static int getCorporateLimitCountOfGalaxy() {
		return getOrgService().getCorporateLimitCountOfGalaxy();
	}
	
	@ScriptDeprecated
	public static boolean isGalaxyUltimate() {
	    // True only when getOrgmanageMode returns exactly 2.
	    return 2 == getOrgmanageMode();
	}
	
	@SuppressWarnings("unchecked")
	public static Map<Long, Map<String, Object>> getCompanyOfOrg(Object viewIDOrNumber, Collection orgIds) {
		return getOrgService().getCompanyOfOrg(viewIDOrNumber, orgIds);
	}

	/**
	 * Used by getBelongToOrgByPatternOrType. isByPatternType selects whether the list holds
	 * patterns or pattern types.
	 */
	public static Map<Long, Map<String, Object>> getOrgByPattern(Object viewIDOrNumber, Collection orgIds,
			boolean isByPatternType, List<Object> patternOrPatternTypes) {

		return getOrgService().getOrgByPattern(viewIDOrNumber, orgIds, isByPatternType, patternOrPatternTypes);
	}
	

	public static OrgConfig getOrgConfig() {
		return getOrgService().getOrgConfig();
	}

	public static OrgSeparation getOrgSeparation() {
		return getOrgService().getOrgSeparation();
	}
	
	public static Map<Long, Set<Long>> getAdminOrgRelationMap(List<Long> lstAdminOrgIds, boolean isReturnAdminOrg){
		return getOrgService().getAdminOrgRelationMap(lstAdminOrgIds, isReturnAdminOrg);
	}
	
	/**
	 * Shared by getCompanyByOrg and getCompanyByAdminOrg, which pass fixed view ids and read only
	 * the first value of the result.
	 */
	public static Map<Long, Map<String, Object>> getAccountingBizUnit(long viewId, List<Long> orgIds, boolean isBizUnit,
			boolean isSearchUpward) {
		return getOrgService().getAccountingBizUnit(viewId, orgIds, isBizUnit, isSearchUpward);
	}
	
	@Deprecated
	@ScriptDeprecated
	public static Map<Long, Long> getHandoverOrgIds(long bizId, List<Long> orgIds) {
		return getOrgService().getHandoverOrgIds(bizId, orgIds);
	}
	
	@Deprecated
	@ScriptDeprecated
	public static Map<Long, Long> getHandoverOrgIds(String bizNumber, List<Long> orgIds) {
		return getOrgService().getHandoverOrgIds(bizNumber, orgIds);
	}
	
	public static Map<Object, DynamicObject> getBiz(BizViewQueryParam bizViewQueryParam) {
		return getOrgService().getBiz(bizViewQueryParam);
	}
	
	public static Map<Object, DynamicObject> getView(BizViewQueryParam bizViewQueryParam) {
		return getOrgService().getView(bizViewQueryParam);
	}
	
	public static Map<Long, Map<Object, OrgStructureApiResult>> getOrgStructureInfo(Set<Long> orgIds,Set<Long> viewIds,Set<String> viewNumbers) {
		return getOrgService().getOrgStructureInfo(orgIds, viewIds, viewNumbers);
	}
	
	/**
	 * The id set and both include flags go straight to the service. Nothing is filtered here.
	 */
	public static List<Long> getCorporationIds(Set<Long> orgIds, boolean includeDisabled, boolean includeFrozen) {
		return getOrgService().getCorporationIds(orgIds,includeDisabled,includeFrozen);
	}
	
	public static Map<Long, Long> getBelongCorporation(Set<Long> orgIds) {
		return getOrgService().getBelongCorporation(orgIds);
	}
	
	public static DynamicObjectCollection get(OrgQueryParam queryParam) {
		return getOrgService().get(queryParam);
	}
}
