/*
 * Writes the SUM of decimal fields on entry and sub-entry rows into chosen fields of each row's
 * parent, either the main record or a parent entry, directly in the database. The public method
 * orders the entity's entries deepest sub-entry first and plain entries last, so each level is
 * written before it is summed into the next level up. For each level, buildSummaryColumnMaps works
 * out source-to-target columns grouped by table group. GROUP BY queries then fill a map keyed by
 * parent id as a string, pre-filled with "0", and sums whose target has a currency or measure-unit
 * control field are rounded to that record's precision. A batch UPDATE writes the results, and
 * trace spans record SQL and intermediate maps only when realtime tracing is on.
 */
package kd.bos.servicehelper;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.db.SqlBuilder;
import kd.bos.db.SqlParameter;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.SummaryToField;
import kd.bos.entity.list.SummaryType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;

/**
 * 分录汇总工具类
 * EntryType和SubEntryType字段的汇总到主单
 */
public class EntrySummaryServiceHelper {
	private static Log log = LogFactory.getLog(EntrySummaryServiceHelper.class);
	/**
	 * Trace type shared by every span this class opens, so all summary steps fall under one trace
	 * category.
	 */
	private static final String TRACETYPE_ENTRYSUMMARY = "entrysummary";
    /**
     * Tag value written instead of the collection when the id set or field list is empty or null.
     */
    private static final String TRACE_NULL_VALUE = "null";
	private static final String PARAM_ENTITYNUMBER = "pk";
	private static final String PARAM_PKID = "pkIdSet";
	private static final String PARAM_SUMMARYTOFIELDLIST = "summaryToFieldList";
	/**
	 * Base-data entity numbers matched against BasedataProp.getBaseEntityId(), and the field each
	 * one reads precision from: amtprecision for currency, precision for measure unit.
	 */
	private static final String BD_CURRENCY = "bd_currency";
	private static final String BD_MEASUREUNITS = "bd_measureunits";
	private static final String CURRENCY_AMTPRECISION = "amtprecision";
	private static final String MEASUREUNITS_PRECISION = "precision";
	
	/**
	 * One summed column: sourceColumn is passed to sum() on the child table, and targetColumn is
	 * both the SQL result alias and the parent column that gets updated, so reads and writes share
	 * one key.
	 */
	private static class SummaryFieldMapping {
		final String targetColumn;
		final String sourceColumn;
		SummaryFieldMapping(String targetColumn, String sourceColumn) {
			this.targetColumn = targetColumn;
			this.sourceColumn = sourceColumn;
		}
	}
	
	/**
	 * Links a summed target field to the base-data field on the same target row whose referenced
	 * record supplies the decimal places used to round the sum.
	 */
	private static class PrecisionControlMapping {
		final DynamicProperty targetProp;
		final BasedataProp controlProp;
		PrecisionControlMapping(DynamicProperty targetProp, BasedataProp controlProp) {
			this.targetProp = targetProp;
			this.controlProp = controlProp;
		}
	}

	/**
	 * 更新分录汇总到主单，默认更新类型是EntityType下所有设置累计汇总的字段
	 * @param entityNumber 单据标识
	 * @param pkIdSet 主键id集合
	 */
	public static void updateSummaryToField(String entityNumber, Set<Object> pkIdSet) {
		// An empty list means no name filter, so every SUM-configured decimal field of every entry
		// level is processed.
		updateSummaryToField(entityNumber, pkIdSet, new ArrayList<String>(1));
	}

	/**
	 * 更新分录汇总到主单
	 * @param entityNumber 单据标识
	 * @param pkIdSet 主键id集合
	 * @param summaryToFieldList 需要汇总的字段，传空则是所有支持的字段
	 */
	public static void updateSummaryToField(String entityNumber, Set<Object> pkIdSet, List<String> summaryToFieldList) {
		// The span is closed by try-with-resources even on an early return, and its tags are only
		// built when realtime tracing is on.
		try (EntityTraceSpan span = EntityTracer.create(TRACETYPE_ENTRYSUMMARY, "updateSummaryToField")) {
			if (span.isRealtime()) {
				span.addTag(PARAM_ENTITYNUMBER, entityNumber);
				span.addTag(PARAM_PKID, CollectionUtils.isEmpty(pkIdSet) ? TRACE_NULL_VALUE : pkIdSet.toString());
				span.addTag(PARAM_SUMMARYTOFIELDLIST, CollectionUtils.isEmpty(summaryToFieldList) ? TRACE_NULL_VALUE : summaryToFieldList.toString());
			}
			
			// 1.校验入参、空数据
			if (CollectionUtils.isEmpty(pkIdSet)) {
				return;
			}
			if (StringUtils.isBlank(entityNumber)) {
				return;
			}
			
			// 2.校验实体类型
			MainEntityType mainType = EntityMetadataCache.getDataEntityType(entityNumber);
			// An unknown entity number ends the call without touching the database.
			if (mainType == null) {
				return;
			}
			
			// 3.如果存在SubEntryType，先从多层级的SubEntry向上递归，从子到父
			// 4.最后处理EntryType
			List<EntityType> sortedEntities = getSortedEntities(mainType);
			// Order matters: with a main record holding entry E, sub-entry S1 under E and S2 under
			// S1, the list is S2, S1, E. S2 sums into S1, S1 then sums into E using the fresh S1
			// values, and E finally sums into the main record.
			for (EntityType entityType : sortedEntities) {
				if (entityType instanceof SubEntryType) {
					updateSummaryToFieldBySubEntrySum(mainType, (SubEntryType) entityType, pkIdSet, summaryToFieldList);
				} else if (entityType instanceof EntryType) {
					updateSummaryToFieldByEntrySum(mainType, (EntryType) entityType, pkIdSet, summaryToFieldList);
				}
			}
		}
	}

	/**
	 * 获取按层级排序的分录类型（从深层到浅层）
	 */
	private static List<EntityType> getSortedEntities(MainEntityType mainType) {
		Map<String, EntityType> allEntities = mainType.getAllEntities();
		List<EntityType> sortedList = new ArrayList<>();
		// 先收集SubEntryType（按深度降序）
		List<SubEntryType> subEntryTypes = new ArrayList<>();
		// Only SubEntryType instances are collected here, so they can be sorted by depth before
		// the plain entries are added.
		for (EntityType entityType : allEntities.values()) {
			if (entityType instanceof SubEntryType) {
				subEntryTypes.add((SubEntryType) entityType);
			}
		}
		// 按层级深度降序排列（更深的在前）
		subEntryTypes.sort((e1, e2) -> {
			int depth1 = getEntityDepth(e1, mainType);
			int depth2 = getEntityDepth(e2, mainType);
			// Descending comparator: a depth-3 type sorts before a depth-2 type, because 3 minus 2
			// is positive for the reversed pair.
			return depth2 - depth1;
		});
		sortedList.addAll(subEntryTypes);
		// 再添加EntryType
		for (EntityType entityType : allEntities.values()) {
			// The second test keeps sub-entries, which were already added above, from being added
			// a second time.
			if (entityType instanceof EntryType && !(entityType instanceof SubEntryType)) {
				sortedList.add(entityType);
			}
		}
		return sortedList;
	}
	
