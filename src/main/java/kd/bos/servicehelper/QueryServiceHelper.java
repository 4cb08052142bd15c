/*
 * Static query facade over the ORM for business entity data, exposed to scripts through the KS
 * annotations. The materializing query overloads wrap one ORM call in a trace span. Each brackets
 * the call with BusinessDataLimiter checks and runs the returned rows through checkQuerySize,
 * which hands oversize results to CapacityLimiter. The permission-aware overloads first merge the
 * caller's filters with those from PermissionService, then reuse the same path. The queryDataSet
 * overloads return an open DataSet without any size check, so the caller owns and must close it;
 * queryPrimaryKeys applies its own primary-key limit.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.capacity.limiter.CapacityLimiter;
import kd.bos.capacity.limiter.CapacityScene;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.nameversion.NameVersionService;
import kd.bos.fulltext.FTCompare;
import kd.bos.fulltext.FTDataType;
import kd.bos.fulltext.FTFilter;
import kd.bos.fulltext.FTRowData;
import kd.bos.fulltext.FTValue;
import kd.bos.fulltext.FullTextFactory;
import kd.bos.fulltext.FullTextQuery;
import kd.bos.orm.ORM;
import kd.bos.orm.query.Distinctable;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.PermissionService;
import kd.bos.script.annotations.KSMethod;
import kd.bos.script.annotations.KSObject;
import kd.bos.service.ServiceFactory;
import kd.sdk.annotation.SdkService;

/**
 * Every member is static and the class keeps no mutable state, so calls are independent of each
 * other apart from the limiter and tracer they share.
 */
@KSObject
@SdkService(name = "业务数据查询服务")
public class QueryServiceHelper {

	/**
	 * Serves as the trace span component name and as the prefix of the default limit key, so a
	 * call for entity "bd_material" is keyed "QueryServiceHelper.bd_material".
	 */
	private static final String QUERY_SERVICE_HELPER = "QueryServiceHelper";

	/**
	 * Tag names written into trace spans when a span is realtime; the query, primary-key and
	 * exists paths, as well as checkQuerySize, use the same keys.
	 */
	private static final String PARAM_ENTITYNAME = "entityname";
	private static final String PARAM_SELECTFIELDS = "selectFields";
	private static final String PARAM_FILTERS = "filters";
	private static final String PARAM_ORDERBYS = "orderBys";
	private static final String PARAM_TOP = "top";

	/**
	 * Tags that record the outcome, written only after the result has passed the size checks.
	 */
	private static final String PARAM_RESULT_SIZE = "result.size";
	private static final String PARAM_RESULT = "result";
	
	/**
	 * The leading space matters: these are removed from the lowercased order-by text to turn
	 * "number desc" into the plain field name "number".
	 */
	private static final String DESC = " desc";
	private static final String ASC = " asc";

	/**
	 * 查询业务实体
	 * 
	 * @param entityName
	 * @param selectProperties
	 *            查询字段列表，以逗号分隔。不能为空
	 * @param qFilters
	 *            过滤条件数组
	 * 
	 * @return
	 */
	public static DynamicObjectCollection query(String entityName, String selectProperties, QFilter[] qFilters) {
		// Passes a null order-by and the derived limit key, so rows come back in whatever order
		// the ORM produces.
		return query(QUERY_SERVICE_HELPER + "." + entityName, entityName, selectProperties, qFilters, null);
	}

	/**
	 * 查询业务实体名称模板化的版本
	 * 
	 * @param entityName
	 * @param selectProperties 查询字段列表，以逗号分隔。不能为空
	 * @param qFilters
	 * @param date
	 * @return
	 */
	public static DynamicObjectCollection queryByDate(String entityName, String selectProperties,
			QFilter[] qFilters, Date date) {
		
		// The type is looked up before querying because the name-version handling applies only to
		// basedata entity types.
		MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityName);

		// Rewrites the caller's filter array in place for the given date before the query runs, so
		// the same QFilter objects the caller passed are what get executed.
		if (dataEntityType instanceof BasedataEntityType) {
			NameVersionService.getInstance().convertBDFilter((BasedataEntityType)dataEntityType, qFilters, date);
		}

		// Goes through the three-argument query, so the row and cell limits still apply to the
		// date-based result.
		DynamicObjectCollection coll = query(entityName, selectProperties, qFilters);
		
		// Each row is handed to NameVersionService, which may return a different object holding
		// the version valid at the date.
		if (dataEntityType instanceof BasedataEntityType) {
			if (coll != null) {
				for (int i = 0; i < coll.size(); i++) {
					DynamicObject row = coll.get(i);
					DynamicObject nameVersionData = NameVersionService.getInstance()
							.getNameVersionData(row, (BasedataEntityType) dataEntityType,  date);
					// Identity comparison, not equals: a row is replaced only when the service
					// returned a new instance, and rows it returned unchanged stay as they are.
					if (nameVersionData != row) {
						coll.set(i, nameVersionData);
					}
				}
			}
		}