	/**
	 * 获取实体类型的层级深度
	 */
	private static int getEntityDepth(EntityType entityType, MainEntityType mainType) {
		// Counts steps up the parent chain until it reaches the main type or a non-sub-entry. A
		// plain entry gives 1. In the E/S1/S2 example, S1 gives 2 (S1, then E) and S2 gives 3.
		int depth = 0;
		EntityType current = entityType;
		while (current != null && current != mainType) {
			depth++;
			if (current instanceof SubEntryType) {
				current = (EntityType)((SubEntryType) current).getParent();
			} else if (current instanceof EntryType) {
				// EntryType的父级可能是MainEntityType，这里直接返回当前深度
				break;
			} else {
				break;
			}
		}
		return depth;
	}

	/**
	 * Sums one entry table per main id and writes the results to the main table. Without a main
	 * primary key or any usable mapping, it does nothing.
	 */
	private static void updateSummaryToFieldByEntrySum(MainEntityType mainType, EntryType entryType,
			Set<Object> pkIdSet, List<String> summaryToFieldList) {
		try (EntityTraceSpan span = EntityTracer.create(TRACETYPE_ENTRYSUMMARY, "updateSummaryToFieldByEntrySum")) {
			if (span.isRealtime()) {
				span.addLocaleTag(PARAM_ENTITYNUMBER, mainType.getName());
				span.addLocaleTag("entryType", entryType.getName());
			}
		
		// 1.校验主键
		ISimpleProperty primaryKey = mainType.getPrimaryKey();
		if (primaryKey == null) {
			return;
		}
		
		Map<String, List<ISimpleProperty>> mainSummaryColumnMap = new HashMap<>(16);
		Map<String, List<SummaryFieldMapping>> entrySummaryColumnMap = new HashMap<>(16);
		Map<String, List<PrecisionControlMapping>> controlColumnMap = new HashMap<>(16);
		// Fills three maps keyed by table group: main columns to update, entry columns to sum, and
		// precision control fields on the main record.
		getSummaryColumnMap(mainType, entryType, summaryToFieldList, mainSummaryColumnMap, entrySummaryColumnMap, controlColumnMap);
		// Both maps are filled together for each accepted field, so either one being empty means
		// no field qualified.
		if (CollectionUtils.isEmpty(entrySummaryColumnMap) || CollectionUtils.isEmpty(mainSummaryColumnMap)) {
			return;
		}
		
		// 查询结果，key:单据Id,value:需要汇总的字段值
		Map<String, Map<String, Object>> queryResultDataMap = new HashMap<>(16);
		// 循环查询每个子表字段汇总结果集,key:子表tableGroup
		for (Entry<String, List<SummaryFieldMapping>> entrySummaryColumn : entrySummaryColumnMap.entrySet()) {
			// Each entry table group is a separate physical table, so each gets its own query. All
			// of them merge into the same per-id map.
			queryEntryData(mainType, entryType, pkIdSet, entrySummaryColumn, queryResultDataMap);
		}
		
		// 处理精度
		Map<String, Map<String, List>> queryPrecisionResultDataMap = new HashMap<>(16);
		for (Entry<String, List<PrecisionControlMapping>> controlColumn : controlColumnMap.entrySet()) {
			// Reads, for each main id, the currency or unit id behind each controlled target
			// field. The map's inner keys are the target column names, the same keys used in
			// queryResultDataMap.
			queryPrecisionData(mainType, pkIdSet, controlColumn, queryPrecisionResultDataMap);
		}
		// 处理精度，四舍五入
		if (!CollectionUtils.isEmpty(queryPrecisionResultDataMap)) {
			// Rounds the sums in place before the update, so the stored values already carry the
			// control record's scale.
			ensurePrecision(queryResultDataMap, queryPrecisionResultDataMap);
		}

			if (span.isRealtime()) {
				span.addLocaleTag("main_" + entryType.getName(), mainSummaryColumnMap);
				span.addLocaleTag("entry_" + entryType.getName(), SerializationUtils.toJsonString(entrySummaryColumnMap));
				span.addLocaleTag("result_" + entryType.getName(), queryResultDataMap);
				span.addLocaleTag("precision_" + entryType.getName(), queryPrecisionResultDataMap);
			}
			
		// 4.更新主单数据
			if (!CollectionUtils.isEmpty(queryResultDataMap)) {
		for (Entry<String, List<ISimpleProperty>> mainSummaryColumn : mainSummaryColumnMap.entrySet()) {
			// One UPDATE per main table group, because target fields can live in different
			// physical tables that share the same primary key.
			updateMainData(mainType, mainSummaryColumn, queryResultDataMap);
		}
	}
		}
	}

	/**
	 * 循环查询每个子表字段汇总结果集
	 *
	 * @param mainType
	 * @param entryType
	 * @param pkIdSet
	 * @param entrySummaryColumn
	 * @param queryResultDataMap
	 */
	private static void queryEntryData(MainEntityType mainType, EntryType entryType, Set<Object> pkIdSet, Entry<String, List<SummaryFieldMapping>> entrySummaryColumn, Map<String, Map<String, Object>> queryResultDataMap) {
		// Runs select pk, sum(src) target ... group by pk against the entry table. The main
		// primary key column name doubles as the entry table's link column.
		try (EntityTraceSpan span = EntityTracer.create(TRACETYPE_ENTRYSUMMARY, "queryEntryData")) {
			if (span.isRealtime()) {
				span.addLocaleTag("entryType", entryType.getName());
			}
			
			String tableGroupStr = entrySummaryColumn.getKey();
			String entrytablename = entryType.getAlias();
			if (StringUtils.isEmpty(entrytablename)) {
				return;
			}
			ISimpleProperty primaryKey = mainType.getPrimaryKey();
			String pkColumn = primaryKey.getAlias();
			List<SummaryFieldMapping> summaryColumnList = entrySummaryColumn.getValue();
			if (StringUtils.isNotBlank(tableGroupStr)) {
				// Table group tables are named alias + '_' + group. For example, alias t_e with
				// group a gives t_e_a, and a blank group keeps plain t_e.
				entrytablename = entrytablename + '_' + tableGroupStr;
			}
			// select billid,sum(fentryamount) fentryamount,... from t_sm_custinventoryf where fid in (1,2,3) group by billid
			final SqlBuilder sqlBuilder = new SqlBuilder();
			sqlBuilder.append("select ").append(pkColumn).append(", ");
			for (int i = 0; i < summaryColumnList.size(); i++) {
				SummaryFieldMapping mapping = summaryColumnList.get(i);
				// Aliasing the sum to the target column lets the handler read it by that name and
				// lets updateMainData find it by the target property's alias.
				sqlBuilder.append("sum(").append(mapping.sourceColumn).append(") ").append(mapping.targetColumn).append(" ");
				if (summaryColumnList.size() - 1 != i) {
					sqlBuilder.append(",");
				}
			}
			sqlBuilder.append("from ").append(entrytablename).append(" ");
			sqlBuilder.append("where ");
			// Limits rows to the requested main ids. The ids go in as the caller's objects from
			// pkIdSet.
			sqlBuilder.appendIn(pkColumn, pkIdSet.toArray());
			sqlBuilder.append("group by ").append(pkColumn);

			if (span.isRealtime()) {
				span.addLocaleTag("sql", sqlBuilder.toString());
			}

			// 初始化queryResultDataMap查询结果为0
			initQueryResultDataMap(pkIdSet, queryResultDataMap, summaryColumnList);
			DB.query(new DBRoute(entryType.getDBRouteKey()), sqlBuilder, new ResultSetHandler<Boolean>() {
				@Override
				public Boolean handle(ResultSet rs) throws SQLException {
					Map<String, Object> dataMap = null;
					int rowCount = 0;
					while (rs.next()) {
						rowCount++;
						// Keys are String.valueOf of the id, matching the pre-filled keys. For
						// example, Long 1001 and the initial entry both become "1001".
						String pkVal = String.valueOf(rs.getObject(pkColumn));
						if (queryResultDataMap.get(pkVal) == null) {
							dataMap = new HashMap<String, Object>(16);
							queryResultDataMap.put(pkVal, dataMap);
						} else {
							dataMap = queryResultDataMap.get(pkVal);
						}
						for (SummaryFieldMapping mapping : summaryColumnList) {
							// A real row overwrites the "0" placeholder. Any non-null SUM value
							// becomes an object that ensurePrecision can round if it is a
							// BigDecimal.
							dataMap.put(mapping.targetColumn, rs.getObject(mapping.targetColumn));
						}
					}
					if (span.isRealtime()) {
						span.addLocaleTag("resultRows", rowCount + "");
					}
					return true;
				}

			});
		}
	}