		return coll;

	}

	/**
	 * 查询业务实体
	 * 
	 * @param entityName
	 * @param selectProperties 查询字段列表，以逗号分隔。不能为空
	 * @param qFilters
	 * @param orderBy
	 *            排序字段列表，以逗号分隔。
	 * @return
	 */
	public static DynamicObjectCollection query(String entityName, String selectProperties, QFilter[] qFilters,
			String orderBy) {
		return query(QUERY_SERVICE_HELPER + "." + entityName, entityName, selectProperties, qFilters, orderBy);
	}
	
	/**
	 * 查询业务实体
	 * 
	 * @param entityName
	 * @param selectProperties 查询字段列表，以逗号分隔。不能为空
	 * @param qFilters
	 * @param orderBy
	 *            排序字段列表，以逗号分隔。
	 * @param top
	 *            取Top范围。
	 * @return
	 */
	public static DynamicObjectCollection query(String entityName, String selectProperties, QFilter[] qFilters,
			String orderBy, int top) {
		// No direct limit work here; the top clamp and size checks happen in the limit-key
		// overload.
		return query(QUERY_SERVICE_HELPER + "." + entityName, entityName, selectProperties, qFilters, orderBy, top);
	}

	/**
	 * 查询业务实体
	 * 
	 * @param entityName
	 * @param selectProperties 查询字段列表，以逗号分隔。不能为空
	 * @param qFilters
	 * @param orderBy
	 * @return
	 */
	@KSMethod
	public static DynamicObjectCollection query(String limitKey, String entityName, String selectProperties,
			QFilter[] qFilters, String orderBy) {

		// The span is closed by try-with-resources on every exit path, including when a limiter
		// check throws.
		try (EntityTraceSpan span = EntityTracer.create(QUERY_SERVICE_HELPER, "query")) {
			if (span.isRealtime()) {
				span.addTag(PARAM_ENTITYNAME, entityName); // 支持检索操作
				span.addTag(PARAM_SELECTFIELDS, selectProperties); // 支持检索操作
				span.addTag(PARAM_ORDERBYS, orderBy); // 支持检索操作
				span.addLocaleTag(PARAM_FILTERS, qFilters);// 支持检索操作
			}

			// Called before the query runs; its return value is handed to checkQueryTimeout once
			// the rows are fetched, so the two calls bracket the database work.
			long beginTime = BusinessDataLimiter.checkQueryCallTimes();
			int queryRowsMax = BusinessDataLimiter.getQueryRowsMax();
			int queryCellsMax = BusinessDataLimiter.getQueryCellsMax();

			// A fresh ORM instance per call; nothing is cached between calls.
			ORM orm = ORM.create();
			
			// The whole DataSet is converted into a collection before the try block closes it, so
			// the returned collection no longer depends on the open DataSet.
			try (DataSet ds = orm.queryDataSet(limitKey, entityName, selectProperties, qFilters, orderBy)){
				DynamicObjectCollection result = orm.toPlainDynamicObjectCollection(ds);
				
				// Runs after materialization, so the check sees the actual row count and the field
				// count of the row type. Nothing is trimmed here; oversize results go to
				// CapacityLimiter.
				checkQuerySize(qFilters, selectProperties, result, queryRowsMax, queryCellsMax);
				
				// Checked only after the size check, so a query that is both oversize and slow
				// reports the size limit first.
				BusinessDataLimiter.checkQueryTimeout(beginTime);
				
				// Result tags are added only after both checks have run.
				if (span.isRealtime()) {
					span.addLocaleTag(PARAM_RESULT_SIZE, result.size()); // 记录日志
					span.addLocaleTag(PARAM_RESULT, result); // 记录日志
				}
				
				return result;
			}
		}
	}

	/**
	 * 查询业务实体
	 * 
	 * @param entityName
	 * @param selectProperties 查询字段列表，以逗号分隔。不能为空
	 * @param qFilters
	 * @param orderBy
	 *            排序字段列表，以逗号分隔。
	 * @param top
	 *            取Top范围。
	 * @return
	 */
	@KSMethod
	public static DynamicObjectCollection query(String limitKey, String entityName, String selectProperties,
			QFilter[] qFilters, String orderBy, int top) {

		// Same flow as the order-by overload, with an added top tag and a row cap pushed down into
		// the ORM query.
		try (EntityTraceSpan span = EntityTracer.create(QUERY_SERVICE_HELPER, "query")) {
			if (span.isRealtime()) {
				span.addTag(PARAM_ENTITYNAME, entityName); // 支持检索操作
				span.addTag(PARAM_SELECTFIELDS, selectProperties); // 支持检索操作
				span.addTag(PARAM_ORDERBYS, orderBy); // 支持检索操作
				span.addTag(PARAM_TOP, String.valueOf(top)); // 支持检索操作
				span.addLocaleTag(PARAM_FILTERS, qFilters);// 支持检索操作
			}
			
			long beginTime = BusinessDataLimiter.checkQueryCallTimes();
			int queryCellsMax = BusinessDataLimiter.getQueryCellsMax();
			int queryRowsMax = BusinessDataLimiter.getQueryRowsMax();

			// Only a top above the limit is lowered. For example, with queryRowsMax 1000 and top
			// 5000, maxRowCount becomes 1001. If 1001 rows come back, checkQuerySize sees 1001 >
			// 1000 and fires without reading all 5000. A top of 50 or a negative top passes
			// through unchanged.
			int maxRowCount = top;
			if (queryRowsMax >= 0 && maxRowCount > queryRowsMax) {
				// 不允许超过最大限制的设置值限制，通过设置上限+1值，使得后面执行时能判断出时超限，而不超出最大限制值。
				// 本分支queryRowsMax一定不为负值
				maxRowCount = queryRowsMax + 1;
			}
			
			ORM orm = ORM.create();

			// The cap is applied inside the database query, so at most maxRowCount rows are
			// fetched.
			try (DataSet ds = orm.queryDataSet(limitKey, entityName, selectProperties, qFilters, orderBy, maxRowCount)){

				DynamicObjectCollection result = orm.toPlainDynamicObjectCollection(ds);

				// The rows and cells limits are passed in the reverse order they were read above;
				// the parameter order of checkQuerySize is rows first, then cells.
				checkQuerySize(qFilters, selectProperties, result, queryRowsMax, queryCellsMax);

				BusinessDataLimiter.checkQueryTimeout(beginTime);

				if (span.isRealtime()) {
					span.addLocaleTag(PARAM_RESULT_SIZE, result.size()); // 记录日志
					span.addLocaleTag(PARAM_RESULT, result); // 记录日志
				}

				return result;
			}  
			
		}

	}

	/**
	 * 带数据权限及基础资料控制的列表查询
	 * 
	 * @param entityName       业务对象元数据的标识
	 * @param selectProperties 查询字段
	 * @param filters          列表插件的过滤条件，支持QFilter类型
	 * @param orderBy          order by排序规则
	 * @param appId            应用标识
	 * @param customParam      自定义参数
	 * @return DynamicObjectCollection
	 */
	public static DynamicObjectCollection queryWithPermAndBdCtrl(String entityName, String selectProperties,
			QFilter[] filters, String orderBy, String appId, Map<String, Object> customParam) {
		// Uses the same default limit key as the plain query overloads.
		return queryWithPermAndBdCtrl(QUERY_SERVICE_HELPER + "." + entityName, entityName, selectProperties, filters,
				orderBy, appId, customParam);
	}

	/**
	 * 带数据权限及基础资料控制的列表查询
	 * 
	 * @param entityName       业务对象元数据的标识
	 * @param selectProperties 查询字段
	 * @param filters          列表插件的过滤条件，支持QFilter类型
	 * @param orderBy          order by排序规则
	 * @param top              取前n行数据
	 * @param appId            应用标识
	 * @param customParam      自定义参数
	 * @return DynamicObjectCollection
	 */
	public static DynamicObjectCollection queryWithPermAndBdCtrl(String entityName, String selectProperties,
			QFilter[] filters, String orderBy, int top, String appId, Map<String, Object> customParam) {
		return queryWithPermAndBdCtrl(QUERY_SERVICE_HELPER + "." + entityName, entityName, selectProperties, filters,
				orderBy, top, appId, customParam);
	}

	/**
	 * 带数据权限及基础资料控制的列表查询
	 * 
	 * @param algokey
	 * @param entityName       业务对象元数据的标识
	 * @param selectProperties 查询字段
	 * @param filters          列表插件的过滤条件，支持QFilter类型
	 * @param orderBy          order by排序规则
	 * @param appId            应用标识
	 * @param customParam      自定义参数
	 * @return DynamicObjectCollection
	 */
	public static DynamicObjectCollection queryWithPermAndBdCtrl(String algokey, String entityName,
			String selectProperties, QFilter[] filters, String orderBy, String appId, Map<String, Object> customParam) {

		try (EntityTraceSpan span = EntityTracer.create(QUERY_SERVICE_HELPER, "loadWithPermAndBdCtrl")) {
			// The merged filter list is built before the span tags so that both the caller's
			// filters and the merged list can be recorded.
			ArrayList<QFilter> listfilters = getQFiltersWithPermAndBdCtrl(entityName, filters, appId, customParam);
			if (span.isRealtime()) {
				span.addTag("appId", appId); // 支持检索操作
				span.addLocaleTag("customParam", customParam); // 支持检索操作
				span.addLocaleTag("initfilters", filters);
				span.addLocaleTag("listfilters", listfilters);
			}

			// The merged filters go through the standard query path, so permission-filtered
			// queries are subject to the same row, cell and timeout checks.
			return query(algokey, entityName, selectProperties, listfilters.toArray(new QFilter[listfilters.size()]), orderBy);

		}
	}

	/**
	 * 带数据权限及基础资料控制的列表查询
	 * 
	 * @param algokey
	 * @param entityName       业务对象元数据的标识
	 * @param selectProperties 查询字段
	 * @param filters          列表插件的过滤条件，支持QFilter类型
	 * @param orderBy          order by排序规则
	 * @param top              取前n行数据
	 * @param appId            应用标识
	 * @param customParam      自定义参数
	 * @return DynamicObjectCollection
	 */
	public static DynamicObjectCollection queryWithPermAndBdCtrl(String algokey, String entityName,
			String selectProperties, QFilter[] filters, String orderBy, int top, String appId,
			Map<String, Object> customParam) {

		try (EntityTraceSpan span = EntityTracer.create(QUERY_SERVICE_HELPER, "loadWithPermAndBdCtrl")) {
			ArrayList<QFilter> listfilters = getQFiltersWithPermAndBdCtrl(entityName, filters, appId, customParam);
			if (span.isRealtime()) {
				span.addTag("appId", appId); // 支持检索操作
				span.addLocaleTag("customParam", customParam); // 支持检索操作
				span.addLocaleTag("initfilters", filters);
				span.addLocaleTag("listfilters", listfilters);
			}

			// Same as the order-by variant, but the top value reaches the top-capped query and its
			// row clamp.
			return query(algokey, entityName, selectProperties, listfilters.toArray(new QFilter[listfilters.size()]), orderBy,
					top);

		}
	}

	/**
	 * 带过滤条件的统计列表查询结果总条数
	 * 
	 * @param entityName       业务对象元数据的标识
	 * @param selectProperties 查询字段
	 * @param filters          列表插件的过滤条件，支持QFilter类型
	 * @param appId            应用标识
	 * @param customParam      自定义参数
	 * @return
	 */
	public static int queryCountWithPermAndBdCtrl(String entityName, String selectProperties, QFilter[] filters,
			String appId, Map<String, Object> customParam) {

		// A null distinct is passed on to ORM.count as is.
		return queryCountWithPermAndBdCtrl(entityName, selectProperties, filters, appId, customParam, null);
	}

	/**
	 * 带过滤条件的统计列表查询结果总条数
	 * 
	 * @param entityName       业务对象元数据的标识
	 * @param selectProperties 查询字段
	 * @param filters          列表插件的过滤条件，支持QFilter类型
	 * @param appId            应用标识
	 * @param customParam      自定义参数
	 * @param distinct         分组条件
	 * @return
	 */
	public static int queryCountWithPermAndBdCtrl(String entityName, String selectProperties, QFilter[] filters,
			String appId, Map<String, Object> customParam, Distinctable distinct) {
		// Builds the default limit key, then delegates to the overload that takes an explicit key.
		return queryCountWithPermAndBdCtrl(QUERY_SERVICE_HELPER + "." + entityName, entityName, selectProperties,
				filters, appId, customParam, distinct);

	}

	/**
	 * 带过滤条件的统计列表查询结果总条数
	 * 
	 * @param algokey
	 * @param entityName       业务对象元数据的标识
	 * @param selectProperties 查询字段
	 * @param filters          列表插件的过滤条件，支持QFilter类型
	 * @param appId            应用标识
	 * @param customParam      自定义参数
	 * @param distinct         分组条件
	 * @return
	 */
	public static int queryCountWithPermAndBdCtrl(String algokey, String entityName, String selectProperties,
			QFilter[] filters, String appId, Map<String, Object> customParam, Distinctable distinct) {

		try (EntityTraceSpan span = EntityTracer.create(QUERY_SERVICE_HELPER, "queryCountWithPermAndBdCtrl")) {
			// The count uses the same merged filters as the list queries, so the count and the
			// list rows stay consistent for the same inputs.
			ArrayList<QFilter> listfilters = getQFiltersWithPermAndBdCtrl(entityName, filters, appId, customParam);
			if (span.isRealtime()) {
				span.addTag("appId", appId); // 支持检索操作
				span.addLocaleTag("customParam", customParam); // 支持检索操作
				span.addLocaleTag("initfilters", filters);
				span.addLocaleTag("listfilters", listfilters);
				span.addLocaleTag("distinct", (distinct == null ? "null" : distinct.toString()));
			}

			// Unlike the list queries, this count path skips BusinessDataLimiter and
			// checkQuerySize; only a single number comes back.
			return ORM.create().count(algokey, entityName, selectProperties,
					listfilters.toArray(new QFilter[listfilters.size()]), distinct);

		}
	}

	/**
	 * Returns a new mutable list: the caller's filters first, then the permission and
	 * basedata-control filters. The caller's array is never modified.
	 */
	private static ArrayList<QFilter> getQFiltersWithPermAndBdCtrl(String entityName, QFilter[] filters, String appId,
			Map<String, Object> customParam) {
		ArrayList<QFilter> list = new ArrayList<>(10);
		// A null or empty filter array yields only the permission filters, and an empty list if
		// there are none.
		if (filters != null && filters.length > 0) {
			Collections.addAll(list, filters);
		}

		// 打数据权限+基础资料
		PermissionService permissionService = ServiceFactory.getService(PermissionService.class);
		// The service is looked up on every call through ServiceFactory. Its result may be null or
		// empty, and both cases just add nothing.
		List<QFilter> permAndBdCtrlFilters = permissionService.getPermAndBdCtrlFilter(appId, entityName, customParam);
		if (permAndBdCtrlFilters != null && !permAndBdCtrlFilters.isEmpty()) {
			list.addAll(permAndBdCtrlFilters);
		}
		return list;
	}

	/**
	 * 检查数据量是否超过设置的最大限额，超过限额时触发限流。
	 * 
	 * @param filters
	 * @param selectProperties
	 * @param result
	 * @param queryRowsMax
	 * @param queryCellsMax
	 * @return 始终返回true
	 */
	protected static boolean checkQuerySize(QFilter[] filters, String selectProperties, DynamicObjectCollection result,
			int queryRowsMax, int queryCellsMax) {
		// A null or empty result skips every limiter call, including checkQueryTotalRows.
		if (result == null || result.isEmpty()) {
			return true;
		}

		int rowCount = result.size();
		// The row count is reported to BusinessDataLimiter on every non-empty result, before the
		// per-call row limit is compared.
		BusinessDataLimiter.checkQueryTotalRows(rowCount);

		// A negative maximum turns the row check off. The row check and the cell check are
		// exclusive: when rows exceed the limit, cells are not examined.
		if (queryRowsMax >= 0 && rowCount > queryRowsMax) {
			// 返回数据行过多
			String errorMessage = String
					.format(ResManager.loadKDString(
							"读取服务传入的条件过于宽松，符合条件的数据行数超过了最大行数限制%1$s。请缩小取数范围，或改用QueryServiceHelper.queryDataSet流式读取。",
							"QueryServiceHelper_0", "bos-servicehelper"), queryRowsMax);
			// The filters are recorded on the tracer before the error so the offending conditions
			// appear alongside the message.
			EntityTracer.addLocaleTag(PARAM_FILTERS, filters); // 支持检索操作
			EntityTracer.error(errorMessage);

			// The scene carries the configured maximum; limit below receives the actual row count
			// to compare against it.
			CapacityScene queryRowsLimitScene = new CapacityScene("bos.query.rows.limit", ResManager.loadKDString(
					"Query服务读取行数限制", "QueryServiceHelper_7", "bos-servicehelper"), queryRowsMax, true,
					true, true);
			
			CapacityLimiter.limit(queryRowsLimitScene, rowCount, ""); // 触发限流
		} else {

			// Reached when the row count is within the limit or row checking is off.
			DynamicObjectType rowType = result.getDynamicObjectType();

			// The cell check needs a non-negative limit and a row type with a property list;
			// otherwise the method returns early.
			if (queryCellsMax < 0 || rowType == null || rowType.getProperties() == null) {
				return true;
			}

			// The field count is taken from the row type, so it counts every property of the
			// returned type, not the comma-separated entries in selectProperties.
			int fieldCount = rowType.getProperties().size();
			BusinessDataLimiter.checkQueryFields(fieldCount);

			// The long cast keeps the product from overflowing int. Example: 200 rows by 12 fields
			// gives 2400 cells, which exceeds a cells limit of 2000.
			long totalCells = (long) fieldCount * result.size();
			if (totalCells > queryCellsMax) {
				// 返回数据单元格过多
				String errorMessage = String
						.format(ResManager.loadKDString(
								"读取服务传入的条件过于宽松，读取的字段过多，总单元格数(行数*字段数)超过了最大单元格数限制%1$s。请缩小取数范围、减少读取的字段，或改用QueryServiceHelper.queryDataSet流式读取。",
								"QueryServiceHelper_1", "bos-servicehelper"), queryCellsMax);

				EntityTracer.addLocaleTag(PARAM_FILTERS, filters); // 支持检索操作
				EntityTracer.addLocaleTag(PARAM_SELECTFIELDS, selectProperties); // 支持检索操作
				EntityTracer.error(errorMessage);

				// Built only when the cell limit is exceeded, and it receives the full cell total
				// computed above.
				CapacityScene queryCellsLimitScene = new CapacityScene("bos.query.cells.limit",ResManager.loadKDString(
						"Query服务读取单元格数限制", "QueryServiceHelper_8", "bos-servicehelper"),
						queryCellsMax, true, true, true);
				
				CapacityLimiter.limit(queryCellsLimitScene, totalCells, ""); // 触发限流
			}
		}       
		// The return value is always true; callers learn about an exceeded limit only through
		// CapacityLimiter.
		return true;

	}

	/**
	 * 检查主键数量是否超过设置的最大限额，超过限额时触发限流。
	 * 
	 * @param queryMax
	 * @param idList
	 * @return 始终返回true
	 */
	protected static boolean checkQueryPKSize(int queryMax, List<Object> idList) {
		// A null or empty id list needs no check.
		if (idList == null || idList.isEmpty()) {
			return true;
		}

		// A negative queryMax disables the check. Because the primary-key queries fetch at most
		// queryMax + 1 ids, exceeding the limit here means exactly one extra id came back.
		if (queryMax >= 0 && idList.size() > queryMax) {
			// 返回数据内码过多
			String errorMessage = String
					.format(ResManager.loadKDString(
							"读取服务传入的条件过于宽松，符合条件的数据内码个数超过了最大单元格数限制%1$s。请缩小取数范围。", "QueryServiceHelper_5",
							"bos-servicehelper"), queryMax);

			EntityTracer.error(errorMessage);
			
			// The scene key differs from the rows and cells scenes, so primary-key limiting is
			// reported separately.
			CapacityScene queryPKsLimitScene = new CapacityScene("bos.query.pks.limit", ResManager.loadKDString(
					"Query服务读取主键限制", "QueryServiceHelper_9", "bos-servicehelper"), queryMax, true,
					true, true);
			
			CapacityLimiter.limit(queryPKsLimitScene, idList.size(), ""); // 触发限流
		}

		return true;
	}

	@KSMethod
	public static DynamicObject queryOne(String entityName, String selectProperties, QFilter[] qFilters) {
		// Requests top 1 with no order-by, so when several rows match, the one returned depends on
		// the ORM's default order.
		DynamicObjectCollection list = query(QUERY_SERVICE_HELPER + "." + entityName, entityName, selectProperties,
				qFilters, null, 1);
		// Returns null instead of throwing when nothing matches.
		if (list.size() == 0)
			return null;
		return list.get(0);
	}

	/**
	 * 查询业务数据
	 * 
	 * @deprecated<br>
	 *             注意，1.queryDataSet支持对单实体无关联子实体(单据头)及关联子实体(单据体、多行多列附件、多行多列上传控件)的过滤(单一关联实体支持子级过滤如上单据汇总的参数过滤)。<br>
	 *             2.子实体不支持多级级联实体，子实体不支持过滤关联子实体，子实体不能分组排序。<br>
	 *             3.queryDataSet仅支持select 非子实体字段(单据头的id、id.parent)。<br>
	 *             4.调用query，返回dataset。注意子实体关联上主实体的parent字段，一定要在select中写明。<br>
	 *             5.where后面的字段是contr_info.bill_no这种形式，代表contr_info是单级联实体。<br>
	 *
	 * @param entityNumber     业务实体标识
	 *
	 * @param selectProperties 查询字段列表，以逗号分隔
	 *                         可以从控制台中对应业务对象的SqlKey中获取查询字段列表，不一定与SqlKey一致。
	 *                         例如basedata的SqlKey中多了一个 fbasedataid.fname，用于打印输出。<br>
	 *                         * 请勿传入 基础子实体、 其它明细子实体 的子实体字段 <br>
	 *                         * 请勿传入 文本多值1、文本多值2 <br>
	 *                         * 基础子实体 可以查询到字符型字段、整型字段、文本多值1、文本多值2
	 *                         等 <br>
	 *                         * 可以传入关联实体上的所有字段 <br>
	 *                         * 子实体和多行多列类型字段返回的是parent字段<br>
	 *
	 * @param qFilters         过滤条件数组
	 *                         可以从控制台中对应业务对象的SqlKey中获取控制过滤条件，不一定与SqlKey一致。
	 *                         例如basedata的SqlKey中多了一个old_bos_entity.isActive.eq('1')过滤，用于获取被最新版本替换过的老版本数据。<br>
	 *                         * 请勿传入 基础子实体、 其它明细子实体 的子实体字段作为单据过滤条件，可以在单据的onBeforeQueryOfBill事件中进行此类条件过滤<br>
	 *                         * 可以传入关联实体上的所有字段<br>
	 *
	 * @return DataSet接口，推荐在使用完将此接口close
	 * 
	 *         <br>
	 *         1.对于生成的DataSet必须要close，否则易导致数据库死锁 <br>
	 *         2.生成DataSet后，尽早close避免数据库死锁 <br>
	 */
	@Deprecated
	@KSMethod
	public static DataSet queryDataSet(String algokey, String entityNumber, String selectProperties, QFilter[] qFilter,
			String orderBy) {
		// Only the span covers this method; the DataSet it returns stays open after the span
		// closes.
		try (EntityTraceSpan span = EntityTracer.create(QUERY_SERVICE_HELPER, "queryDataSet")) {
			if (span.isRealtime()) {
				span.addTag(PARAM_ENTITYNAME, entityNumber); // 支持检索操作
				span.addTag(PARAM_SELECTFIELDS, selectProperties); // 支持检索操作
				span.addTag(PARAM_ORDERBYS, orderBy); // 支持检索操作
				span.addLocaleTag(PARAM_FILTERS, qFilter);// 支持检索操作
				span.fireEvent(null);
			}

			// No BusinessDataLimiter or checkQuerySize call is made here, so streaming reads are
			// not subject to the row or cell limits.
			return ORM.create().queryDataSet(algokey, entityNumber, selectProperties, qFilter, orderBy);
		}
	}

	/**
	 * 查询业务数据
	 * @param algokey
	 *            algosight name,唯一标识这次查询
	 * @param entityNumber
	 *            实体编码，表示查询的实体类型
	 * @param selectProperties
	 *            查询字段列表，以逗号分隔<br/>
	 *            可以从控制台中对应业务对象的SqlKey中获取查询字段列表，不一定与SqlKey一致。
	 *            例如basedata的SqlKey中多了一个 fbasedataid.fname，用于打印输出。<br>
	 *            * 请勿传入 基础子实体、 其它明细子实体 的子实体字段 <br>
	 *            * 请勿传入 文本多值1、文本多值2 <br>
	 *            * 基础子实体 可以查询到字符型字段、整型字段、文本多值1、文本多值2 等 <br>
	 *            * 可以传入关联实体上的所有字段 <br>
	 *            * 子实体和多行多列类型字段返回的是parent字段<br>
	 * @param qFilter
	 *            过滤条件，{@link QFilter}<br/>
	 *            可以从控制台中对应业务对象的SqlKey中获取控制过滤条件，不一定与SqlKey一致。
	 *            例如basedata的SqlKey中多了一个 old_bos_entity.isActive.eq('1')过滤，<br/>
	 *            用于获取被最新版本替换过的老版本数据。<br>
	 *            * 请勿传入 基础子实体、 其它明细子实体 的子实体字段作为单据过滤条件，
	 *            可以在单据的onBeforeQueryOfBill事件中进行此类条件过滤<br>
	 *            * 可以传入关联实体上的所有字段,包括基础子实体和其它明细子实体<br>
	 * @param orderBy
	 *            排序字段列表，以逗号分隔
	 * @param top
	 *            取前n行数据
	 * @return 可关闭的dataSet
	 */
	@KSMethod
	public static DataSet queryDataSet(String algokey, String entityNumber, String selectProperties, QFilter[] qFilter,
			String orderBy, int top) {
		// Same as the deprecated overload, except that top is passed straight to the ORM without
		// clamping it against any limit.
		try (EntityTraceSpan span = EntityTracer.create(QUERY_SERVICE_HELPER, "queryDataSet")) {
			if (span.isRealtime()) {
				span.addTag(PARAM_ENTITYNAME, entityNumber); // 支持检索操作
				span.addTag(PARAM_SELECTFIELDS, selectProperties); // 支持检索操作
				span.addTag(PARAM_ORDERBYS, orderBy); // 支持检索操作
				span.addTag(PARAM_TOP, String.valueOf(top)); // 支持检索操作
				span.addLocaleTag(PARAM_FILTERS, qFilter);// 支持检索操作
				span.fireEvent(null);
			}

			return ORM.create().queryDataSet(algokey, entityNumber, selectProperties, qFilter, orderBy, top);
		
		}
		
	}

	/**
	 * <p/>
	 * 返回主键列表
	 * 
	 * @param entityNumber
	 * @param filters
	 * @param orderBys
	 * @param top
	 * @return
	 */
	@KSMethod
	public static List<Object> queryPrimaryKeys(String entityNumber, QFilter[] filters, String orderBys, int top) {
		// Builds the default limit key from the entity number.
		return queryPrimaryKeys(QUERY_SERVICE_HELPER + "." + entityNumber, entityNumber, filters, orderBys, top);
	}

	/**
	 * 返回主键列表
	 * 
	 * @param algokey
	 * @param entityNumber
	 * @param filters
	 * @param orderBys
	 * @param top
	 * @return
	 */
	@KSMethod
	public static List<Object> queryPrimaryKeys(String algokey, String entityNumber, QFilter[] filters, String orderBys,
			int top) {

		try (EntityTraceSpan span = EntityTracer.create(QUERY_SERVICE_HELPER, "queryPrimaryKeys")) {
			if (span.isRealtime()) {
				span.addTag(PARAM_ENTITYNAME, entityNumber); // 支持检索操作
				span.addTag(PARAM_ORDERBYS, orderBys); // 支持检索操作
				span.addTag(PARAM_TOP, String.valueOf(top)); // 支持检索操作
				span.addLocaleTag(PARAM_FILTERS, filters);// 支持检索操作
				span.fireEvent(null);
			}

			List<Object> listIds = new ArrayList<>();
			ORM orm = ORM.create();

			// The id column is always selected because each row's "id" is what gets collected.
			String selectProperty = "id";
			if (StringUtils.isNotBlank(orderBys)) {
				// Tests whether the order-by already names id as a whole word, at the start, in
				// the middle or at the end. This avoids selecting id twice; a name such as
				// "billid" does not match.
				if (Pattern.compile("(^id$)|(^id[ ,]+)|([ ,]+id[ ,]+)|([ ,]+id$)").matcher(orderBys).find()) {
					// Example: "number desc, id" matches the end branch, and after lowercasing and
					// removing " desc" the select list becomes "number, id".
					selectProperty = orderBys.toLowerCase().replaceAll(ASC, "").replaceAll(DESC, "");
				} else {
					// Example: "createtime desc" has no id, so the select list becomes
					// "id,createtime". The order-by fields are selected so the ORM can sort on
					// them.
					selectProperty = selectProperty + "," + orderBys.toLowerCase().replaceAll(ASC, "").replaceAll(DESC, "");
				}
			}

			// 不允许超过最大限制的设置值限制，通过设置上限+1值，使得后面执行时能判断出时超限，而不超出最大限制值。
			int maxRowCount = top;
			// A negative queryMax leaves top untouched. Otherwise both an oversized top and a
			// negative top are capped at queryMax + 1. For example, with queryMax 500 and top -1
			// the query fetches at most 501 ids, enough for checkQueryPKSize to see an overflow.
			int queryMax = BusinessDataLimiter.getQueryPKsMax();
			if (queryMax >= 0) {
				if (top > queryMax) {
					maxRowCount = queryMax + 1;
				} else if (top < 0) {
					maxRowCount = queryMax + 1;
				}
			}

			// The DataSet is fully read into listIds and closed by the try block before the list
			// is returned.
			try (DataSet ds = orm.queryDataSet(algokey, entityNumber, selectProperty, filters, orderBys, maxRowCount)) {
				ds.forEach(x -> {
					// Only the id column is kept; any order-by columns in the select list are read
					// but discarded.
					listIds.add(x.get("id"));
				});

				// Runs after the ids are gathered, so the check sees at most queryMax + 1 entries.
				checkQueryPKSize(queryMax, listIds);

				if (span.isRealtime()) {
					span.addLocaleTag(PARAM_RESULT_SIZE, listIds.size()); // 记录日志
					span.addLocaleTag(PARAM_RESULT, listIds); // 记录日志
				}

				return listIds;
			} 
			
			
		}
	}
	
	/**
	 * 
	 * <p/>
	 * 返回主键列表
	 * <pre>
	 * 使用场景：用于获取查询结果的主键值，实体类型由调用方直接传入。
	 * 
	 * </pre>
	 * @param algokey
	 * @param entityType
	 *            动态实体类型
	 * @param filters
	 * @param orderBys
	 * @param top
	 * @return
	 */
	public static List<Object> queryPrimaryKeys(String algokey, IDataEntityType entityType, QFilter[] filters, String orderBys,
			int top) {

		try (EntityTraceSpan span = EntityTracer.create(QUERY_SERVICE_HELPER, "queryPrimaryKeys")) {
			if (span.isRealtime()) {
				span.addTag(PARAM_ENTITYNAME, entityType.getName()); 				
				span.addTag(PARAM_ORDERBYS, orderBys); // 支持检索操作
				span.addTag(PARAM_TOP, String.valueOf(top)); // 支持检索操作
				span.addLocaleTag(PARAM_FILTERS, filters);// 支持检索操作
				span.fireEvent(null);
			}

			// The entity name is taken from the passed type instead of a metadata lookup.
			String entityNumber = entityType.getName();
			
			List<Object> listIds = new ArrayList<>();
			// The type is registered on this ORM instance before querying, so the query resolves
			// the entity from the caller's IDataEntityType and not from the metadata cache.
			ORM orm = ORM.create();
			
			//动态实体采用直接设置EntityType方式
			orm.setDataEntityType(entityNumber, entityType);

			// Same select-list derivation as the entity-number overload, including its whole-word
			// id test.
			String selectProperty = "id";
			if (StringUtils.isNotBlank(orderBys)) {
				if (Pattern.compile("(^id$)|(^id[ ,]+)|([ ,]+id[ ,]+)|([ ,]+id$)").matcher(orderBys).find()) {
					selectProperty = orderBys.toLowerCase().replaceAll(ASC, "").replaceAll(DESC, "");
				} else {
					selectProperty = selectProperty + "," + orderBys.toLowerCase().replaceAll(ASC, "").replaceAll(DESC, "");
				}
			}

			// 不允许超过最大限制的设置值限制，通过设置上限+1值，使得后面执行时能判断出时超限，而不超出最大限制值。
			int maxRowCount = top;
			// Same clamp: any top above queryMax, or any negative top, is reduced to queryMax + 1
			// when a limit is set.
			int queryMax = BusinessDataLimiter.getQueryPKsMax();
			if (queryMax >= 0) {
				if (top > queryMax) {
					maxRowCount = queryMax + 1;
				} else if (top < 0) {
					maxRowCount = queryMax + 1;
				}
			}

			// Uses the same ORM instance the type was registered on; a separate instance would not
			// know about it.
			try (DataSet ds = orm.queryDataSet(algokey, entityNumber, selectProperty, filters, orderBys, maxRowCount)) {
				ds.forEach(x -> {
					listIds.add(x.get("id"));
				});

				// The primary-key limit is enforced the same way as for the entity-number
				// overload.
				checkQueryPKSize(queryMax, listIds);

				if (span.isRealtime()) {
					span.addLocaleTag(PARAM_RESULT_SIZE, listIds.size()); // 记录日志
					span.addLocaleTag(PARAM_RESULT, listIds); // 记录日志
				}

				return listIds;
			}
						
		}
	}

	/**
	 * 判断id是否存在
	 *
	 * @param entityNumber
	 * @param pkId
	 * @return
	 */
	@KSMethod
	public static boolean exists(String entityNumber, Object pkId) {
		// The pkId tag uses String.valueOf, so a null id is recorded as "null" instead of failing.
		try (EntityTraceSpan span = EntityTracer.create(QUERY_SERVICE_HELPER, "exists")) {
			if (span.isRealtime()) {
				span.addTag(PARAM_ENTITYNAME, entityNumber); // 支持检索操作
				span.addTag("pkId", String.valueOf(pkId)); // 支持检索操作
			}

			ORM orm = ORM.create();
			// A single existence check by primary key; no limiter checks apply.
			boolean result = orm.exists(entityNumber, pkId);

			if (span.isRealtime()) {
				span.addLocaleTag(PARAM_RESULT, result); // 记录日志
			}

			return result;
		}
	}

	/**
	 * 根据过滤条件，判断是否存在数据
	 *
	 * @param entityName 业务对象元数据的标识
	 * @param qFilters   qfilter数组
	 * @return boolean
	 */
	@KSMethod
	public static boolean exists(String entityName, QFilter[] qFilters) {

		// The filter-based overload also skips limiter checks, because it returns only a boolean.
		try (EntityTraceSpan span = EntityTracer.create(QUERY_SERVICE_HELPER, "exists")) {
			if (span.isRealtime()) {
				span.addTag(PARAM_ENTITYNAME, entityName); // 支持检索操作
				span.addLocaleTag(PARAM_FILTERS, qFilters); // 支持检索操作
				
			}

			ORM orm = ORM.create();
			// Passes the filter array unchanged to the ORM.
			boolean result = orm.exists(entityName, qFilters);

			if (span.isRealtime()) {
				span.addLocaleTag(PARAM_RESULT, result); // 记录日志
			}

			return result;
		}
	}

	/**
	 * Searches the full-text index "all_billno" with a LIKE match on the bill number, and wraps
	 * each hit in a BillNoDto.
	 */
	public static List<BillNoDto> getAllBillNo(String billNo, int maxNum) {

		FullTextQuery fq = FullTextFactory.getFullTextQuery();
		// Requests three fields and passes 1 and maxNum as the last two search arguments.
		List<FTRowData> ftRowDatas = fq.search("all_billno", "billno,billnoentityname,entitynumber",
				new FTFilter("billNo", FTCompare.LIKE, FTValue.normal(FTDataType.STRING, billNo)), 1, maxNum);
		// The list is sized to the hit count, so no resizing is needed during the loop.
		List<BillNoDto> billNoDtos = new ArrayList<>(ftRowDatas.size());

		for (FTRowData ftRowData : ftRowDatas) {

			// toString is called on each field, so every hit must carry billno, billnoentityname
			// and entitynumber. The entity name is read in the current language.
			BillNoDto billNoDto = new BillNoDto(ftRowData.get("billno").toString(),
					ftRowData.getCurrentLang("billnoentityname").toString(), ftRowData.get("entitynumber").toString(),
					ftRowData.getPkId());
			billNoDtos.add(billNoDto);
		}
		return billNoDtos;
	}

}