	/**
	 * 查询精度控制字段（基础资料）
	 *
	 * @param mainType
	 * @param pkIdSet
	 * @param controlColumn
	 * @param queryPrecisionResultDataMap
	 */
	private static void queryPrecisionData(MainEntityType mainType, Set<Object> pkIdSet, Entry<String, List<PrecisionControlMapping>> controlColumn, Map<String, Map<String, List>> queryPrecisionResultDataMap) {
		// Selects each control column aliased as its target column from the main table group, so
		// the control id lands under the same key as the sum it governs.
		String tableGroupStr = controlColumn.getKey();
		String maintablename = mainType.getAlias();
		ISimpleProperty primaryKey = mainType.getPrimaryKey();
		String pkColumn = primaryKey.getAlias();
		List<PrecisionControlMapping> controlColumnList = controlColumn.getValue();
		if (StringUtils.isNotBlank(tableGroupStr)) {
			maintablename = maintablename + '_' + tableGroupStr;
		}

		// select fid,fcurrencyid fentryamount...,funitid fqty...
		// from t_im_specpurreq where fid in (1,2,3)
		final SqlBuilder sqlBuilder = new SqlBuilder();
		sqlBuilder.append("select ").append(pkColumn).append(",");
		for (int i = 0; i < controlColumnList.size(); i++) {
			PrecisionControlMapping mapping = controlColumnList.get(i);
			sqlBuilder.append(mapping.controlProp.getAlias()).append(" ")
			.append(mapping.targetProp.getAlias())
			.append(" ");		
			if (controlColumnList.size() - 1 != i) {
				sqlBuilder.append(",");
			}
		}
		sqlBuilder.append("from ").append(maintablename).append(" ");
		sqlBuilder.append("where ");
		// No GROUP BY is needed here: the main table has one row per id.
		sqlBuilder.appendIn(pkColumn, pkIdSet.toArray());

		DB.query(new DBRoute(mainType.getDBRouteKey()), sqlBuilder, new ResultSetHandler<Boolean>() {
			@Override
			public Boolean handle(ResultSet rs) throws SQLException {
				Map<String, List> dataMap = null;
				while (rs.next()) {
					String pkVal = String.valueOf(rs.getObject(pkColumn));
					if (queryPrecisionResultDataMap.get(pkVal) == null) {
						dataMap = new HashMap<String, List>(16);
						queryPrecisionResultDataMap.put(pkVal, dataMap);
					} else {
						dataMap = queryPrecisionResultDataMap.get(pkVal);
					}
					for (PrecisionControlMapping mapping : controlColumnList) {
						String val = String.valueOf(rs.getObject(mapping.targetProp.getAlias()));
						// Empty, "0" and NULL ("null") control ids are skipped, so that target gets no
						// precision entry and its sum is left unrounded.
						if (StringUtils.isNotEmpty(val) && !"0".equals(val) && !"null".equals(val)) {
							List valList = new ArrayList();
							// Builds [base entity number, control id]. getEnsureScale later
							// appends the precision as a third element.
							valList.add(mapping.controlProp.getBaseEntityId());
							valList.add(val);
							dataMap.put(mapping.targetProp.getAlias(), valList);
						}
					}
				}
				return true;
			}

		});
	}

	/**
	 * 更新主单数据
	 *
	 * @param mainType
	 * @param mainSummaryColumn
	 * @param queryResultDataMap
	 */
	private static void updateMainData(MainEntityType mainType, Entry<String, List<ISimpleProperty>> mainSummaryColumn, Map<String, Map<String, Object>> queryResultDataMap) {
		try (EntityTraceSpan span = EntityTracer.create(TRACETYPE_ENTRYSUMMARY, "updateMainData")) {
			if (span.isRealtime()) {
				span.addLocaleTag(PARAM_ENTITYNUMBER, mainType.getName());
			}
			
			ISimpleProperty primaryKey = mainType.getPrimaryKey();
			String pkColumn = primaryKey.getAlias();
			List<ISimpleProperty> summaryColumnList = mainSummaryColumn.getValue();
			// Target table is the main alias plus '_' and the group key when the group key is not
			// blank. This mirrors the select side.
			String maintablename = mainType.getAlias();
			if (StringUtils.isNotBlank(mainSummaryColumn.getKey()))
				maintablename = maintablename + '_' + mainSummaryColumn.getKey();
			
			// update t_im_costbalance set factoryqty = ? where fid = ?
			StringBuilder sqlBuilder = new StringBuilder();
			sqlBuilder.append("update ").append(maintablename).append(" ");
			sqlBuilder.append("set ");
			// SET columns come in list order, and each params array below is filled in that same
			// order, with the primary key last for the WHERE placeholder.
			for (int i = 0; i < summaryColumnList.size(); i++) {
				ISimpleProperty columnProperty = summaryColumnList.get(i);
				sqlBuilder.append(columnProperty.getAlias()).append(" = ? ");
				if (summaryColumnList.size() - 1 != i) {
					sqlBuilder.append(",");
				}
			}
			sqlBuilder.append("where ").append(pkColumn).append(" = ?");
			if (span.isRealtime()) {
				span.addLocaleTag("sql", sqlBuilder.toString());
			}

			List<Object[]> paramList = new ArrayList<Object[]>(queryResultDataMap.size());
			SqlParameter[] params = null;
			for (Entry<String, Map<String, Object>> resultDataMap : queryResultDataMap.entrySet()) {
				Map<String, Object> resultData = resultDataMap.getValue();
				Object pkVal = resultDataMap.getKey();
				// Skips blank keys, which could only come from a blank id string. Every other
				// pre-filled id produces one parameter row.
				if (pkVal == null || StringUtils.isBlank(pkVal.toString())) {
					continue;
				}
				params = new SqlParameter[summaryColumnList.size() + 1];
				int j = 0;
				for (ISimpleProperty columnProperty : summaryColumnList) {
					// A missing or null sum is written as "0" and then parsed to the column's SQL
					// type by getSqlParameter.
					params[j] = getSqlParameter(columnProperty.getAlias(), columnProperty.getDbType(), resultData.get(columnProperty.getAlias()) == null ? "0" : resultData.get(columnProperty.getAlias()).toString());
					j++;
				}
				// The id string is converted back to the primary key's SQL type. For example,
				// "1001" with BIGINT becomes Long 1001.
				params[j] = getSqlParameter(primaryKey.getAlias(), primaryKey.getDbType(), pkVal.toString());
				paramList.add(params);
			}

			if (CollectionUtils.isEmpty(paramList)) {
				return;
			}

			// do update
			if (span.isRealtime()) {
				span.addLocaleTag("updateCount", paramList.size() + "");
			}
			// One batch runs the same statement once per main id on the main entity's route.
			DB.executeBatch(new DBRoute(mainType.getDBRouteKey()), sqlBuilder.toString(), paramList);
		}
	}

	/**
	 * 获取需要汇总到主单的字段，包括主单字段和子分录字段信息
	 *
	 * @param mainType
	 * @param entryType
	 * @param summaryToFieldList
	 * @param mainSummaryColumnMap
	 *            key：主单表分组
	 * @param entrySummaryColumnMap
	 *            key：子分录分组
	 * @param controlColumnMap 精度控制字段数据
	 */
	private static void getSummaryColumnMap(MainEntityType mainType, EntryType entryType, List<String> summaryToFieldList, 
			Map<String, List<ISimpleProperty>> mainSummaryColumnMap, 
			Map<String, List<SummaryFieldMapping>> entrySummaryColumnMap,
			Map<String, List<PrecisionControlMapping>> controlColumnMap) {
		// For a plain entry the source is the entry and the target is the main type. The argument
		// order differs from this method's signature, so the entry maps go to source and the main
		// maps go to target.
		buildSummaryColumnMaps(entryType, mainType, summaryToFieldList, entrySummaryColumnMap, mainSummaryColumnMap, controlColumnMap);
	}
	
	/**
	 * 初始化queryResultDataMap，sum为0
	 *
	 * @param pkIdSet
	 * @param queryResultDataMap
	 * @param summaryColumnList
	 */
	private static void initQueryResultDataMap(Set<Object> pkIdSet, Map<String, Map<String, Object>> queryResultDataMap, List<SummaryFieldMapping> summaryColumnList) {
		// Adds or reuses one map per id and puts "0" for every column in this group. Columns from
		// other groups already in the map are kept.
		Map<String, Object> dataMap = null;
		for (Object objIdTemp : pkIdSet) {
			String objId = String.valueOf(objIdTemp);
			if (queryResultDataMap.get(objId) == null) {
				dataMap = new HashMap<String, Object>(16);
				queryResultDataMap.put(objId, dataMap);
			} else {
				dataMap = queryResultDataMap.get(objId);
			}
			for (SummaryFieldMapping mapping : summaryColumnList) {
				// The placeholder is the String "0", not a BigDecimal, so ensurePrecision leaves
				// untouched ids whose entries had no rows.
				dataMap.put(mapping.targetColumn, "0");
			}
		}
	}
	
	/**
	 * A null table group becomes "", the key meaning the base table with no suffix.
	 */
	private static String getTableGroup(IDataEntityProperty property) {
		return property.getTableGroup() == null ? "" : property.getTableGroup();
	}
	
	private static String getTableGroup(DynamicProperty property) {
		return property.getTableGroup() == null ? "" : property.getTableGroup();
	}

	/**
	 * Parses the text value to the Java type of the JDBC type code. For example, DECIMAL "12.50"
	 * becomes BigDecimal 12.50 and INTEGER "7" becomes 7. Codes not listed pass the string
	 * through, and text that does not fit a numeric type throws while parsing.
	 */
	private static SqlParameter getSqlParameter(String field, int sqlType, String value) {
		SqlParameter sqlParam = null;
		if (sqlType == Types.SMALLINT) {
			sqlParam = new SqlParameter(field, sqlType, Short.parseShort(value));
		} else if (sqlType == Types.TINYINT) {
			sqlParam = new SqlParameter(field, sqlType, Byte.parseByte(value));
		} else if (sqlType == Types.INTEGER) {
			sqlParam = new SqlParameter(field, sqlType, Integer.parseInt(value));
		} else if (sqlType == Types.BIGINT) {
			sqlParam = new SqlParameter(field, sqlType, Long.parseLong(value));
		} else if (sqlType == Types.REAL) {
			sqlParam = new SqlParameter(field, sqlType, Float.parseFloat(value));
		} else if (sqlType == Types.FLOAT || sqlType == Types.DOUBLE) {
			sqlParam = new SqlParameter(field, sqlType, Double.parseDouble(value));
		} else if (sqlType == Types.NUMERIC || sqlType == Types.DECIMAL) {
			sqlParam = new SqlParameter(field, sqlType, new BigDecimal(value));
		} else if (sqlType == Types.BIT) {
			sqlParam = new SqlParameter(field, sqlType, Boolean.parseBoolean(value));
		} else {
			sqlParam = new SqlParameter(field, sqlType, value);
		}

		return sqlParam;
	}

	/**
	 * 处理精度，四舍五入，不支持截取
	 *
	 * @param queryResultDataMap
	 * @param queryPrecisionResultDataMap
	 */
	private static void ensurePrecision(Map<String, Map<String, Object>> queryResultDataMap, Map<String, Map<String, List>> queryPrecisionResultDataMap) {
		// 获取精度
		getEnsureScale(queryPrecisionResultDataMap);

		// Pairs each id's sums with its precision lists by column name and changes only values
		// whose scale differs from the control precision.
		for (Entry<String, Map<String, Object>> resultDataMap : queryResultDataMap.entrySet()) {
			// 统计字段值
			Map<String, Object> resultData = resultDataMap.getValue();
			// 精度控制列
			Map<String, List> precisionResultDataMap = queryPrecisionResultDataMap.get(resultDataMap.getKey());
			// Ids with no control data, for example because every control id was "0", keep their
			// raw sums.
			if (CollectionUtils.isEmpty(precisionResultDataMap)) {
				continue;
			}

			Set<Entry<String, Object>> entries = resultData.entrySet();
			for (Entry<String, Object> obj : entries) {
				String key = obj.getKey();
				Object value = obj.getValue();
				// Skips the "0" placeholders and any value the driver did not return as
				// BigDecimal.
				if (!(value instanceof BigDecimal)) {
					continue;
				}
				BigDecimal v = (BigDecimal) value;
				List precisionResultDataList = precisionResultDataMap.get(key);
				// A list with fewer than three elements means no precision was found for its
				// control id, so the sum is left as it is.
				if (precisionResultDataList == null || precisionResultDataList.size() < 3) {
					continue;
				}
				// 精度
				int scale = (Integer) precisionResultDataList.get(2);
				if (v.scale() != scale) {
					// HALF_UP rounding: 10.125 at scale 2 becomes 10.13. setScale also widens, so
					// 10.1 at scale 2 becomes 10.10.
					obj.setValue(v.setScale(scale, BigDecimal.ROUND_HALF_UP));
				}
			}
		}
	}

	/**
	 * 查询并获取控制精度
	 *
	 * @param queryPrecisionResultDataMap
	 */
	private static void getEnsureScale(Map<String, Map<String, List>> queryPrecisionResultDataMap) {
		// 批量查询币别和计量单位
		Set currencyIds = new HashSet();
		// Ids are collected per base-data type first, so each type needs only one load however
		// many records and fields refer to it.
		Set measureunitsIds = new HashSet();
		// 外层key：单据id，内层map：list<基础资料标识，基础资料id>
		for (Entry<String, Map<String, List>> entries : queryPrecisionResultDataMap.entrySet()) {
			Map<String, List> value = entries.getValue();
			for (Entry<String, List> columnMap : value.entrySet()) {
				List columnList = columnMap.getValue();
				// 币别
				if (BD_CURRENCY.equals(columnList.get(0)) && columnList.get(1) != null) {
					// Ids are parsed to Long for the load filter. The string form in the list is
					// kept for the lookup below.
					currencyIds.add(Long.valueOf(columnList.get(1).toString()));
					// 计量单位
				} else if (BD_MEASUREUNITS.equals(columnList.get(0)) && columnList.get(1) != null) {
					measureunitsIds.add(Long.valueOf(columnList.get(1).toString()));
				}
			}
		}
		// 返回key:基础资料id, value:精度
		Map<String, Object> currencyPrecisionDataMap = new HashMap<String, Object>(16);
		// When no id of a type was found, the load is skipped and an empty map makes every lookup
		// miss.
		if (!CollectionUtils.isEmpty(currencyIds)) {
			currencyPrecisionDataMap = getPrecisionDataMap(BD_CURRENCY, CURRENCY_AMTPRECISION, currencyIds);
		}
		Map<String, Object> measureunitsPrecisionDataMap = new HashMap<String, Object>(16);
		if (!CollectionUtils.isEmpty(measureunitsIds)) {
			measureunitsPrecisionDataMap = getPrecisionDataMap(BD_MEASUREUNITS, MEASUREUNITS_PRECISION, measureunitsIds);
		}

		// 对应基础资料标识，基础资料id，精度
		for (Entry<String, Map<String, List>> entries : queryPrecisionResultDataMap.entrySet()) {
			Map<String, List> value = entries.getValue();
			for (Entry<String, List> columnMap : value.entrySet()) {
				List valList = columnMap.getValue();
				// 币别
				if (BD_CURRENCY.equals(valList.get(0))) {
					// Lookup uses the stored id string, matching the String.valueOf keys of
					// getPrecisionDataMap. On a hit the list grows to three elements.
					if (currencyPrecisionDataMap.get(valList.get(1)) != null) {
						valList.add(currencyPrecisionDataMap.get(valList.get(1)));
					}
					// 计量单位
				} else if (BD_MEASUREUNITS.equals(valList.get(0))) {
					if (measureunitsPrecisionDataMap.get(valList.get(1)) != null) {
						valList.add(measureunitsPrecisionDataMap.get(valList.get(1)));
					}
				}
			}
		}
	}

	/**
	 * Loads the id and precision field of the given base-data records and returns a map from the
	 * id as a string to the precision value. Records whose precision is null are left out.
	 */
	private static Map<String, Object> getPrecisionDataMap(String entityName, String precisionColumn, Set ids) {
		Map<String, Object> precisionDataMap = new HashMap<>(16);
		String pkPropName = "id";
		QFilter[] filters = new QFilter[] { new QFilter(pkPropName, "in", ids.toArray()) };

		StringBuilder selectProperties = new StringBuilder();
		selectProperties.append(pkPropName).append(",").append(precisionColumn);

		DynamicObject[] fromDb = BusinessDataServiceHelper.load(entityName, selectProperties.toString(), filters);
		for (DynamicObject dbData : fromDb) {
			Object val = dbData.get(precisionColumn);
			if (val != null) {
				precisionDataMap.put(String.valueOf(dbData.get(pkPropName)), val);
			}
		}
		return precisionDataMap;
	}

	/**
	 * 更新子单据的汇总字段到父节点
	 * 例如：SubEntry的字段汇总到EntryType，或SubEntry的字段汇总到上一级SubEntry
	 * 
	 * 注意：子单据的parentId存储的是父节点的primaryKey的值，
	 * 汇总时需要根据parentPk进行groupBy，然后更新到父节点
	 */
	private static void updateSummaryToFieldBySubEntrySum(MainEntityType mainType, SubEntryType subEntryType,
			Set<Object> pkIdSet, List<String> summaryToFieldList) {
		try (EntityTraceSpan span = EntityTracer.create(TRACETYPE_ENTRYSUMMARY, "updateSummaryToFieldBySubEntrySum")) {
			if (span.isRealtime()) {
				span.addLocaleTag(PARAM_ENTITYNUMBER, mainType.getName());
				span.addLocaleTag("subEntryType", subEntryType.getName());
			}
			
			// 1.获取父节点
			EntityType parentEntryType = (EntityType)subEntryType.getParent();
			if (parentEntryType == null) {
				if (span.isRealtime()) {
					span.addLocaleTag("parentEntryTypeIsNull", true);
				}
				return;
			}
			
			// 2.找到subEntryType对应的EntryProp
			// 首先在主表中查找
			EntryProp subEntryProp = findEntryProp(mainType, subEntryType);
			if (subEntryProp == null) {
				if (span.isRealtime()) {
					span.addLocaleTag("subEntryPropIsNull", true);
				}
				return;
			}
			
			// 3.校验父节点主键
			ISimpleProperty parentPkProperty = parentEntryType.getPrimaryKey();
			if (parentPkProperty == null) {
				return;
			}
			String parentPk = parentPkProperty.getAlias();
			
		// Same three maps as the entry path, but the target is the parent entry, so the update
		// maps name parent columns.
		Map<String, List<ISimpleProperty>> parentSummaryColumnMap = new HashMap<>(16);
			Map<String, List<SummaryFieldMapping>> subEntrySummaryColumnMap = new HashMap<>(16);
			Map<String, List<PrecisionControlMapping>> controlColumnMap = new HashMap<>(16);
			getSubEntrySummaryColumnMap(mainType, subEntryType, parentEntryType, summaryToFieldList,
				parentSummaryColumnMap, subEntrySummaryColumnMap, controlColumnMap);
		// If nothing qualifies, the function stops before any query.
		if (CollectionUtils.isEmpty(subEntrySummaryColumnMap) || CollectionUtils.isEmpty(parentSummaryColumnMap)) {
			return;
		}
		
		// 查询结果，key:父节点单据Id，value:需要汇总的字段值
		Map<String, Map<String, Object>> queryResultDataMap = new HashMap<>(16);
		// 循环查询每个子表字段汇总结果集
		for (Entry<String, List<SummaryFieldMapping>> subEntrySummaryColumn : subEntrySummaryColumnMap.entrySet()) {
			// Results are keyed by parent row id, not main id, because sums are grouped per parent
			// row.
			querySubEntryData(mainType, subEntryType, parentEntryType, pkIdSet, subEntrySummaryColumn, queryResultDataMap);
		}
		
		// 处理精度
		Map<String, Map<String, List>> queryPrecisionResultDataMap = new HashMap<>(16);
		for (Entry<String, List<PrecisionControlMapping>> controlColumn : controlColumnMap.entrySet()) {
			// Precision is read only for parent ids already in the result map, which are all
			// parent rows of the requested main records.
			queryParentEntryPrecisionData(parentEntryType, queryResultDataMap.keySet(), controlColumn, queryPrecisionResultDataMap);
		}
		if (!CollectionUtils.isEmpty(queryPrecisionResultDataMap)) {
			ensurePrecision(queryResultDataMap, queryPrecisionResultDataMap);
		}

			if (span.isRealtime()) {
				span.addLocaleTag("parent_" + subEntryType.getName(), parentSummaryColumnMap);
				span.addLocaleTag("subEntry_" + subEntryType.getName(), SerializationUtils.toJsonString(subEntrySummaryColumnMap));
				span.addLocaleTag("result_" + subEntryType.getName(), queryResultDataMap);
				span.addLocaleTag("precision_" + subEntryType.getName(), queryPrecisionResultDataMap);
			}
		
		// 4.更新父节点数据
			if (!CollectionUtils.isEmpty(queryResultDataMap)) {
				// One UPDATE per parent table group, keyed on the parent primary key.
				for (Entry<String, List<ISimpleProperty>> parentSummaryColumn : parentSummaryColumnMap.entrySet()) {
					updateParentEntryData(parentEntryType, parentSummaryColumn, queryResultDataMap);
				}
			}
		}
	}
	
	/**
	 * 递归查找EntryProp
	 */
	private static EntryProp findEntryProp(EntityType searchRoot, SubEntryType target) {
		// Depth-first search over EntryProps by identity with the target type, descending into
		// each entry's item type, so a sub-entry nested several levels down is found.
		for (IDataEntityProperty prop : searchRoot.getProperties()) {
			if (prop instanceof EntryProp) {
				EntryProp entryProp = (EntryProp) prop;
				if (entryProp.getItemType() == target) {
					return entryProp;
				}
				// 递归在嵌套的SubEntry中查找
				if (entryProp.getItemType() instanceof EntityType) {
					EntryProp found = findEntryProp((EntityType) entryProp.getItemType(), target);
					if (found != null) {
						return found;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取SubEntry汇总相关的字段信息
	 */
	private static void getSubEntrySummaryColumnMap(MainEntityType mainType, SubEntryType subEntryType,
			EntityType parentEntryType, List<String> summaryToFieldList, Map<String, List<ISimpleProperty>> parentSummaryColumnMap,
			Map<String, List<SummaryFieldMapping>> subEntrySummaryColumnMap, Map<String, List<PrecisionControlMapping>> controlColumnMap) {
		// The sub-entry is the source and its parent entry is the target, so SUM fields on the
		// sub-entry must name fields that exist on the parent type.
		buildSummaryColumnMaps(subEntryType, parentEntryType, summaryToFieldList, subEntrySummaryColumnMap, parentSummaryColumnMap, controlColumnMap);
	}
	
	/**
	 * 构建汇总字段映射关系
	 *
	 * @param sourceEntityType 源实体类型
	 * @param targetEntityType 目标实体类型
	 * @param summaryToFieldList 需要汇总的字段列表
	 * @param sourceSummaryMap 输出：源字段映射
	 * @param targetSummaryMap 输出：目标字段映射
	 * @param controlColumnMap 精度控制字段映射
	 */
	private static void buildSummaryColumnMaps(EntityType sourceEntityType, EntityType targetEntityType,
			List<String> summaryToFieldList, Map<String, List<SummaryFieldMapping>> sourceSummaryMap,
			Map<String, List<ISimpleProperty>> targetSummaryMap, Map<String, List<PrecisionControlMapping>> controlColumnMap) {
		// Only DecimalProp fields are considered, and optionally only those named in
		// summaryToFieldList.
		Map<String, IDataEntityProperty> fields = sourceEntityType.getFields();
		for (IDataEntityProperty property : fields.values()) {
			if (!(property instanceof DecimalProp)) {
				continue;
			}
			if (!CollectionUtils.isEmpty(summaryToFieldList) && !summaryToFieldList.contains(property.getName())) {
				continue;
			}
		// The field needs a SummaryToField of type SUM with a non-blank target key, which is then
		// resolved on the target type.
		SummaryToField summaryToField = ((DecimalProp) property).getSummaryToField();
		if (summaryToField == null || summaryToField.getSumType() != SummaryType.SUM.getValue()
				|| StringUtils.isBlank(summaryToField.getFieldKey())) {
			continue;
		}
			String fieldKey = summaryToField.getFieldKey();
			if (targetEntityType.getProperty(fieldKey) == null) {
				continue;
			}
			DynamicProperty targetProperty = targetEntityType.getProperty(fieldKey);
		// Both fields need a column alias, because the SQL uses aliases only.
		if (StringUtils.isEmpty(property.getAlias()) || StringUtils.isEmpty(targetProperty.getAlias())) {
			continue;
		}
		String sourceTableGroup = getTableGroup(property);
			// The source table group decides which child table is summed, and the target group
			// decides which parent table is updated. A field pair can use different groups on each
			// side.
			sourceSummaryMap.computeIfAbsent(sourceTableGroup, k -> new ArrayList<>(16))
				.add(new SummaryFieldMapping(targetProperty.getAlias(), property.getAlias()));
		String targetTableGroup = getTableGroup(targetProperty);
			targetSummaryMap.computeIfAbsent(targetTableGroup, k -> new ArrayList<>(16))
				.add((ISimpleProperty) targetProperty);
		// The cast assumes the target field is a DecimalProp. Its control property name points to
		// a base-data field on the target row.
		String controlPropName = ((DecimalProp) targetProperty).getControlPropName();
		if (StringUtils.isNotBlank(controlPropName)) {
			DynamicProperty controlProp = targetEntityType.getProperty(controlPropName);
			// Only a BasedataProp with a column alias can drive precision. Other kinds of control
			// property are ignored.
			if (controlProp instanceof BasedataProp && !StringUtils.isEmpty(controlProp.getAlias())) {
				String controlTableGroup = getTableGroup(controlProp);
				controlColumnMap.computeIfAbsent(controlTableGroup, k -> new ArrayList<>(16))
					.add(new PrecisionControlMapping(targetProperty, (BasedataProp) controlProp));
			}
		}
		}
	}
	
	/**
	 * 查询SubEntry的汇总数据
	 */
	private static void querySubEntryData(MainEntityType mainType, SubEntryType subEntryType,
			EntityType parentEntryType, Set<Object> pkIdSet, Entry<String, List<SummaryFieldMapping>> subEntrySummaryColumn,
			Map<String, Map<String, Object>> queryResultDataMap) {
		try (EntityTraceSpan span = EntityTracer.create(TRACETYPE_ENTRYSUMMARY, "querySubEntryData")) {
			if (span.isRealtime()) {
				span.addLocaleTag("subEntryType", subEntryType.getName());
				span.addLocaleTag("parentEntryType", parentEntryType.getName());
			}
			
			// Unlike the entry path, this first resolves the parent rows and then sums by parent
			// key.
			String tableGroupStr = subEntrySummaryColumn.getKey();
			String subEntryTableName = subEntryType.getAlias();
			if (StringUtils.isEmpty(subEntryTableName)) {
				return;
			}
			List<SummaryFieldMapping> summaryColumnList = subEntrySummaryColumn.getValue();
			if (StringUtils.isNotBlank(tableGroupStr)) {
				subEntryTableName = subEntryTableName + '_' + tableGroupStr;
			}

			// 步骤1：查询主单据对应的所有父节点ID（处理一对多关系）
			Set<Object> parentPkIdSet = queryParentRowIds(mainType, parentEntryType, pkIdSet, span);
			// No parent rows for the requested main ids means there is nothing to sum or reset.
			if (CollectionUtils.isEmpty(parentPkIdSet)) {
				return;
			}

			// 步骤2：初始化queryResultDataMap，以父节点ID为key
			initQueryResultDataMap(parentPkIdSet, queryResultDataMap, summaryColumnList);

			// 步骤3：直接汇总SubEntry表数据到父节点
			querySubEntrySumByParentIds(subEntryType, subEntryTableName, parentEntryType.getPrimaryKey().getAlias(),
				parentPkIdSet, summaryColumnList, queryResultDataMap, span);
		}
	}
	
	/**
	 * 查询主单据对应的所有父节点ID（根据一对多关系查询并去重）
	 *
	 * @param mainType 主实体类型
	 * @param parentEntryType 父分录类型
	 * @param pkIdSet 主单据主键ID集合
	 * @param span 追踪跨度
	 * @return 所有父节点的ID集合
	 */
	private static Set<Object> queryParentRowIds(MainEntityType mainType, EntityType parentEntryType, Set<Object> pkIdSet, EntityTraceSpan span) {
		// Selects parent primary keys from the parent's base table, where the primary key column
		// name of the parent's own parent is the link column (main type, or rows found one level up).
		String parentPkColumn = parentEntryType.getPrimaryKey().getAlias();
		EntityType linkType = parentEntryType instanceof SubEntryType ? (EntityType) ((SubEntryType) parentEntryType).getParent() : mainType;
		String mainPkColumn = linkType.getPrimaryKey().getAlias();
		Set<Object> linkIdSet = linkType == mainType ? pkIdSet : queryParentRowIds(mainType, linkType, pkIdSet, span);
		String parentTableName = parentEntryType.getAlias();

		// select fentrypk from t_xxx_entry where fid in (1,2,3...)
		final SqlBuilder parentSqlBuilder = new SqlBuilder();
		parentSqlBuilder.append("select ").append(parentPkColumn).append(" ");
		parentSqlBuilder.append("from ").append(parentTableName).append(" ");
		parentSqlBuilder.append("where ");
		parentSqlBuilder.appendIn(mainPkColumn, linkIdSet.toArray());

		if (span.isRealtime()) {
			span.addLocaleTag("step1_sql", parentSqlBuilder.toString());
		}

		// Using a set removes duplicates, and null keys are dropped, so each parent row appears
		// once.
		final Set<Object> parentPkIdSet = new HashSet<>();
		DB.query(new DBRoute(parentEntryType.getDBRouteKey()), parentSqlBuilder, new ResultSetHandler<Boolean>() {
			@Override
			public Boolean handle(ResultSet rs) throws SQLException {
				while (rs.next()) {
					Object parentPkVal = rs.getObject(parentPkColumn);
					if (parentPkVal != null) {
						parentPkIdSet.add(parentPkVal);
					}
				}
				if (span.isRealtime()) {
					span.addLocaleTag("step1_parentRowCount", parentPkIdSet.size() + "");
				}
				return true;
			}
		});

		return parentPkIdSet;
	}
	
	/**
	 * 根据父节点ID汇总SubEntry数据（SUM聚合，GROUP BY父节点主键）
	 *
	 * @param subEntryType 子分录类型
	 * @param subEntryTableName 子分录表名
	 * @param parentPkColumn 父节点主键字段名
	 * @param parentPkIdSet 父节点ID集合
	 * @param summaryColumnList 需要汇总的字段列表
	 * @param queryResultDataMap 输出：汇总结果
	 * @param span 追踪跨度
	 */
	private static void querySubEntrySumByParentIds(SubEntryType subEntryType, String subEntryTableName,
			String parentPkColumn, Set<Object> parentPkIdSet,
			List<SummaryFieldMapping> summaryColumnList, Map<String, Map<String, Object>> queryResultDataMap,
			EntityTraceSpan span) {
		// SQL: select fentrypk, SUM(field) from subEntryTable where fentrypk in (...) group by fentrypk
		final SqlBuilder sqlBuilder = new SqlBuilder();
		// Same SUM shape as the entry query. The parent primary key column name doubles as the
		// link column in the sub-entry table.
		sqlBuilder.append("select ").append(parentPkColumn).append(", ");
		for (int i = 0; i < summaryColumnList.size(); i++) {
			SummaryFieldMapping mapping = summaryColumnList.get(i);
			sqlBuilder.append("sum(").append(mapping.sourceColumn).append(") ").append(mapping.targetColumn).append(" ");
			if (summaryColumnList.size() - 1 != i) {
				sqlBuilder.append(",");
			}
		}
		sqlBuilder.append("from ").append(subEntryTableName).append(" ");
		sqlBuilder.append("where ");
		// The raw parent keys from the first query are passed back unchanged, keeping their
		// database types.
		sqlBuilder.appendIn(parentPkColumn, parentPkIdSet.toArray());
		sqlBuilder.append("group by ").append(parentPkColumn);

		if (span.isRealtime()) {
			span.addLocaleTag("step2_sql", sqlBuilder.toString());
		}

		DB.query(new DBRoute(subEntryType.getDBRouteKey()), sqlBuilder, new ResultSetHandler<Boolean>() {
			@Override
			public Boolean handle(ResultSet rs) throws SQLException {
				Map<String, Object> dataMap = null;
				int rowCount = 0;
				while (rs.next()) {
					rowCount++;
					String parentPkVal = String.valueOf(rs.getObject(parentPkColumn));
					// A null key turns into the text "null" through String.valueOf, so it is
					// skipped along with blank keys.
					if (StringUtils.isBlank(parentPkVal) || "null".equals(parentPkVal)) {
						continue;
					}
					
					if (queryResultDataMap.get(parentPkVal) == null) {
						dataMap = new HashMap<String, Object>(16);
						queryResultDataMap.put(parentPkVal, dataMap);
					} else {
						dataMap = queryResultDataMap.get(parentPkVal);
					}
					for (SummaryFieldMapping mapping : summaryColumnList) {
						// Overwrites the "0" placeholder set for every parent row. Parents without
						// sub-entry rows stay at zero.
						dataMap.put(mapping.targetColumn, rs.getObject(mapping.targetColumn));
					}
				}
				if (span.isRealtime()) {
					span.addLocaleTag("step2_resultRows", rowCount + "");
				}
				return true;
			}
		});
	}
	
	/**
	 * 将String类型的ID集合转换为对应的类型数组（用于IN查询）
	 *
	 * @param strIds String类型的ID集合
	 * @param dbType 数据库字段类型
	 * @return 转换后的对象数组
	 */
	private static Object[] convertPkIds(Set<String> strIds, int dbType) {
		// Turns string keys back into typed values for the IN list: "101" becomes Long 101 for
		// BIGINT or Integer 101 for INTEGER, and any other type keeps the string.
		Object[] arr = new Object[strIds.size()];
		int i = 0;
		for (String id : strIds) {
			if (dbType == Types.BIGINT) {
				arr[i++] = Long.parseLong(id);
			} else if (dbType == Types.INTEGER) {
				arr[i++] = Integer.parseInt(id);
			} else {
				// VARCHAR等类型直接传String
				arr[i++] = id;
			}
		}
		return arr;
	}
	
	/**
	 * 查询父分录的精度控制字段数据
	 *
	 * @param parentEntryType 父实体类型
	 * @param parentPkIdSet 父节点ID集合
	 * @param controlColumn 精度控制字段映射
	 * @param queryPrecisionResultDataMap 输出：精度数据结果
	 */
	private static void queryParentEntryPrecisionData(EntityType parentEntryType, Set<String> parentPkIdSet,
			Entry<String, List<PrecisionControlMapping>> controlColumn,
			Map<String, Map<String, List>> queryPrecisionResultDataMap) {
		// An empty parent set would leave an empty IN list, so the call returns early.
		if (CollectionUtils.isEmpty(parentPkIdSet)) {
			return;
		}
		
		String tableGroupStr = controlColumn.getKey();
		String parentTableName = parentEntryType.getAlias();
		ISimpleProperty parentPk = parentEntryType.getPrimaryKey();
		String pkColumn = parentPk.getAlias();
		List<PrecisionControlMapping> controlColumnList = controlColumn.getValue();
		if (StringUtils.isNotBlank(tableGroupStr)) {
			parentTableName = parentTableName + '_' + tableGroupStr;
		}

		// select fentryid,fcurrencyid fentryamount... from t_xxx_entry where fentryid in (1,2,3)
		final SqlBuilder sqlBuilder = new SqlBuilder();
		sqlBuilder.append("select ").append(pkColumn).append(",");
		for (int i = 0; i < controlColumnList.size(); i++) {
			PrecisionControlMapping mapping = controlColumnList.get(i);
			String fieldName = mapping.controlProp.getAlias();
			sqlBuilder.append(fieldName).append(" ")
				.append(mapping.targetProp.getAlias())
				.append(" ");
			if (controlColumnList.size() - 1 != i) {
				sqlBuilder.append(",");
			}
		}
		sqlBuilder.append("from ").append(parentTableName).append(" ");
		sqlBuilder.append("where ");
		// The ids arrive as String map keys, so they are converted to the parent key's type before
		// binding.
		sqlBuilder.appendIn(pkColumn, convertPkIds(parentPkIdSet, parentPk.getDbType()));

		DB.query(new DBRoute(parentEntryType.getDBRouteKey()), sqlBuilder, new ResultSetHandler<Boolean>() {
			@Override
			public Boolean handle(ResultSet rs) throws SQLException {
				Map<String, List> dataMap = null;
				while (rs.next()) {
					String pkVal = String.valueOf(rs.getObject(pkColumn));
					if (queryPrecisionResultDataMap.get(pkVal) == null) {
						dataMap = new HashMap<String, List>(16);
						queryPrecisionResultDataMap.put(pkVal, dataMap);
					} else {
						dataMap = queryPrecisionResultDataMap.get(pkVal);
					}
					for (PrecisionControlMapping mapping : controlColumnList) {
						// The same skip rule and list shape as queryPrecisionData, keyed by parent
						// row id, so ensurePrecision can use either path's output.
						String val = String.valueOf(rs.getObject(mapping.targetProp.getAlias()));
						if (StringUtils.isNotEmpty(val) && !"0".equals(val) && !"null".equals(val)) {
							List valList = new ArrayList();
							valList.add(mapping.controlProp.getBaseEntityId());
							valList.add(val);
							dataMap.put(mapping.targetProp.getAlias(), valList);
						}
					}
				}
				return true;
			}
		});
	}
	
	/**
	 * 更新父分录数据
	 *
	 * @param parentEntryType 父实体类型
	 * @param parentSummaryColumn 父节点字段映射
	 * @param queryResultDataMap 汇总结果
	 */
	private static void updateParentEntryData(EntityType parentEntryType,
			Entry<String, List<ISimpleProperty>> parentSummaryColumn,
			Map<String, Map<String, Object>> queryResultDataMap) {
		try (EntityTraceSpan span = EntityTracer.create(TRACETYPE_ENTRYSUMMARY, "updateParentEntryData")) {
			if (span.isRealtime()) {
				span.addLocaleTag("parentEntryType", parentEntryType.getName());
			}
			
			ISimpleProperty parentPk = parentEntryType.getPrimaryKey();
			String pkColumn = parentPk.getAlias();
			List<ISimpleProperty> summaryColumnList = parentSummaryColumn.getValue();
			String parentTableName = parentEntryType.getAlias();
			// The parent table name follows the alias + '_' + group rule used on the read side.
			if (StringUtils.isNotBlank(parentSummaryColumn.getKey())) {
				parentTableName = parentTableName + '_' + parentSummaryColumn.getKey();
			}

			// update xxx set fieldA = ? where fentrypk = ?
			StringBuilder sqlBuilder = new StringBuilder();
			sqlBuilder.append("update ").append(parentTableName).append(" ");
			sqlBuilder.append("set ");
			for (int i = 0; i < summaryColumnList.size(); i++) {
				ISimpleProperty columnProperty = summaryColumnList.get(i);
				sqlBuilder.append(columnProperty.getAlias()).append(" = ? ");
				if (summaryColumnList.size() - 1 != i) {
					sqlBuilder.append(",");
				}
			}
			sqlBuilder.append("where ").append(pkColumn).append(" = ?");

			if (span.isRealtime()) {
				span.addLocaleTag("sql", sqlBuilder.toString());
			}

			List<Object[]> paramList = new ArrayList<Object[]>(queryResultDataMap.size());
			SqlParameter[] params = null;
			for (Entry<String, Map<String, Object>> resultDataMap : queryResultDataMap.entrySet()) {
				Map<String, Object> resultData = resultDataMap.getValue();
				Object pkVal = resultDataMap.getKey();
				// Each remaining parent row becomes one parameter array: summed values in SET
				// order, then the parent key.
				if (pkVal == null || StringUtils.isBlank(pkVal.toString())) {
					continue;
				}
				params = new SqlParameter[summaryColumnList.size() + 1];
				int j = 0;
				for (ISimpleProperty columnProperty : summaryColumnList) {
					params[j] = getSqlParameter(columnProperty.getAlias(), columnProperty.getDbType(),
							resultData.get(columnProperty.getAlias()) == null ? "0" : resultData.get(columnProperty.getAlias()).toString());
					j++;
				}
				// The parent key string is parsed back to the parent key's SQL type for the WHERE
				// placeholder.
				params[j] = getSqlParameter(parentPk.getAlias(), parentPk.getDbType(), pkVal.toString());
				paramList.add(params);
			}

			if (CollectionUtils.isEmpty(paramList)) {
				return;
			}

			// 执行更新
			if (span.isRealtime()) {
				span.addLocaleTag("updateCount", paramList.size() + "");
			}
			// The batch runs on the parent entry's route, which can differ from the sub-entry's
			// route used for reading.
			DB.executeBatch(new DBRoute(parentEntryType.getDBRouteKey()), sqlBuilder.toString(), paramList);
		}
	}
}
