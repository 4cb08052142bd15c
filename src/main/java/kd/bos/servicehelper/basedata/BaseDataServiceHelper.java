/*
 * Exposes base-data operations as static calls. Most methods look up IBaseDataService from
 * ServiceFactory on every call and pass their arguments through unchanged; the rest compute
 * results locally from queries. Exchange rates come from bd_exrate_tree: the direct rate is tried
 * first, then the indirect rate stored for the reversed currency pair. Work calendars are resolved
 * by walking up the organisation hierarchy, taking the nearest organisation calendar and
 * overlaying personal calendar days, with the nearest organisation winning each day. Unit
 * conversions search direct, reversed and chained conversion records, cache each answer per thread
 * and tenant, and write newly derived material conversions back to bd_multimeasureunit.
 */
package kd.bos.servicehelper.basedata;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.basedata.cache.BaseDataCtrlCache;
import kd.bos.basedata.query.BasedataGroupManager;
import kd.bos.cache.CacheLoader;
import kd.bos.cache.ThreadCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.db.SqlParameter;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.basedata.AssignQueryResponse;
import kd.bos.entity.basedata.BaseDataResponse;
import kd.bos.entity.basedata.CancelAssignResult;
import kd.bos.entity.datamodel.FmtInfoUtils;
import kd.bos.entity.operate.IOperationResult;
import kd.bos.entity.property.GroupProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.script.annotations.KSMethod;
import kd.bos.script.annotations.KSObject;
import kd.bos.service.IBaseDataService;
import kd.bos.service.ServiceFactory;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.sdk.annotation.ScriptDeprecated;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkService;

/**
 * Holds no instance state, so the instance methods such as getWorkCalendar(Long) can be called on
 * any new instance, as checkWorkCalendarDateType does.
 */
@KSObject
@SdkService(name = "基础数据服务")
public class BaseDataServiceHelper {

	private static final String CREATE_ORG = "createorg";
	private static final String MEASUREUNIT_ID = "measureunitid";
	private static final String MATERIAL_ID = "materialid";
	private static final String BD_MULTIMEASUREUNIT = "bd_multimeasureunit";
	private static final String CONVERT_TYPE = "converttype";
	private static final String DESMUID = "desmuid";
	private static final String SRCMUID = "srcmuid";
	private static final String DENOMINATOR = "denominator";
    private static final String BD_MATERIAL= "bd_material";
	private static final String NUMERATOR = "numerator";
	private static final String INTEGERFIELD = "integerfield";
	/**
	 * Key for the convert type inside the in-memory conversion maps built by getConv and its
	 * helpers. It is distinct from CONVERT_TYPE, the property name set on bd_multimeasureunit
	 * objects.
	 */
	private static final String CONVERT_TYPE1 = "convertType";
	private static final String BASEUNIT = "baseunit";
	/**
	 * Name given to the SqlParameter that carries the convert type in the unit queries; the SQL
	 * text itself uses positional ? markers.
	 */
	private static final String FCONVERT_TYPE = ":fconverttype";
	private static final String PRECISION = "precision";
	private static final String PLUGIN = "plugin";
	private static final String BD_CTRLASSISTDATATYPE = "bd_ctrlassistdatatype";
	/**
	 * Middle part of the ThreadCache key built in getMUConv, so conversion entries do not clash
	 * with other values cached for the thread.
	 */
	private static final String THREAD_CACHE_KEY_UNIT_CONV = "bd_unit_convert_rate";
	private static Log logger = LogFactory.getLog(BaseDataServiceHelper.class);

	/**
	 * Looked up again on every call and never held in a field, so each forwarding method pays one
	 * lookup.
	 */
	private static IBaseDataService getService() {
		return ServiceFactory.getService(IBaseDataService.class);
	}

    /**
     * Keys of the map returned by getExchangeRateMap: QUOTE_TYPE holds the Boolean quote direction
     * and EXCHANGE_RATE the BigDecimal rate, which may be null.
     */
    private static final String EXCHANGE_RATE = "exchangeRate";
    private static final String QUOTE_TYPE = "quoteType";
    /** 基础资料默认控制策略 **/
    public final static String defaultctrlstrategy_entityID = "bd_bddefctrlstrtgy";
    /** 基础资料控制策略 **/
    public final static String bdctrlstrtgy_entityID = "bd_bdctrlstrtgy";
    /** 组织 **/
	public final static String org_entityID = "bos_org";
	/** 业务组织 **/
	public final static String orgBiz_entityID = "bos_org_biz";
	/** 创建组织下管理 **/
	public final static String managestrategy_createOrg = "2" ;
	/** CU下管理 **/
	public final static String managestrategy_cu = "1" ;
	/** 基础资料组织范围控制类型——分配 */
	public final static String ctrltype_assign = "D";
	/** 基础资料组织范围控制类型——共享 */
	public final static String ctrltype_share = "S";
	/** 控制策略——分配CU管理 */
	public final static String ctrlstrategy_cu_assign = "1";
	/** 控制策略——自由分配CU管理 */
	public final static String ctrlstrategy_cu_free_assign = "2";
	/** 控制策略——分配业务单元管理 */
	public final static String ctrlstrategy_ou_assign = "3";
	/** 控制策略——自由分配业务单元管理 */
	public final static String ctrlstrategy_ou_free_assign = "4";
	/** 控制策略——全局共享 */
	public final static String ctrlstrategy_global_share = "5";
	/** 控制策略——CU内共享 */
	public final static String ctrlstrategy_cu_share = "6";
	/** 控制策略——私有 */
	public final static String ctrlstrategy_private = "7";
	public final static String baseDataUseRegSuffix = "UseReg";
	/** 基础资料组织范围制——例外：*/
	public final static String baseDataExcSuffix = "Exc";
	/** 基础资料组织范围制——使用:*/
    public final static String baseDataUseRangeSuffix = "_U";
    
    
	/** 汇率表 **/
    public final static String entityID_exchangeRate = "bd_exrate_tree";
	/** 工作日历 */
	public final static String entityID_workCalendar = "bd_workcalendar";
	/** 功能权限 **/
	public final static String entityID_entityoporgview = "bd_entityoporgview";
	/** 基础实体信息 */
	public final static String entityID_entitymeta = "bos_entitymeta";
	/** 基础资料控制策略视图 */
	public final static String entityID_basedataview = "bd_basedataview";
	/**用户信息*/
	public final static String bos_user_entityID = "bos_user"; 
    private static final String ENTITY_BD_MEASURE_UNIT="bd_measureunits";
	
   	/** 间接汇率转换方式：直接 **/
	public final static String ExRate_CONVERT_MODE_DIRECT = "1";
	/** 间接汇率转换方式：间接 **/
	public final static String ExRate_CONVERT_MODE_INDIRECT = "2";

	/** 核算体系 */
	public final static String BD_ACCOUNTINGSYS = "bd_accountingsys";

	/** 核算基础信息 */
	public final static String BD_ACCOUNTINGSYS_BASE = "bd_accountingsys_base";

	/** 核算视图方案 */
	public final static String BD_ACCOUNTINGSYSVIEWSCH = "bd_accountingsysviewsch";
	
	/** 基础资料常用属性 **/
	public final static String DATA_STATUS = "status";
	public final static String DATA_STATUS_A = "A";
	public final static String DATA_STATUS_B = "B";
	public final static String DATA_STATUS_C = "C";

	/** 组织结构 */
	public final static String ENTITYID_ORG_STRUCTURE = "bos_org_structure";

	/** 精度舍入方式：向上 */
	private static final String PRECISION_MODE_UP = "3";
	/** 精度舍入方式：向下 */
	private static final String PRECISION_MODE_DOWN = "2";

	/** 日期类型：工作日 */
	private static final String DATETYPE_WORKDAY = "1";
	/** 日期类型：半休日 */
	private static final String DATETYPE_HALFRESTDAY = "2";
	/** 日期类型：节假日 */
	private static final String DATETYPE_HOLIDAY = "3";
	/** 日期类型：休息日 */
	private static final String DATETYPE_RESTDAY = "4";

    /**
	 * 获取汇率
	 * 
	 * @param exchangeTableID
	 *            汇率表ID
	 * @param sourceCurrencyID
	 *            源币别ID
	 * @param targetCurrencyID
	 *            目标币别ID
	 * @param date
	 *            兑换日期
	 * @return 汇率
	 */
	public static BigDecimal getExchangeRate(Long exchangeTableID, Long sourceCurrencyID, Long targetCurrencyID,
			Date date) {
		// The direct lookup runs first with the pair as given, and only a null or zero result
		// triggers the second lookup, which swaps the currencies and reads indirectexrate.
		// Example: source 1, target 2 first queries orgcur=1, cur=2 for excval. If that row is
		// missing or holds 0, it queries orgcur=2, cur=1 and returns that row's indirectexrate,
		// which may itself be null.
		// 首先直接汇率兑换 \ 当直接汇率为0时则由间接汇率兑换
		BigDecimal exchangeRate = getExchangeRate(exchangeTableID,sourceCurrencyID,targetCurrencyID,ExRate_CONVERT_MODE_DIRECT,date);
		// compareTo is used rather than equals because BigDecimal.equals also compares scale, so
		// 0.00 would not equal ZERO.
		if(exchangeRate == null || exchangeRate.compareTo(BigDecimal.ZERO) == 0) {
			//间接汇率兑换
			exchangeRate = getExchangeRate(exchangeTableID,targetCurrencyID,sourceCurrencyID,ExRate_CONVERT_MODE_INDIRECT,date);
		}
		return exchangeRate;
	}

	/**
	 * 按兑换方式获取汇率
	 * @param exchangeTableID
	 * @param sourceCurrencyID
	 * @param targetCurrencyID
	 * @param convertMode
	 * @param date
	 * @return exchangeRate
	 */
	public static BigDecimal getExchangeRate(Long exchangeTableID, Long sourceCurrencyID, Long targetCurrencyID,
			String convertMode, Date date) {
		BigDecimal exchangeRate = null;
		// Builds a single ORM query whose filters are all ANDed, so a rate row must match the
		// table, both currencies and enable = "1".
		ORM orm = ORM.create();
		List<QFilter> filterList = new ArrayList<>();
		filterList.add(new QFilter("exctable", "=", exchangeTableID));
		filterList.add(new QFilter("orgcur", "=", sourceCurrencyID));
		filterList.add(new QFilter("cur", "=", targetCurrencyID));
		filterList.add(new QFilter("enable", "=", "1"));
		
		// With no date there is no upper bound on effectdate, so the newest enabled row of any
		// effective date is taken.
		if(date != null){
			filterList.add(new QFilter("effectdate", "<=", date));
		}
		// Expiry checking is switched on per rate table by ExchangeRateService; when it is on,
		// rows already expired at the given date are excluded.
		if(ExchangeRateService.isEnableExchangeRateExpiryDate(exchangeTableID)){
			filterList.add(new QFilter("expirydate", ">=", date));
		}
		String selectFields = "id,excval,indirectexrate";
		// Newest effectdate first with a limit of one, so among the rows effective on the date the
		// most recent one wins.
		String orderBys = "effectdate desc";
		List<DynamicObject> list = orm.query(entityID_exchangeRate, selectFields, filterList.toArray(new QFilter[0]),
				orderBys,1);
		if(list != null && !list.isEmpty()){
			DynamicObject exchangeRateInfo = list.get(0);
			// A switch on a String throws NullPointerException for a null convertMode, but only
			// when a row was found; with no row the method returns null for any mode.
			switch (convertMode) {
			case ExRate_CONVERT_MODE_DIRECT:
				exchangeRate = exchangeRateInfo.getBigDecimal("excval");
				break;
			case ExRate_CONVERT_MODE_INDIRECT:
				exchangeRate = exchangeRateInfo.getBigDecimal("indirectexrate");
				break;
			default:
				break;
			}
		}
		return exchangeRate;
	}
	
	/**
     * 根据源币别、目标币别、汇率类型、兑换日期、标准报价方向，通过汇率服务，以报价方向优先的方式，查询获取报价方向的汇率<br>
     * 非标准报价方向，取得的非报价方向汇率；（使用非报价方向汇率时，金额本币=原币*汇率）
     * 
     * @param originalCurrency 原币币别id
     * @param targetCurrency 目标币别id
     * @param exchangeRateType 汇率类型id
     * @param conversionDate 汇率兑换日期
     * @param quoteType 标准报价方向（true:取本币兑原币汇率；false:取原币兑本币汇率）
     * @return 汇率或null
     */
    public static BigDecimal getExchangeRateByQuoteType(Long originalCurrency, Long targetCurrency,
			Long exchangeRateType, Date conversionDate, boolean quoteType) {
    	// Pure delegation; the quote-direction logic lives in ExchangeRateService.
    	return ExchangeRateService.getExchangeRateByQuoteType(originalCurrency, targetCurrency, exchangeRateType, conversionDate, quoteType);
    }
    
    
    /**
     * 获取是否为标准报价方向及对应报价方向的汇率，勿频繁调用
     * 
     * @param originalCurrency 原币
     * @param targetCurrency 目标币
     * @param exchangeRateType 汇率类型
     * @param conversionDate 汇率兑换日期
     * @return quoteType 标准报价方向
     *         exchangeRate 对应报价方向的汇率
     */
    public static Map<String, Object> getExchangeRateMap(Long originalCurrency, Long targetCurrency,
			Long exchangeRateType, Date conversionDate) {
    	// Makes two separate ExchangeRateService calls. The quote direction is decided first and
    	// then passed into the rate lookup, so the returned rate always belongs to the returned
    	// direction.
    	Map<String, Object> map = new HashMap<>(4);
    	//标准配置
    	boolean quoteType = ExchangeRateService.getRateConversionConfig(originalCurrency, targetCurrency, conversionDate);
    	map.put(QUOTE_TYPE, quoteType);
    	//取标准报价方向兑换的汇率
    	BigDecimal rate = ExchangeRateService.getExchangeRateByQuoteType(originalCurrency, targetCurrency, exchangeRateType, conversionDate, quoteType);
    	map.put(EXCHANGE_RATE, rate);
    	return map;
	}
    
    /**
     * 按规则获取原币相对于本币的报价方向
     * 
     * @param originalCurrency 原币币别id
     * @param targetCurrency 目标币别id
     * @param conversionDate 汇率日期
     * @return true,取原币兑目标币汇率；false,取目标币兑原币汇率。
     */
    public static boolean getRateConversionConfig(Long originalCurrency, Long targetCurrency, Date conversionDate) {
    	return ExchangeRateService.getRateConversionConfig(originalCurrency, targetCurrency, conversionDate);
	}

	/**
	 * 检查汇率表是否可参与汇率计算
	 * 
	 * @param exRateTableId 汇率表ID
	 * @return true-数据完整符合汇率计算规则，false-不完整不能参与汇率计算
	 */
	public static boolean canModifyExchangeRate(Long exRateTableId) {
		return ExchangeRateService.canModifyExchangeRate(exRateTableId);
	}
   /**
    * 服务查看系统参数，是否启用间接汇率
    * @return true：启用间接汇率，false：未启用间接汇率
    */
	public static boolean isEnableIndirectRateConversion() {
		return ExchangeRateService.isEnableIndirectRateConversion();
	}

	// 基础资料表单树分组删除
	@ScriptDeprecated
	public IOperationResult deleteFormGroup(Object[] ids,GroupProp prop){
		// Creates a fresh BasedataGroupManager per call, so nothing is shared between calls.
		BasedataGroupManager manager = new BasedataGroupManager();
		return manager.deleteFormGroup(ids,prop);
	}
	
	// 基础资料表单树操作更新接口
	public boolean treeNodeUpdate(Object currentId, Object newParentId,GroupProp prop){
		BasedataGroupManager manager = new BasedataGroupManager();
		return manager.treeNodeUpdate(currentId, newParentId, prop);
	}

	// 获取适用工作日历
	public DynamicObject getWorkCalendar(Long orgId) {
		// Fresh accumulators are required because getWorkCalendarByOrg fills the map and the list
		// while it recurses. Reusing them across calls would carry one organisation's personal
		// days into another.
		return getWorkCalendarByOrg(orgId, false, null, new HashMap<String, String>(),new LinkedList<DynamicObject>(), null, null);
	}

	/**
	 * 获取机构工作日历
	 * @param orgId 机构编号
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @param dateTypeSet 日期类型集合
	 * @return 过滤了日期类型并且按照日期进行排好序的工作日历
	 */
	public static DynamicObject getWorkCalendar(Long orgId, Date startDate, Date endDate, Set<String> dateTypeSet) {
		// Resolves the calendar for the range, then filters and sorts the dateentry collection of
		// the returned object in place; a null calendar is returned unchanged.
		DynamicObject workCalendar  = getWorkCalendarByOrg(orgId, false, null, new HashMap<String, String>(),new LinkedList<DynamicObject>(), startDate, endDate);
		if (workCalendar != null) {
			DynamicObjectCollection dateentry = workCalendar
					.getDynamicObjectCollection("dateentry");
			if (dateentry != null && !dateentry.isEmpty()) {
				// 剔除不需要的数据
                Iterator<DynamicObject> iterator = dateentry.iterator();
				while (iterator.hasNext()) {
				    DynamicObject object = iterator.next();
                    String datetype = object.getString("datetype");
					// 不在集合中的数据移除
                    if (dateTypeSet != null && !dateTypeSet.contains(datetype)) {
						iterator.remove();
					}
				}
				// 进行排序
				sortCalendar(dateentry);
			}
		}
		return workCalendar;
	}

	/**
	 * 工作日历按照日期正序进行排序
	 * @param workCalendar 工作日历
	 */
	private static void sortCalendar(DynamicObjectCollection workCalendar) {
		// Sorts ascending by workdate millis; every entry must have a non-null workdate or the
		// comparator throws.
		if (workCalendar==null||workCalendar.size()==0)
			return;
		workCalendar.sort((o1, o2) -> {
            long t1 = o1.getDate("workdate").getTime();
            long t2 = o2.getDate("workdate").getTime();
            return Long.compare(t1, t2);
        });
    }

	// 获取适用工作日历(递归)
	private static DynamicObject getWorkCalendarByOrg(Long orgId,
			boolean haveWork, DynamicObject workCalendar,
			Map<String, String> dateMap, List<DynamicObject> personalCalendar,
			Date start, Date end) {
		/*
		 *
		 * a) 尽量使用个人日历
		 * b) 若无个人日历则使用组织日历
		 * c) 通过组织层次递归获取
		 * 
		 */
		// 组装相同条件
		QFilter orgIdFilter = new QFilter(CREATE_ORG, "=", orgId);
		// Walks from orgId up through the first superior at each level. The organisation calendar
		// (isindividuation 0) is taken from the nearest level that has one and is not searched for
		// again once found. Personal calendars (isindividuation 1) are read at every level up to
		// the top. Example: child A has a personal entry for day D of type "1", and its parent B
		// holds the organisation calendar with D of type "3" and E of type "1". The result holds D
		// as type "1" from A and E from B. When both dates are given, the same range filter
		// applies to both queries.
		if(start!=null&&end!=null) {
			QFilter startDate = new QFilter("dateentry.workdate", ">=", start);
			QFilter endDate = new QFilter("dateentry.workdate", "<=", end);
			orgIdFilter.and(startDate).and(endDate);
		}
		// 查询组织匹配日历
		if (!haveWork) {
			// Queried only while no organisation calendar has been found lower in the chain, so a
			// nearer organisation calendar always takes precedence over a parent's.
			QFilter workFilter = new QFilter("isindividuation", "=", "0");
			QFilter[] filters = { orgIdFilter, workFilter };
			workCalendar = BusinessDataServiceHelper
					.loadSingle(entityID_workCalendar, filters);
			// Entries are also trimmed to the range in memory, so neither the organisation days
			// nor the merged result ever hold days outside it.
			if (workCalendar != null) {
				// 如果起始时间不为空，则对数据进行筛选
				filterCalendarDate(workCalendar,start,end);
				haveWork = true;
			}
		}
		// 查询个人匹配日历
		QFilter workFilter = new QFilter("isindividuation", "=", "1");
		QFilter[] filters = { orgIdFilter, workFilter };
		DynamicObject personalWorkCalendar = BusinessDataServiceHelper
				.loadSingle(entityID_workCalendar, filters);
		if (personalWorkCalendar != null) {
			// 如果起始时间不为空，则对数据进行筛选
			filterCalendarDate(personalWorkCalendar,start,end);
			// A new formatter is created per call because SimpleDateFormat is not thread-safe.
			// Keys are day strings, so two entries on the same day with different times count as
			// the same day.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			// 得到个人日历分录
			DynamicObjectCollection dateentry = personalWorkCalendar
					.getDynamicObjectCollection("dateentry");
			String dateKey;
			for (DynamicObject date : dateentry) {
				dateKey = df.format(date.getDate("workdate"));
				// The first writer wins. Levels are visited child before parent, so a personal day
				// defined lower in the hierarchy hides the same day defined higher up.
				if (!dateMap.containsKey(dateKey)) {
					dateMap.put(dateKey, date.getString("datetype"));
					personalCalendar.add(date);
				}
			}
		}

		// Only the first returned superior is followed; the recursion ends at an organisation for
		// which the call returns null or an empty list.
		List<Long> superiorOrgs = OrgUnitServiceHelper.getSuperiorOrgs(
				"01", orgId);
		if (superiorOrgs != null && superiorOrgs.size() > 0)
			return getWorkCalendarByOrg(superiorOrgs.get(0), haveWork, workCalendar,
					dateMap, personalCalendar,start,end);
		else {
			// With no organisation calendar anywhere in the chain, the result is null even when
			// personal days were collected.
			if (!haveWork) {
				return workCalendar;
			}
			// With no personal days anywhere, the organisation calendar is returned as loaded,
			// after range trimming.
			if (personalCalendar.size() == 0) {
				return workCalendar;
			}

			// Personal days go in first, followed by each organisation day whose date key is not
			// in dateMap; the combined collection is not sorted.
			DynamicObjectCollection newWorkCalendar = new DynamicObjectCollection();
			String dateKey;
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			for (DynamicObject date : personalCalendar) {
				newWorkCalendar.add(date);
			}
			// 合并组织日历中个人日历未覆盖的日期
			DynamicObjectCollection orgCalendar = workCalendar
					.getDynamicObjectCollection("dateentry");
			for (DynamicObject date : orgCalendar) {
				dateKey = df.format(date.getDate("workdate"));
				if (!dateMap.containsKey(dateKey)) {
					newWorkCalendar.add(date);
				}
			}
			// 将新的分录数据从新设置到结果数据源上
			workCalendar.set("dateentry", newWorkCalendar);
			return workCalendar;
		}
	}
	
	/**
	 * 对工作日历中的日历天进行筛选
	 */
	private static void filterCalendarDate(DynamicObject calendar,Date start,Date end){
		// Keeps entries whose workdate lies within [start, end], with both ends inclusive and
		// compared to the millisecond; it does nothing unless both bounds are given.
		if(start==null||end==null)
			return;
		DynamicObjectCollection dateentry = calendar.getDynamicObjectCollection("dateentry");
		if (dateentry==null||dateentry.size()==0)
			return;
		Iterator<DynamicObject> iterator = dateentry.iterator();
		while (iterator.hasNext()){
			DynamicObject object = iterator.next();
            Date date = object.getDate("workdate");
			// Every entry must have a non-null workdate, or compareTo throws NullPointerException.
			if(date.compareTo(start) < 0 || date.compareTo(end) > 0) {
				iterator.remove();
			}
		}
	}

	// 获取适用工作日历(建议用于批量查询)
	public Map<Long, DynamicObject> getWorkCalendarBatch(List<Long> orgIds) {
		// Each organisation is resolved independently with its own accumulators, which costs a
		// full upward walk per id. A duplicate id is resolved again and overwrites the same key,
		// and a null list throws NullPointerException.
		Map<Long, DynamicObject> workCalendarMap = new HashMap<Long, DynamicObject>(
				orgIds.size());
		for (Long id : orgIds) {
			workCalendarMap.put(id,
					getWorkCalendarByOrg(id,false, null, new HashMap<String, String>(),new LinkedList<DynamicObject>(), null, null));

		}
		return workCalendarMap;
	}

	// 获取适用工作日历
	public DynamicObject getWorkCalendar(Long orgId, Date startDate, Date endDate) {
		/** 起止日期的时分秒清零，按天比较 */
		startDate = (Date) startDate.clone();
		// Hours, minutes, seconds and milliseconds are cleared (the Date setters work in the
		// default time zone), so the range starts at the beginning of each day.
		startDate.setHours(0);
		startDate.setMinutes(0);
		startDate.setSeconds(0);
		startDate.setTime(startDate.getTime() / 1000 * 1000);
		endDate = (Date) endDate.clone();
		endDate.setHours(0);
		endDate.setMinutes(0);
		endDate.setSeconds(0);
		return getWorkCalendarByOrg(orgId,false, null, new HashMap<String, String>(), new LinkedList<DynamicObject>(),startDate,endDate);
	}
	
	
	@ScriptDeprecated
	public static String getVerifyOrgPropertyName(String entityType,String operationKey)
	{
	    // Forwards to the service with no local logic, as the other single-call methods in this
	    // class do.
	    return getService().getVerifyOrgPropertyName(entityType,operationKey);
	}
	
	/**
	 * 
	 * 获取基础资料实体引用并且组织在创建组织中的查询条件
	 * 
	 * @param entityID
	 * @param orgID
	 *          业务单元ID
	 * @return QFilter
	 */
	@ScriptDeprecated
	public QFilter getBaseDataCreaterOrgFilter(String entityID, Long orgID)
	{
	    // Same as getBaseDataProFilter with the property fixed to createorg.
	    return getBaseDataProFilter(entityID,orgID,CREATE_ORG);
	}
    
    /**
     * 
     * 获取基础资料实体引用并且组织在ID范围内的过滤条件
     * 
     * @param entityID
     * @param orgID
     * @return QFilter
     */
    @ScriptDeprecated
    public static QFilter getBaseDataIdInFilter(String entityID, Long orgID) {
        return getService().getBaseDataIdInFilter(entityID,orgID);
    }
    
    /**
	 * 
	 * 获取基础资料实体引用并且组织在使用组织中，并且过滤创建组织=使用组织的查询条件，即数据是本组织维护的场景
	 * 
	 * @param entityID
	 * @param orgID
	 *          业务单元ID
	 * @return QFilter
	 */
	public static QFilter getBaseDataFilter(String entityID, Long orgID)
	{
	    // The single-organisation overload; the list overload below adds isRemoveDup. Both return
	    // the service's filter unchanged.
	    return getService().getBaseDataFilter(entityID,orgID);
	}
	
	/**
	 * 
	 * 获取基础资料实体引用并且组织在使用组织中，并且过滤创建组织=使用组织或者未审核的查询条件，即数据是本组织维护的场景
	 * 
	 * @param entityID
	 * @param orgId
	 *          业务单元ID
	 * @return QFilter
	 */
	public static QFilter getBaseDataFilterNoAudit(String entityID, Long orgId)
	{
	    return getService().getBaseDataFilterNoAudit(entityID,orgId);
	}
	
	public static QFilter getLookUpListFilter(String entityId, Long orgId,QFilter customFilter)
	{
	    return getService().getLookUpListFilter(entityId, orgId, customFilter);
	}

	/**
	 * 
	 * 获取基础资料实体引用并且组织在使用组织中的查询条件
	 * 
	 * @param entityID
	 * @param orgID
	 *            业务单元ID列表
	 * @param isRemoveDup
	 *            isRemoveDup true 是否去重
	 * @return QFilter
	 */
	public static QFilter getBaseDataFilter(String entityID, List<Long> orgID,boolean isRemoveDup)
	{
	    return getService().getBaseDataFilter(entityID, orgID, isRemoveDup);
	}

	
	/**
	 * 刷新基础资料使用范围
	 * @param entityID 基础资料实体number
	 * @param orgIDList  组织ID列表
	 */
	@ScriptDeprecated
	public static void refreshBaseDataUseRange(String entityID, List<Long> orgIDList)
	{
	    getService().refreshBaseDataUseRange(entityID, orgIDList);
	}
	
	/**
	 * 
	 * 获取基础资料实体引用并且组织在特定属性中的查询条件
	 * 
	 * @param entityID
	 * @param orgID
	 * @param property
	 * @return QFilter
	 */
	@ScriptDeprecated
	public static QFilter getBaseDataProFilter(String entityID, Long orgID,String property)
	{
	    return getService().getBaseDataProFilter(entityID, orgID, property);
	}
	
	
	/**
	 * 
	 * 获取基础资料全局共享下，所有可用组织
	 * 
	 * @param entityType
	 * @return DynamicObjectCollection 组织集合
	 */
	@ScriptDeprecated
	public static DynamicObjectCollection getAllUseOrg(String entityType)
	{
	    return getService().getAllUseOrg(entityType);
	}
	
	
	
	
	/**
	 * These protected getters return fixed strings; getDataBaseUsingTableName returns the same
	 * table name for every entityId.
	 */
	protected String getDataBaseFieldName()
	{
		return "FDataID";
	}

	protected String getUsingOrgFieldName()
	{
		return "fuseorgid";
	}

	protected static String getDataBaseUsingTableName(String entityId)
	{
		return "T_BD_MaterialPurchasUse";
	}
	
	
	/**
	 * 批量分配基础资料
	 * @param entityID
	 * @param dataIDs
	 * @param orgIDs
	 */
	@Deprecated
	public static Map<Long,List<Long>> batchAssign(String entityID, List<Long> dataIDs,List<Long> orgIDs){
	    
	    // Keeps the older return shape by flattening the service's nested map to the key set of
	    // each inner map, dropping the string values.
	    
	    Map<Long, Map<Long, String>> map = getService().batchAssign(entityID, dataIDs, orgIDs);
	    
	    // Each outer key maps to a list of its inner map's keys, in that key set's iteration
	    // order. Example: {10 → {200 → "a", 201 → "b"}} becomes {10 → [200, 201]} in some order. A
	    // null service result throws NullPointerException at map.size().
	    Map<Long,List<Long>>  newMap = new HashMap<Long,List<Long>>(map.size());
	    Set<Long> set;
	    for(Map.Entry<Long, Map<Long, String>> entry : map.entrySet()){
	        set = entry.getValue().keySet();
	        List<Long> orgIds = new ArrayList<Long>(set);
	        newMap.put(entry.getKey(),orgIds);
	    }

	    return newMap;
	}
	
	/**
	 * 批量分配基础资料
	 * 
	 * @param entityID
	 * @param dataIDs
	 * @param orgIDs
	 * @param assignOrgID
	 */
	@Deprecated
	public static Map<Long,List<Long>> batchAssign(String entityID,Long assignOrgID, List<Long> dataIDs, List<Long> orgIDs)
	{
	    // Applies the same flattening as the overload above, passing the assigning organisation
	    // through.
	    Map<Long, Map<Long, String>> map = getService().batchAssign(entityID, assignOrgID, dataIDs, orgIDs);
	    
	    Map<Long,List<Long>>  newMap = new HashMap<Long,List<Long>>(map.size());
	    Set<Long> set;
	    for(Map.Entry<Long, Map<Long, String>> entry : map.entrySet()){
	        set = entry.getValue().keySet();
	        List<Long> orgIds = new ArrayList<Long>(set);
	        newMap.put(entry.getKey(),orgIds);
	    }

	    return newMap;	    
		
	}

	@Deprecated
    @ScriptDeprecated
	public static  Map<Long,Map<Long,String>> batchAssignWithDetail(String entityID, List<Long> dataIDs, List<Long> orgIDs)
	{
		// Returns the service's nested map without flattening.
		return getService().batchAssign(entityID, dataIDs, orgIDs);
	}
    @Deprecated
    @ScriptDeprecated
	public static  Map<Long,Map<Long,String>> batchAssignWithDetail(String entityID, Long assignOrgID, List<Long> dataIDs, List<Long> orgIDs)
	{
		return getService().batchAssign(entityID, assignOrgID,dataIDs, orgIDs);
	}

	@Deprecated
	@ScriptDeprecated
	public void batchUnAssign(String entityID, Long dataIDs[], Long orgIDs[]) {
		
	}

	/**
	 * 处理禁用/反禁用
	 * 
	 * @param entityID
	 * @param objs
	 */
	@ScriptDeprecated
	public static void handleDisable(String entityID, DynamicObject[] objs)
	{
	    getService().handleDisable(entityID, objs);
	}

	/**
	 * 处理启用
	 * 
	 * @param entityID
	 * @param objs
	 * @return false-修改BillStatus不成功,流程不往续走
	 */
	@ScriptDeprecated
	public static boolean handleEnable(String entityID, DynamicObject[] objs)
	{
	    return getService().handleEnable(entityID, objs);
	}

	
	/**
	 * 
	 * 获取要分配到一个组织的使用组织
	 * 
	 * @param dataInfo
	 * @param orgID
	 *          分配组织ID
	 * @param createorgId
	 *            创建组织ID
	 * @return List Long
	 */
	@ScriptDeprecated
	public static List<Long> getAssignUseOrgSet(DynamicObject dataInfo, Long orgID,Long createorgId)
	{
	    return getService().getAssignUseOrgSet(dataInfo, orgID, createorgId);
	}

	
	
	@ScriptDeprecated
	public static void baseDataAssignHandler(DynamicObject dataInfo, Long orgID, Long createorgId)
	{
	    getService().baseDataAssignHandler(dataInfo, orgID, createorgId);
	}

	
	@ScriptDeprecated
	public static void baseDataAddnewHandler(DynamicObject dataInfo,Long createOrgID)
	{
	    getService().baseDataAddnewHandler(dataInfo, createOrgID);
	}
	
	public static void baseDataAddnewHandler(DynamicObject[] objs)
	{
	    getService().baseDataAddnewHandler(objs);
	}
	
	
	@ScriptDeprecated
	public static void baseDataOrgChangeHandler(DynamicObject dataInfo)
	{
	    getService().baseDataOrgChangeHandler(dataInfo);
	    
	}
	
	@ScriptDeprecated
	public static void baseDataSubmitHandler(DynamicObject dataInfo, Long createOrgID)
	{
	    getService().baseDataSubmitHandler(dataInfo, createOrgID);
	}

	@ScriptDeprecated
	public static void baseDataSubmitHandler(DynamicObject[] datas)
	{
	    getService().baseDataSubmitHandler(datas);
	}
	
	@ScriptDeprecated
	public static void baseDataAuditHandler(DynamicObject dataInfo, Long createOrgID)
	{
	    getService().baseDataAuditHandler(dataInfo, createOrgID);
	}
	
	public static void baseDataAuditHandler(DynamicObject[] datas)
	{
	    getService().baseDataAuditHandler(datas);
	}
	
	@ScriptDeprecated
	public static void baseDataCtrlChangeHandler(DynamicObject dataInfo)
	{
	    getService().baseDataCtrlChangeHandler(dataInfo);
	}


	/**
	 * CU、管理组织、使用组织变更修改（含反审核）--适用于输入多个基础资料对象
	 * 
	 * @param dataInfoList 基础资料对象列表，输入前查询出表字段，字段个数少（建议基础资料：名称、编码信息），影响效率
	 */
	@ScriptDeprecated
	public static void baseDataCtrlChangeHandler(List<DynamicObject> dataInfoList)
	{
	    getService().baseDataCtrlChangeHandler(dataInfoList);
	}
	
	
	@ScriptDeprecated
	public static void clearCache(DynamicObject dataInfo)
	{
	    getService().clearCache(dataInfo);
	}
	
	
	@ScriptDeprecated
	public static void clearCache(DynamicObject[] datas)
	{
	    getService().clearCache(datas);
	}
	


	public static DynamicObject getDefaultCtrlStrtgy(String entityID)
	{
	    return getService().getDefaultCtrlStrtgy(entityID);
	}
	
	public static DynamicObject getCtrlview(String entityID)
	{
	    return getService().getCtrlview(entityID);
	}
	public static void baseDataDeleteHandler(DynamicObject[] dataInfos)
	{
	    getService().baseDataDeleteHandler(dataInfos);
	}
	
	/**
	 * 创建组织和组织使用信息删除
	 * 
	 */
	@ScriptDeprecated
	public static void baseDataDeleteHandler(DynamicObject dataInfo, Long orgID)
	{
	    getService().baseDataDeleteHandler(dataInfo, orgID);
	}

	@ScriptDeprecated
	public static void orgAddnewHandler(Long orgId){
		getService().orgAddnewHandler(orgId);
	}

	@ScriptDeprecated
	public static void orgAddnewHandler(Long orgViewId, List<Long> orgs){
		getService().orgAddnewHandler(orgViewId, orgs);
	}

	/**
	 * 处理多组织控制，包括管理组织和使用组织的变更
	 * @param dataInfo 基础资料的相关信息，包括id、number、name、createOrg
	 */
	public static void handleManageOrg(DynamicObject dataInfo)
	{
	    getService().handleManageOrg(dataInfo);
	}

	@ScriptDeprecated
	public static DynamicObject getCtrlStrtgy(DynamicObject dataObj)
	{
	    return getService().getCtrlStrtgy(dataObj);
	}

	@Deprecated
	@ScriptDeprecated
	public String getWorkCalendarVersion(Long orgId){
		return null;
	}
	/**
	 * 检验组织中日期类型是否符合要求
	 * @param orgId     机构
	 * @param date      日期
	 * @param dateType  日期目标类型
	 * @return true 匹配  false 未匹配
	 */
	public static boolean checkWorkCalendarDateType(Long orgId,Date date,String dateType) {
		// A missing organisation, date or date type gives false before any query runs.
		if(null==orgId || null==date || StringUtils.isEmpty(dateType)){
			return false;
		}
		BaseDataServiceHelper baseDataServiceHelper = new BaseDataServiceHelper();
		// Resolves the full calendar, with no date range, on every call, including the upward walk
		// through the organisation chain. Checking many dates this way repeats all of those
		// queries.
		DynamicObject workCalendar = baseDataServiceHelper.getWorkCalendar(orgId);
		if (workCalendar == null) {
			return false;
		}
		// Maps a day string to its date type; when two entries share a day, the later one in the
		// collection replaces the earlier.
		Map<String, String> dateMap = new HashMap<String, String>();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		DynamicObjectCollection dateentry = workCalendar.getDynamicObjectCollection("dateentry");
		if(null != dateentry && dateentry.size() >0 ){
			for(DynamicObject obj : dateentry){
				dateMap.put(df.format(obj.getDate("workdate")), obj.getString("datetype"));
			}
		}
		// A day absent from the calendar maps to null, so the result is false rather than an
		// exception.
		return dateType.equals(dateMap.get(df.format(date)));

	}

	/**
	 * 数据是否工作日
	 * @param orgId  机构
	 * @param date   时间
	 * @return true 是  false 否
	 */
	public static boolean isWorkDay(Long orgId,Date date){
		// Runs the same check with DATETYPE_WORKDAY; isRestDay, isWeekendDay and isHalfWorkDay
		// differ only in the constant passed.
		return checkWorkCalendarDateType(orgId,date,DATETYPE_WORKDAY);
	}

	/**
	 * 数据是否休息日
	 * @param orgId  机构
	 * @param date   时间
	 * @return true 是  false 否
	 */
	public static boolean isRestDay(Long orgId,Date date){
		return checkWorkCalendarDateType(orgId,date,DATETYPE_RESTDAY);
	}

	/**
	 * 数据是否周末
	 * @param orgId  机构
	 * @param date   时间
	 * @return true 是  false 否
	 */
	public static boolean isWeekendDay(Long orgId,Date date){
		// Compares against DATETYPE_HOLIDAY.
		return checkWorkCalendarDateType(orgId,date,DATETYPE_HOLIDAY);
	}

	/**
	 * 数据是否半个工作日
	 * @param orgId  机构
	 * @param date   时间
	 * @return true 是  false 否
	 */
	public static boolean isHalfWorkDay(Long orgId,Date date){
		return checkWorkCalendarDateType(orgId,date,DATETYPE_HALFRESTDAY);
	}

	/**
	 * 获取两日期间的节假日N天(N>=0)（开始日期及结束日期皆为双向包含）
	 * @param orgId 运营主体id
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @return int 非正常返回 负数
	 */
	@ScriptDeprecated
	@Deprecated
	public int getCalHolidays(Long orgId, Date startDate, Date endDate){
		return 0;
	}
	/**
	 * 获取两个日期之间的休息日N天(N>=0)（开始日期及结束日期皆为双向包含）
	 * @param orgId 运营主体id
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @return int 非正常返回 负数
	 */
	@ScriptDeprecated
	@Deprecated
	public int getCalRestDays(Long orgId, Date startDate, Date endDate){
		return 0;
	}
	/**
	 * 获取两个日期之间的工作日N天(N>=0)（开始日期及结束日期皆为双向包含）
	 * @param orgId 运营主体id
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @return int 非正常返回 负数
	 */
	@Deprecated
	@ScriptDeprecated
	public int getCalWorkDays(Long orgId, Date startDate, Date endDate){
		return 0;
	}
	/**
	 * 检测指定工作日是否为半个节假日
	 * @param orgId
	 * @param date
	 * @return true为半个节假日
	 */
	@Deprecated
	@ScriptDeprecated
	public Boolean isHalfHolidays(Long orgId, Date date){
		return null;
	}
	
	@ScriptDeprecated
	public static boolean handleModify(DynamicObject dataInfo)
	{
	    return getService().handleModify(dataInfo);
	}
	
	@ScriptDeprecated
	public static void saveBaseDataExc(DynamicObject dataInfo,Long dataPk ,Long createOrgID, List<Long> orgList)
	{
	    getService().saveBaseDataExc(dataInfo,dataPk, createOrgID, orgList);
	}
	
	@ScriptDeprecated
	public static List<Long> getAssignDesOrgs(Long srcOrgID, String ctrlType, Long orgViewID)
	{
	    return getService().getAssignDesOrgs(srcOrgID, ctrlType, orgViewID);
	}

	//获取创建组织，多组织基础资料设置分配到的所有业务单元
	public static List<Long> getCreateOrgList(String entity, String appid) {
		return getService().getCreateOrgList(entity,appid);
	}
	
	//获取当前登录组织所在的全部树形
	public static List<Long> getCreateOrgList(String entity) {
		return getService().getCreateOrgList(entity);
	}

	/**
	 * 获取bd_ctrlorg基础资料控制
	 * @param entity
	 * @return List<Long>
	 */
	@ScriptDeprecated
	public static List<Long> getBdCtrlOrgs(String entity){
		return getService().getBdCtrlOrgs(entity);
	}

	/**
	 * 获取组织对应的控制策略
	 * @param entity 基础资料标识
	 * @param createOrg 创建组织标识
	 * @return
	 */
	@ScriptDeprecated
	public static String getBdCtrlStrgy(String entity,String createOrg){
		return getService().getBdCtrlStrgy(entity,createOrg);
	}

	/**
	 * 批量获取组织对应的控制策略
	 * @param entity 基础资料标识
	 * @param createOrgs 创建组织标识
	 * @return
	 */
	public static Map<String,String> getBdCtrlStrgyBatch(String entity,List<Long> createOrgs){
		return getService().getBdCtrlStrgyBatch(entity,createOrgs);
	}
	/**
	 * ctrl_cu_assign_ou函数名组织
	 * @param entity 
	 * @return
	 */
	@ScriptDeprecated
	public static String getUseOrgFunc(String entity){
		return getService().getUseOrgFunc(entity);
	}

	/**
	 * 根据实体标识获取实体应用的视图方案号码
	 * @param entity
	 * @return
	 */
	public static String getCtrlStgyViewSchema(String entity){
		return getService().getCtrlStgyViewSchema(entity);
	}
	@ScriptDeprecated
	public static Boolean chectDuplicate(String entityType,Map<String,String> chectProperties,Long orgID,Long dataID){
		return getService().chectDuplicate( entityType, chectProperties, orgID, dataID);
	}
	@ScriptDeprecated
	public static Boolean chectDuplicate(String entityType,Long orgID,List numberList){
		return getService().chectDuplicate(entityType,orgID,numberList);
	}
	/**
	 * Reads every field of the bd_multimeasureunit row for this material and unit.
	 */
	public static DynamicObject getMaterialMU(Long materialId, Long muId) {
		QFilter[] filters = { new QFilter(MATERIAL_ID,"=", materialId),
				new QFilter(MEASUREUNIT_ID,"=", muId) };
		return QueryServiceHelper.queryOne(BD_MULTIMEASUREUNIT, "*", filters);
	}

	public static String getMaterialMUConvertType(Long materialId, Long muId) {
		String convertType=null;
		DynamicObject mu=getMaterialMU(materialId,muId);
		// The result stays null when no row is returned for this material and unit.
		if(mu!=null) {
			convertType=mu.getString(CONVERT_TYPE);
		}
		return convertType;
	}

	public static  List<Long> getAssistMUListResult(Long materialId, Long srcmuId, String convertType) {
		// A non-empty convertType other than "1" or "2" is rejected with an empty list; null or
		// empty is passed on to the queries as the parameter value.
		if(!"".equals(convertType) && null!=convertType && !"1".equals(convertType) && !"2".equals(convertType)) {
			logger.info("换算类型参数异常!");
			return new ArrayList(1);
		}
		// Both queries use the same convertType, so only conversions of that type take part in the
		// search.
		List<Map<String, Long>> allUnitList = getUnitList(convertType);
		List<Map<String, Long>> multiUnitList = getMultiUnitList(materialId, convertType);
		// Mirroring lets the forward-only search in getUnitForWardRec follow every conversion in
		// both directions. The mirrored global list and the mirrored material list are both
		// appended to allUnitList.
		List<Map<String, Long>> allUnitMirroredList = mirroredCopy(allUnitList);
		allUnitList.addAll(allUnitMirroredList);
		List<Map<String, Long>> multiUnitMirroredList = mirroredCopy(multiUnitList);
		allUnitList.addAll(multiUnitMirroredList);

		// multiUnitList is passed separately because getAssistMUList reads its rows under the
		// measureunitid and baseunit keys.
		List<Long> assistMUListResult = getAssistMUList(srcmuId, allUnitList, multiUnitList);
		// The source unit is always in the result, even when no conversion reaches it.
		if(!assistMUListResult.contains(srcmuId)){
			assistMUListResult.add(srcmuId);
		}
		return assistMUListResult;
	}

	/**
	 * Returns a new list in which each entry swaps srcmuid with desmuid and numerator with
	 * denominator; keys other than those four are not copied. Example: {srcmuid 5, desmuid 7,
	 * numerator 1, denominator 1000} becomes {srcmuid 7, desmuid 5, numerator 1000, denominator
	 * 1}.
	 */
	private static List<Map<String, Long>> mirroredCopy(List<Map<String, Long>> allUnitList){
		List<Map<String, Long>> allUnitMirroredList = new ArrayList<Map<String, Long>>(allUnitList.size());
		Map<String, Long> newMap = null;
		for (Map<String, Long> map : allUnitList) {
			newMap = new HashMap<String, Long>();
			newMap.put(DESMUID, map.get(SRCMUID));
			newMap.put(SRCMUID, map.get(DESMUID));
			newMap.put(NUMERATOR, map.get(DENOMINATOR));
			newMap.put(DENOMINATOR, map.get(NUMERATOR));
			allUnitMirroredList.add(newMap);
		}
		return allUnitMirroredList;
	}

	/**
	 * Produces one map per t_bd_measureunitconv conversion of the given type, keyed by the column
	 * aliases.
	 */
	private static List<Map<String, Long>> getUnitList(String convertType){
		List<Map<String, Long>> unitList = new ArrayList<Map<String, Long>>(16);
		StringBuilder sql = null;
		SqlParameter[] params;
		// 换算类型查询条件
		StringBuffer convertTypeSql = new StringBuffer(" u.fconverttype=? ");
		SqlParameter param = new SqlParameter(FCONVERT_TYPE, java.sql.Types.VARCHAR,convertType);
		params = new SqlParameter[]{param};
		sql = new StringBuilder("select fdesmuid as desmuid,fsrcmuid as srcmuid,fnumerator as numerator,")
				.append("fdenominator as denominator from t_bd_measureunitconv u where ").append(convertTypeSql);
		unitList = DB.query(DBRoute.basedata, sql.toString(), params, new ResultSetHandler<List<Map<String, Long>>>() {
			@Override
			public List<Map<String, Long>> handle(ResultSet rs) throws SQLException {
				List<Map<String, Long>> searchList = new ArrayList<Map<String, Long>>(16);
				Map<String, Long> map = null;
				// ResultSet.getLong returns 0 for SQL NULL, so a missing column value becomes 0
				// rather than null in the map.
				while (rs.next()) {
					map = new HashMap<String, Long>(4);
					map.put(DESMUID,rs.getLong(DESMUID));
					map.put(SRCMUID,rs.getLong(SRCMUID));
					map.put(NUMERATOR,rs.getLong(NUMERATOR));
					map.put(DENOMINATOR,rs.getLong(DENOMINATOR));
					searchList.add(map);
				}
				return searchList;
			}
		});
		return unitList;
	}

	/**
	 * Reads the material's unit rows together with the material's base unit; each map holds
	 * baseunit, measureunitid, numerator and denominator, and the unit pair again as srcmuid
	 * (base unit) and desmuid (the row's unit) for the mirrored edges.
	 */
	private static List<Map<String, Long>> getMultiUnitList(Long materialId, String convertType){
		List<Map<String, Long>> multiUnitList = new ArrayList<Map<String, Long>>(16);
		StringBuilder sql = null;
		SqlParameter[] params;
		// 换算类型查询条件
		StringBuffer convertTypeSql = new StringBuffer(" u.fconverttype=? ");
		StringBuffer materialSql = new StringBuffer(" and m.fid=? ");
		SqlParameter paramA = new SqlParameter(FCONVERT_TYPE, java.sql.Types.VARCHAR,convertType);
		SqlParameter paramB = new SqlParameter(":fid", java.sql.Types.VARCHAR,materialId);
		// Parameter order must follow the order of the ? markers: converttype first, then the
		// material id.
		params = new SqlParameter[]{paramA,paramB};
		sql = new StringBuilder(" select m.fbaseunit as baseunit , u.fmeasureunitid as measureunitid ,")
				.append(" u.fdenominator as denominator, u.fnumerator as numerator ")
				.append(" from t_bd_multimeasureunit u left join t_bd_material m on u.fmaterialid = m.fid")
				.append(" where ").append(convertTypeSql).append(materialSql);
		multiUnitList = DB.query(DBRoute.basedata, sql.toString(), params, new ResultSetHandler<List<Map<String, Long>>>() {
			@Override
			public List<Map<String, Long>> handle(ResultSet rs) throws SQLException {
				List<Map<String, Long>> searchList = new ArrayList<Map<String, Long>>(16);
				while (rs.next()) {
					Map<String, Long> map = new HashMap<String, Long>(4);
					map.put(BASEUNIT, rs.getLong(BASEUNIT));
					map.put(SRCMUID, rs.getLong(BASEUNIT));
					map.put(DESMUID, rs.getLong(MEASUREUNIT_ID));
					map.put(MEASUREUNIT_ID, rs.getLong(MEASUREUNIT_ID));
					map.put(NUMERATOR, rs.getLong(NUMERATOR));
					map.put(DENOMINATOR, rs.getLong(DENOMINATOR));
					searchList.add(map);
				}
				return searchList;
			}
		});
		return multiUnitList;
	}

	/**
	 * 
	 * @desc:根据是否启用多辅助计量单位，控制返回的集合是全部关联单位还是物料的计量单位
	 * @parameter materialId 物料编码,srcmuId 物料的基本单位，convertType 类型,isAllAssistUnit 是否是全辅助计量单位
	 * @return List<Long>
	 */
	public static List<Long> getAssistMUListResult(Long materialId,Long srcmuId, String convertType, Boolean isAllAssistUnit) {
		// A null isAllAssistUnit throws NullPointerException on unboxing.
		if(isAllAssistUnit){
			return getAssistMUListResult(materialId,srcmuId, convertType);
		}else{
			return getOnlyMaterialUnitList(materialId,srcmuId, convertType);
		}

	}

	/***
	 * 不启用多辅助计量单位 只加载物料的计量单位
	 *
	 * @param materialId 物料编码
	 * @return
	 */
	private static List<Long> getOnlyMaterialUnitList(Long materialId,Long srcmuId,String convertType) {
		// Here the material id comes first and the convert type second, matching this query's ?
		// order, which is the reverse of getMultiUnitList.
		SqlParameter materialIdParam = new SqlParameter(":fid", java.sql.Types.VARCHAR, materialId);
		SqlParameter convertTypeParam = new SqlParameter(FCONVERT_TYPE, java.sql.Types.VARCHAR, convertType);
		SqlParameter[] materalUnitParams = new SqlParameter[]{materialIdParam,convertTypeParam};
		StringBuilder sql = new StringBuilder(" select u.fmeasureunitid as unitId ")
				.append(" from t_bd_multimeasureunit u left join t_bd_material m on u.fmaterialid = m.fid ")
				.append(" where m.fid = ? and u.fconverttype= ? ");
		List<Long> materialUnitList = DB.query(DBRoute.basedata, sql.toString(),  materalUnitParams, new ResultSetHandler<List<Long>>() {
			@Override
			public List<Long> handle(ResultSet rs) throws SQLException {
				// Unit ids are collected in the order the query returns them.
				List<Long> materialUnitList = new LinkedList<Long>();
				while (rs.next()) {
					Long unitId = rs.getLong("unitId");
					materialUnitList.add(unitId);
				}
				return materialUnitList;
			}
		});

		// The source unit is appended last when the material rows do not include it.
		if(!materialUnitList.contains(srcmuId)){
			materialUnitList .add(srcmuId);
		}
		return materialUnitList;
	}

	/**
	 * For every material unit row, collects the units reachable from that unit, plus the unit
	 * itself and the material's base unit, then everything reachable from srcmuId. The set removes
	 * duplicates. The LinkedHashSet copy keeps the HashSet's iteration order, so the returned
	 * order is not insertion order.
	 */
	private static List<Long> getAssistMUList(Long srcmuId, List<Map<String, Long>> allUnitList, List<Map<String, Long>> multiUnitList) {
		Set<Long> resultList = new HashSet<Long>(16);
		Long measureunitid;
		Long baseunit;
		for (Map<String, Long> map : multiUnitList) {
			measureunitid = map.get(MEASUREUNIT_ID);
			baseunit = map.get(BASEUNIT);
			resultList = getUnitForWardRec(measureunitid, allUnitList, resultList);
			resultList.add(measureunitid);
			resultList.add(baseunit);
		}
		resultList = getUnitForWardRec(srcmuId, allUnitList, resultList);
		return new ArrayList(new LinkedHashSet(resultList));
	}

	/**
	 * Performs a depth-first search over srcmuid → desmuid edges. Set.add returning false marks a
	 * visited unit, which stops the recursion on the cycles that mirroring creates. Example with
	 * edges 1→2, 2→1, 2→3, 3→2, starting from 1: adds 2; from 2 adds 1; from 1 finds 2 already
	 * present; back in 2 adds 3; from 3 finds 2 present. The result is {1, 2, 3}. The starting
	 * unit is included only when some cycle leads back to it.
	 */
	private static Set<Long> getUnitForWardRec(Long srcId, List<Map<String, Long>> allUnitList, Set<Long> resultList) {
		for (Map<String, Long> map : allUnitList) {
			Long desmuid = map.get(DESMUID);
			Long srcmuid = map.get(SRCMUID);
			// 递归收集由srcId可换算到的目标单位
			if (null != srcmuid && null != srcId && srcmuid.equals(srcId)) {
				if (resultList.add(desmuid)) {
					getUnitForWardRec(desmuid, allUnitList, resultList);
				}
			}
		}
		return resultList;
	}

	/**
	 * 批量获取物料单位换算关系
	 * 
	 * @param params
	 * @return
	 */
	public static DynamicObject[] getMUConv(List<Map<String, Long>> params) {
		// Null or empty input returns null rather than an empty array. Otherwise the array is
		// index-aligned with params and holds null where no conversion exists; each map is read
		// under the keys "materialId", "srcmuid" and "desmuid".
		if (params != null && params.size() != 0) {
			DynamicObject unitconv[] = new DynamicObject[params.size()];
			Long materialId;
			Long srcmuid;
			Long desmuid;
			int i = 0;
			for (Map<String, Long> param : params) {
				materialId = param.get("materialId");
				srcmuid = param.get(SRCMUID);
				desmuid = param.get(DESMUID);
				unitconv[i] = getMUConv(materialId, srcmuid, desmuid);
				i++;
			}
			return unitconv;
		}
		return null;
	}

	// source(origin) measureunit-> desmu(distin) measureunit
	public static DynamicObject getMUConv(Long materialId, Long srcmuid, Long desmuid) {
		// Taken when either unit is null or the two differ. Nulls then throw, so only two distinct
		// non-null units reach the cached lookup, and equal units fall through to the identity
		// conversion at the end.
		if (srcmuid == null || desmuid == null || !srcmuid.equals(desmuid)) {
			if (null == srcmuid) {
				throw new NullPointerException();
			}
			if (null == desmuid) {
				throw new NullPointerException();
			}
			// Key example: tenant "t1", material 10, source 5, target 7 gives
			// "t1_bd_unit_convert_rate_10_5_7". The conversions 5→7 and 7→5 are cached separately.
			String threadCacheKey = String.format("%s_%s_%s_%s_%s", RequestContext.get().getTenantCode(), THREAD_CACHE_KEY_UNIT_CONV, materialId, srcmuid, desmuid);
			// The loader runs only on a cache miss. A missing conversion is cached as a
			// NullUnitConv placeholder, so repeated misses in the same thread do not query again.
			DynamicObject cacheUnitConv = ThreadCache.get(threadCacheKey, new CacheLoader<DynamicObject>() {
				public DynamicObject load() {
					Map<String, Long> map  =getConv(materialId,srcmuid,desmuid);
					// Returns a placeholder instead of null so that the miss itself is cached; it
					// is turned back into null below.
					if(null==map)
						return new NullUnitConv();
					DynamicObject unitconv;
					Long srcId;
					Long desId;
					int numerator;
					int denominator;
					unitconv = BusinessDataServiceHelper.newDynamicObject(BD_MULTIMEASUREUNIT);
					unitconv.set(MATERIAL_ID, materialId);
					unitconv.set(CONVERT_TYPE, map.get(CONVERT_TYPE1));
					// srcId and desId follow the requested direction, as the numerator and
					// denominator do, also when getConv matched a record in reverse.
					srcId = srcmuid;
					desId = desmuid;
					// Reduces the ratio by its greatest common divisor before storing it as int.
					// Example: numerator 1000 and denominator 10 give divisor 10, so 100/1 is
					// stored. Values outside int range make Integer.parseInt throw
					// NumberFormatException, and a 0/0 ratio gives divisor 0 and an
					// ArithmeticException.
					long maxComDiv = getMaxComDiv(map.get(NUMERATOR), map.get(DENOMINATOR));
					long lDenominator = map.get(DENOMINATOR) / maxComDiv;
					long lNumerator = map.get(NUMERATOR) / maxComDiv;
					numerator = Integer.parseInt(String.valueOf(lNumerator));
					denominator = Integer.parseInt(String.valueOf(lDenominator));
					// 指定物料时，按物料基本单位确定计量单位
					if(materialId!=-1l) {
						DynamicObject material = BusinessDataServiceHelper.loadSingleFromCache(materialId, BD_MATERIAL, BASEUNIT);
						if(null!=material) {
							// measureunitid receives whichever unit of the pair is not the
							// material's base unit; when neither is the base unit, it stays unset.
							unitconv.set(INTEGERFIELD, 0);
							if (srcmuid.longValue() == ((DynamicObject)material.get(BASEUNIT)).getLong("id")) {
								unitconv.set(MEASUREUNIT_ID, desId);
							} else if (desmuid.longValue() == ((DynamicObject)material.get(BASEUNIT)).getLong("id")) {
								unitconv.set(MEASUREUNIT_ID, srcId);
							}
						}
					}
					unitconv.set(NUMERATOR, numerator);
					unitconv.set(DENOMINATOR, denominator);
					return unitconv;
				}
			});
			// Every caller of getMUConv sees null, never the placeholder.
			if (cacheUnitConv instanceof NullUnitConv) {
				return null;
			}
			return cacheUnitConv;
		} else {
			// Builds the identity conversion for equal units fresh each time, with no query or
			// cache: type 1 and ratio 1/1.
			DynamicObject measureunitconv = BusinessDataServiceHelper.newDynamicObject("bd_measureunitconv");
			measureunitconv.set(SRCMUID, srcmuid);
			measureunitconv.set(DESMUID, desmuid);
			measureunitconv.set(CONVERT_TYPE, 1);
			measureunitconv.set(NUMERATOR, 1);
			measureunitconv.set(DENOMINATOR, 1);
			return measureunitconv;
		}
	}

	@ScriptDeprecated
	public static List<Long> getDescMU(Long materialId, Long srcMUid) {
		return null;
	}

	/**
	 * 获取单位换算关系
	 * @param materialId
	 * @param srcmuid
	 * @param desmuid
	 * @return
	 */
	private static Map<String,Long> getConv(Long materialId,Long srcmuid,Long desmuid){
		List<Map<String, Long>> resultList=null;
		Map<String, Long> resultMap=null;
		// A materialId of -1 searches only bd_measureunitconv; any other id searches the
		// material's own rows first and falls back to all conversions.
		if(materialId.longValue()==-1) {
			// 全转换单位转换关系查询
			resultList = getAllMeasureUnitConvFromCache();
			if (null == resultList)
				throw new NullPointerException();
			// Adds the mirror of every record so that getConvRec and indirectConv can walk both
			// directions.
			resultList = combindResultList(resultList,null);
			if (resultList.size() > 0) {
				resultMap = getConvRec(srcmuid, desmuid, resultList);
			}
		}else {
			// 多标准单位转换关系查询
			resultList = getMultiMeasureUnitConvFromCache(materialId);
			// Material rows all point at the base unit, so this loop finds only a direct unit↔base
			// conversion; a reverse match returns a new map with numerator and denominator
			// swapped.
			if (resultList.size() > 0) {
				for (Map<String, Long> map : resultList) {
					// Long.equals compares ids by value, so boxed ids from different sources still
					// match.
					if (srcmuid.equals(map.get(SRCMUID)) && desmuid.equals( map.get(DESMUID))) {
						resultMap = map;
						return resultMap;
					} else if (srcmuid.equals(map.get(DESMUID)) && desmuid.equals(map.get(SRCMUID))) {
						resultMap = new HashMap<String, Long>(5);
						resultMap.put(DESMUID, map.get(DESMUID));
						resultMap.put(SRCMUID, map.get(SRCMUID));
						resultMap.put(NUMERATOR, map.get(DENOMINATOR));
						resultMap.put(DENOMINATOR, map.get(NUMERATOR));
						resultMap.put(CONVERT_TYPE1, map.get(CONVERT_TYPE1));
						return resultMap;
					}
				}
			}

			// 找不到就到全转换单位转换关系中去找
			if (null==resultMap) {
				// The fallback search joins the global conversions with the material's rows.
				// combindResultList appends to and returns its first argument, here a fresh list
				// from getAllMeasureUnitConvFromCache.
				List<Map<String, Long>> multiResultList = resultList;
				resultList = getAllMeasureUnitConvFromCache();
				resultList = combindResultList(resultList, multiResultList);
				if (resultList.size() > 0) {
					resultMap = getConvRec(srcmuid, desmuid, resultList);
				}
				// 再把找到全转换单位转换关系加入物料转换类型转换关系中去
				if (null != resultMap) {
					// A conversion found only through the fallback is saved as a material row, so
					// later lookups for this material find it directly. Any failure here,
					// including NumberFormatException from parseInt, is logged and rethrown as
					// KDBizException.
					try {
						long maxComDiv = getMaxComDiv(resultMap.get(NUMERATOR), resultMap.get(DENOMINATOR));
						long lNumerator = resultMap.get(NUMERATOR) / maxComDiv;
						long lDenominator = resultMap.get(DENOMINATOR) / maxComDiv;
						int numerator = Integer.parseInt(String.valueOf(lNumerator));
						int denominator = Integer.parseInt(String.valueOf(lDenominator));
						Long convertType = resultMap.get(CONVERT_TYPE1);
						// 如果存在对应物料的换算关系和物料基本单位转换时存在对应换算关系时，添加
						addMultiMaterial(materialId, srcmuid, desmuid, numerator, denominator, convertType);
					} catch (Exception ex) {
						String err = String.format(ResManager.loadKDString("转换异常 numerator:%1$s,denominator:%2$s,convertType:%3$d,materialId:%4$d,srcmuid:%5$d,desmuid:%6$d", "BaseDataServiceHelper_2", "bos-servicehelper"), resultMap.get(NUMERATOR).toString(), resultMap.get(DENOMINATOR).toString(), resultMap.get(CONVERT_TYPE1), materialId, srcmuid, desmuid);
						logger.error(err);
						String msg = ResManager.loadKDString("计量单位转换异常。", "BaseDataServiceHelper_0", "bos-servicehelper");
						throw new KDBizException(new ErrorCode("", msg));
					}
				}
			}
		}
		return resultMap;
	}

	/**
	 * Runs inside its own TXHandle from TX.requiresNew, released by try-with-resources. Only
	 * materials with a positive id are written, and a row is saved only when one unit of the pair
	 * is the material's base unit. Example: source box 7 and target base piece 5 at ratio 12/1
	 * save a row for unit 7 with 12/1. Asked the other way, 5→7 at 1/12, it saves unit 7 with the
	 * ratio swapped back to 12/1.
	 */
	private static void addMultiMaterial(Long materialId, Long srcmuid, Long desmuid, int numerator, int denominator, Long convertType) {
		try (TXHandle h = TX.requiresNew()) {
			DynamicObject multimeasureunit = BusinessDataServiceHelper.newDynamicObject(BD_MULTIMEASUREUNIT);
			multimeasureunit.set(MATERIAL_ID, materialId);
			if (null != multimeasureunit.get(MATERIAL_ID) && materialId > 0) {
				DynamicObject material = BusinessDataServiceHelper.loadSingleFromCache(materialId, BD_MATERIAL, BASEUNIT);
				if(null!=material) {
					Long baseUnitId = ((DynamicObject)material.get(BASEUNIT)).getLong("id");
					if (desmuid.equals(baseUnitId)) {
						multimeasureunit.set(MEASUREUNIT_ID, srcmuid);
						multimeasureunit.set(NUMERATOR, numerator);
						multimeasureunit.set(DENOMINATOR, denominator);
						multimeasureunit.set(CONVERT_TYPE, convertType);
					} else if (srcmuid.equals(baseUnitId)) {
						multimeasureunit.set(MEASUREUNIT_ID, desmuid);
						multimeasureunit.set(NUMERATOR, denominator);
						multimeasureunit.set(DENOMINATOR, numerator);
						multimeasureunit.set(CONVERT_TYPE, convertType);
					}
					// When neither unit is the base unit, nothing is saved. Before saving,
					// precision is copied from the bd_measureunits record of the non-base unit.
					if (null != multimeasureunit.get(MEASUREUNIT_ID)) {
						/** 将计量单位精度带入多计量单位换算 */
						DynamicObject measureunits = BusinessDataServiceHelper.loadSingleFromCache(multimeasureunit.get(MEASUREUNIT_ID), ENTITY_BD_MEASURE_UNIT);
						Object precision = measureunits.get(PRECISION);
						multimeasureunit.set(PRECISION, precision);
						SaveServiceHelper.save(new DynamicObject[]{multimeasureunit});
					}
				}
			}
		}
	}

	/**
	 * Mutates and returns resultList. The material rows are appended first, then a mirror of every
	 * entry, so the list doubles in size. Example: 3 global and 2 material records give 10
	 * entries.
	 */
	private static List<Map<String,Long>> combindResultList(List<Map<String, Long>> resultList,List<Map<String, Long>> multiResultList){
		if(null!=multiResultList && multiResultList.size()>0){
			resultList.addAll(multiResultList);
		}
		List<Map<String, Long>> mirroList= new ArrayList<Map<String, Long>>(resultList.size());
		Map<String, Long> mirroMap=null;
		for (Map<String, Long> map : resultList) {
			mirroMap = new HashMap<String, Long>(5);
			mirroMap.put(SRCMUID, map.get(DESMUID));
			mirroMap.put(DESMUID, map.get(SRCMUID));
			mirroMap.put(NUMERATOR, map.get(DENOMINATOR));
			mirroMap.put(DENOMINATOR, map.get(NUMERATOR));
			mirroMap.put(CONVERT_TYPE1, map.get(CONVERT_TYPE1));
			mirroList.add(mirroMap);
		}
		resultList.addAll(mirroList);
		return resultList;
	}

	/**
	 * A single record matching directly or in reverse wins first, taken in list order. Otherwise
	 * every path from srcmuid is explored and the product stored for "srcmuid-desmuid" is used;
	 * that ratio is not reduced here.
	 */
	private static Map<String, Long> getConvRec(Long srcmuid, Long desmuid, List<Map<String, Long>> resultList) {
		Map<String, Long> resultMap=null;
		for (Map<String, Long> map : resultList) {
			if (srcmuid.equals(map.get(SRCMUID)) && desmuid.equals(map.get(DESMUID))) {
				// Returns the stored map itself, not a copy.
				resultMap = map;
				break;
			} else if (srcmuid.equals(map.get(DESMUID)) && desmuid.equals(map.get(SRCMUID))) {
				resultMap = new HashMap<String, Long>(5);
				resultMap.put(DESMUID, map.get(DESMUID));
				resultMap.put(SRCMUID, map.get(SRCMUID));
				resultMap.put(NUMERATOR, map.get(DENOMINATOR));
				resultMap.put(DENOMINATOR, map.get(NUMERATOR));
				resultMap.put(CONVERT_TYPE1, map.get(CONVERT_TYPE1));
				break;
			}
		}
		if (null != resultMap) {
			return resultMap;
		}
		// The starting values 1/1 are the identity for the running products; the starting convert
		// type is replaced by each edge's own type.
		Long old_numerator = Long.valueOf(1);
		Long old_denominator = Long.valueOf(1);
		Long old_convertType = Long.valueOf(1);
		Map<String, Long[]> allConv = new HashMap<String, Long[]>();
		allConv = indirectConv(srcmuid, resultList, old_numerator, old_denominator, old_convertType, allConv , srcmuid);
		Long[] conv = allConv.get(srcmuid + "-" + desmuid);
		if (null != conv) {
			resultMap = new HashMap<String, Long>(5);
			resultMap.put(DESMUID, desmuid);
			resultMap.put(SRCMUID, srcmuid);
			resultMap.put(NUMERATOR, conv[0]);
			resultMap.put(DENOMINATOR, conv[1]);
			resultMap.put(CONVERT_TYPE1, conv[2]);
		}
		return resultMap;
	}

	/**
	 * A depth-first walk that records, for every unit reached from initSrcId, the products of
	 * numerators and of denominators along the first path that reached it, and the convert type of
	 * that path's last edge. Example: edges 1→2 at 10/1 and 2→3 at 100/1, starting from 1, record
	 * "1-2" as 10/1 and then "1-3" as 1000/1.
	 */
	private static Map<String, Long[]> indirectConv(Long srcmuid, List<Map<String, Long>> resultList, Long old_numerator,
			Long old_denominator, Long old_convertType, Map<String, Long[]> allConv,Long initSrcId) {
		Long[] conv = null;
		Long srcId;
		Long desId;
		Long numerator;
		Long denominator;
		Long convertType;
		for (Map<String, Long> map : resultList) {
			srcId = map.get(SRCMUID);
			desId = map.get(DESMUID);
			if (srcmuid.equals(srcId)) {
				// 判断是否是重复路径
				if (!allConv.containsKey(initSrcId + "-" + desId)) {
					numerator = map.get(NUMERATOR);
					denominator = map.get(DENOMINATOR);
					convertType = map.get(CONVERT_TYPE1);
					numerator = Long.valueOf(old_numerator * numerator);
					denominator = Long.valueOf(old_denominator * denominator);
					conv = new Long[] { numerator, denominator, convertType };
					allConv.put(initSrcId + "-" + (desId), conv);
					indirectConv(desId, resultList, numerator, denominator, convertType, allConv ,initSrcId);
				}
			}
		}
		return allConv;
	}

	/**
	 * Loads every bd_measureunitconv record through the cache with no filter; the unit fields are
	 * references, so their primary keys are taken.
	 */
	private static List<Map<String, Long>> getAllMeasureUnitConvFromCache() {
		List<Map<String, Long>> resultList = new ArrayList<Map<String, Long>>(16);
		Long srcmuid;
		Long desmuid;
		Long numerator;
		Long denominator;
		Long convertType;
		String selectProperties = "srcmuid,desmuid,numerator,denominator,converttype";
		Map<Object, DynamicObject> resultMap = BusinessDataServiceHelper.loadFromCache("bd_measureunitconv",
				selectProperties, null);
		if (resultMap.size() > 0) {
			Map<String, Long> map = null;
			for (DynamicObject obj : resultMap.values()) {
				map = new HashMap<String, Long>(5);
				srcmuid = (Long) ((DynamicObject)obj.get(SRCMUID)).getPkValue();
				desmuid = (Long) ((DynamicObject)obj.get(DESMUID)).getPkValue();
				numerator = obj.getLong(NUMERATOR);
				denominator = obj.getLong(DENOMINATOR);
				convertType = obj.getLong(CONVERT_TYPE);
				map.put(SRCMUID, srcmuid);
				map.put(DESMUID, desmuid);
				map.put(NUMERATOR, numerator);
				map.put(DENOMINATOR, denominator);
				map.put(CONVERT_TYPE1, convertType);
				resultList.add(map);
			}
		}
		return resultList;
	}

	/**
	 * Turns each material row into an edge from its unit to the material's base unit; the result
	 * is empty when the material is not found or has no rows.
	 */
	private static List<Map<String, Long>> getMultiMeasureUnitConvFromCache(Long materialId) {
		List<Map<String, Long>> resultList = new ArrayList<Map<String, Long>>(16);
		Long srcmuid;
		Long desmuid;
		Long numerator;
		Long denominator;
		Long convertType;
		String selectProperties = "baseunit,measureunitid,numerator,denominator,converttype";
		QFilter filter = new QFilter(MATERIAL_ID,"=",materialId);
		QFilter[] filters = { filter};
		Map<Object, DynamicObject> resultMap = BusinessDataServiceHelper.loadFromCache(BD_MULTIMEASUREUNIT,selectProperties, filters);
		DynamicObject material = BusinessDataServiceHelper.loadSingleFromCache(materialId, BD_MATERIAL, BASEUNIT);
		if (resultMap.size() > 0 &&null!=material) {
			Map<String, Long> map = null;
			Long baseUnitId = (Long) ((DynamicObject)material.get(BASEUNIT)).getPkValue();

			for (DynamicObject obj : resultMap.values()) {
				map = new HashMap<String, Long>(5);
				srcmuid = (Long) ((DynamicObject)obj.get(MEASUREUNIT_ID)).getPkValue();
				desmuid = baseUnitId;
				numerator = obj.getLong(NUMERATOR);
				denominator = obj.getLong(DENOMINATOR);
				convertType = obj.getLong(CONVERT_TYPE);

				map.put(SRCMUID, srcmuid);
				map.put(DESMUID, desmuid);
				map.put(NUMERATOR, numerator);
				map.put(DENOMINATOR, denominator);
				map.put(CONVERT_TYPE1, convertType);
				resultList.add(map);
			}
		}
		return resultList;
	}

	/**
	 * 获取数量换算值【保留精度可考】。比如一个物料：1物料=10米=100英尺(fnumeritor<>0)
	 * 
	 * @param materialId
	 * @param srcmuid
	 * @param srcmuCount
	 * @param desmuid
	 * @return
	 */
	public static double getDesmuCount(Long materialId, Long srcmuid, double srcmuCount, Long desmuid) {
		// Returns -1 when no conversion exists or its numerator is 0. Example: ratio 12/1 with 3
		// source units gives 3 * 12 / 1 = 36, and ratio 1/3 with 5 units gives about 1.667, with
		// no rounding.
		double desmuCount = -1;
		DynamicObject muConv = getMUConv(materialId, srcmuid, desmuid);
		// 如果找不到换算，或换算关系逻辑异常，则不执行换算
		if (muConv != null && muConv.getLong(NUMERATOR) != 0)
			desmuCount = srcmuCount * muConv.getInt(NUMERATOR) / muConv.getInt(DENOMINATOR);
		return desmuCount;
	}

    /**
     * 基础资料单位转换类，计算单位转换 数量按目标单位精度及舍入方式计算
     * 1.数量a转换 例如 计量单位m=木材m3(1:3) 数量6m 转换 木材m3 需加1/3倍 数量2m3 公式：数量6 * 1 / 3
     * 2.数量b转换 例如 计量单位m2=木材m3(2:1) 数量6m2 转换 木材m3 减半 数量3m3 公式：数量6 * 1 / 2
     * @param materialId 物料ID
     * @param srcmuid 数量源单位ID
     * @param srcmuCount 数量源数量
     * @param desmuid 单位转换目标 单位ID
     * @return
     */
    public static BigDecimal getDesmuCount(Long materialId,Long srcmuid,BigDecimal srcmuCount,Long desmuid){
        //基础资料多标准单位 – bd_multimeasureunit 材料:materialId 单位:measureunitid
        //基础资料标准单位表 – bd_measureunits 单位:measureunitid 索引：id 该表有精度字段:precision
        DynamicObject muConv = getMUConv(materialId, srcmuid, desmuid);
        // Returns 0 when no conversion exists or its numerator is 0.
        if (null != muConv && 0 != muConv.getLong(NUMERATOR)){
            BigDecimal numerator = BigDecimal.valueOf(muConv.getInt(NUMERATOR));
            BigDecimal denominator = BigDecimal.valueOf(muConv.getInt(DENOMINATOR));
            // 计算舍入方式，默认四舍五入
            RoundingMode roundingMode = RoundingMode.HALF_UP;
            // A target unit id of 0 takes ten decimal places with HALF_UP; any other id uses the
            // target unit's precision and rounding. Example: 10 at ratio 1/3 with precision 2
            // gives 3.33 for HALF_UP and DOWN, and 3.34 for UP.
            if (0 == desmuid) {
                // 如果desmuid为0，则换算后精度为10，标准四舍五入
                return srcmuCount.multiply(numerator).divide(denominator,10, roundingMode );
            } else {
                // 查询基础资料标准单位（目标）
                QFilter filter = new QFilter("id","=",desmuid);
                // precisionaccount decides the rounding mode and precision decides the scale of
                // the result.
                DynamicObject targetUnit = BusinessDataServiceHelper.loadSingleFromCache(ENTITY_BD_MEASURE_UNIT, "precision,precisionaccount", filter.toArray());
                String precisionAccount = targetUnit.getString("precisionaccount");
                // 按目标单位的舍入方式确定取舍
                if (PRECISION_MODE_UP.equals(precisionAccount)) {
                    // 向上取整
                    roundingMode = RoundingMode.UP;
                }else if (PRECISION_MODE_DOWN.equals(precisionAccount)) {
                    // 向下取整
                    roundingMode = RoundingMode.DOWN;
                }
                int precision = targetUnit.getInt(PRECISION);
                // 计算涉及需要考虑单据/物料数量精度
                if (FmtInfoUtils.applyMaterialPrecision()) {
                    QFilter materialFilter = new QFilter(MATERIAL_ID,"=",materialId);
                    materialFilter.and(MEASUREUNIT_ID,"=",desmuid);
                    DynamicObject measureUnit = BusinessDataServiceHelper.loadSingleFromCache(BD_MULTIMEASUREUNIT, "precision", materialFilter.toArray());
                    // 以物料多计量单位中的精度为准
                    if (null != measureUnit) {
                        precision = measureUnit.getInt(PRECISION);
                    }
                }
                // 按精度及舍入方式计算
                return srcmuCount.multiply(numerator).divide(denominator,precision, roundingMode);
            }
        }
        return BigDecimal.ZERO;
    }

	/**
	 * 欧几里德算法/辗转相除法
	 * @param num1 分子
	 * @param num2 分母
	 * @return 最大公约数
	 */
	public static long getMaxComDiv(long num1, long num2) {
		// Applies Euclid's algorithm. Example: (1000, 10) has remainder 0, so the loop stops after
		// one step and returns 10. (n, 0) returns n and (0, 0) returns 0. Because % keeps the
		// dividend's sign, a negative input can give a negative result.
		long remaind = 0;
		while (num2 != 0) {
			remaind = num1 % num2;
			num1 = num2;
			num2 = remaind;
		}
		return num1;
	}
	
	/**
     * 欧几里德算法/辗转相除法
     * @param num1 分子
     * @param num2 分母
     * @return 最大公约数
     */
    public static int getMaxComDiv(int num1, int num2) {
        // Same algorithm for int values.
        int remaind = 0;
        while (num2 != 0) {
            remaind = num1 % num2;
            num1 = num2;
            num2 = remaind;
        }
        return num1;
    }

	/**
	 * 
	 * 该单据是否已经分配过.
	 * 
	 * @param srcNo 
	 *            源单据NO
	 * @param srcId
	 *            源单据ID
	 * @param createOrgId
	 *          使用组织ID
	 * @return boolean
	 */
	@ScriptDeprecated
	public static boolean isAssignData(String srcNo, Object srcId,Long createOrgId)
	{
	    // Forwards to the service's isAlreadyAssign.
        return getService().isAlreadyAssign(srcNo, srcId, createOrgId);
	}

	@ScriptDeprecated
	public static boolean isHasAssignData(String srcNo, Object entityPkValue) {
		
		return getService().isHasAssignData(srcNo, entityPkValue);
	}
	
	
		/**
		 *  
		 * 获取指定组织下的基础资料
		 *
		 * @param entityID  标志号
		 * @param orgID  
		 * @param number 编码 
		 * @param selectFields
		 * @return dy
		 */
	@Deprecated
	public static DynamicObject getBaseData(String entityID, Long orgID,
			String number, String selectFields) {
		
		return getService().getBaseData(entityID, orgID, number, selectFields);
	
	}
	

	/**
	 * 获取指定组织下基础资料的静态信息。 
	 * 
	 * PS: 此方法允许调用方获取指定组织下基础资料基本指定信息, 相比getBaseDataFromCache效率高。
	 * 但是它有一些使用限制。使用前请仔细阅读下面的说明：
	 * 1. 被查询的是元数据为BaseDataEdit类型的数据实体;
	 * 2. 使用KRO作缓存隔离, 不支持将数据指定加载到ThreadCache;
	 * 3. 该方法会自动将查询的字段拓展一些基本字段，目前包含包括：number,name,org
	 *    PS：由于该限制, 你可能无法确保只查询指定字段(被拓扩属性可能被意外注入cache)。
	 * 4. 返回的DynamicObject是一个单独的实例, 它们被放在特定的KRO缓存中, 严禁对它进行任何根据修改;
	 * 5. 原型组织专指基础资料bos_org_fixed这个实体;
	 * 6. 该方法的查询目标支持与被查询的基础资料无任何数据使用范围关联记录。
	 * 
	 * @param entityID 实体
	 * @param orgID 目标组织
	 * @param filter 过滤条件
	 * @param selectFields 查询字段, 允许使用点语法(FK.pk)
	 * @return 索引数据对象集合
	 */
	public static DynamicObjectCollection queryBaseData(String entityID, Long orgID,
			QFilter filter, String selectFields) {
		
		return getService().queryBaseData(entityID, orgID, filter, selectFields);
		
	}
	

	/**
	 * 获取指定组织下索引级的基础资料的静态信息, 从Cache中读取
	 *
	 * PS: 此方法允许调用方获取指定组织下基础资料基本指定信息, 相比getBaseDataFromCache效率高。
	 * 但是它有一些使用限制。使用前请仔细阅读下面的说明：
	 * 1. 被查询的是元数据为BaseDataEdit类型的数据实体;
	 * 2. 使用KRO作缓存隔离, 不支持将数据指定加载到ThreadCache;
	 * 3. 该方法会自动将查询的字段拓展一些基本字段，目前包含包括：number,name,org
	 *    PS：由于该限制, 你可能无法确保只查询指定字段(被拓扩属性可能被意外注入cache)。
	 * 4. 返回的DynamicObject是一个单独的实例, 它们被放在特定的KRO缓存中, 严禁对它进行任何根据修改;
	 * 5. 原型组织专指基础资料bos_org_fixed这个实体;
	 * 6. 该方法的查询目标支持与被查询的基础资料无任何数据使用范围关联记录。
	 *
	 * @param entityID
	 * @param orgID
	 * @param filter
	 * @param selectFields
	 * @return
	 */
	public static Map<Object, DynamicObject> queryBaseDataFromCache(String entityID, Long orgID,
			QFilter filter, String selectFields) {

		return getService().queryBaseDataFromCache(entityID, orgID, filter, selectFields);
		
	}


	/**
	 * 
	 * 获取基础资料个性控制接口
	 * 
	 * @param entityType
	 *        基础资料entityType
	 * @return IBaseDataCtrlPlugin 基础资料控制接口
	 */
	public static IBaseDataCtrlPlugin getBaseDataCtrlPlugin(String entityType)
	{
		// BaseDataCtrlCache holds one string per entity: a class name, the marker "DATA_LOADED"
		// meaning the default strategy was checked and has no plugin, or nothing when not yet
		// checked. A cached class name is instantiated again on every call, so each caller gets a
		// new plugin object.
		IBaseDataCtrlPlugin baseDataCtrlPlugin = null;
		String baseDataCtrlPluginStr = BaseDataCtrlCache.getBaseDataCtrlPlugin(entityType);
		if (!StringUtils.isEmpty(baseDataCtrlPluginStr)) {
			if ("DATA_LOADED".equals(baseDataCtrlPluginStr))
			{
				return null;
			} else {
				try
				{
					// The class needs a public no-argument constructor; failures are logged and
					// null is returned.
					baseDataCtrlPlugin = (IBaseDataCtrlPlugin) Class.forName(baseDataCtrlPluginStr).newInstance();
				}
				catch (InstantiationException | IllegalAccessException | ClassNotFoundException e)
				{
					logger.error(e.getMessage(), e);
				}
			}
		} else {
			QFilter[] qf=new QFilter[1];
			qf[0]=new QFilter("basedataid","=",entityType);
			// Only the first default-strategy row is read.
			DynamicObjectCollection defStrgyCol = QueryServiceHelper.query(defaultctrlstrategy_entityID,PLUGIN,qf);
			if (defStrgyCol!=null && defStrgyCol.size()>0 && !StringUtils.isEmpty(defStrgyCol.get(0).getString(PLUGIN))){
				baseDataCtrlPluginStr = defStrgyCol.get(0).getString(PLUGIN);
				// The class name is cached before instantiation, so later calls take the cached
				// branch whether or not this instantiation succeeds.
				BaseDataCtrlCache.updateBaseDataCtrlPlugin(entityType, baseDataCtrlPluginStr);
				try
				{
					baseDataCtrlPlugin = (IBaseDataCtrlPlugin) Class.forName(baseDataCtrlPluginStr).newInstance();
				}
				catch (InstantiationException | IllegalAccessException | ClassNotFoundException e)
				{
					logger.error(e.getMessage(), e);
				}
				return baseDataCtrlPlugin;
			}
			// Caches the marker so that an entity without a plugin is queried only once.
			baseDataCtrlPluginStr = "DATA_LOADED";
			BaseDataCtrlCache.updateBaseDataCtrlPlugin(entityType, baseDataCtrlPluginStr);
		}
		return baseDataCtrlPlugin;
	}

	/**
	 * 根据创建组织查询核算基础数据
	 * @param orgIds
	 * @return
	 */
	public static DynamicObjectCollection getAccountingSysBaseInfo(Long[] orgIds){
		/**
		 * baseacctorg 创建组织(CU)
		 * basecurrrency 本位币
		 * exratetable 汇率表
		 */
		String selectFields = "id,basecurrrency,exratetable,baseacctorg";
		// Returns the rows for the given creating organisations, ordered by id.
		QFilter orgqf = new QFilter("baseacctorg", "in", orgIds);
		return QueryServiceHelper.query(BD_ACCOUNTINGSYS_BASE, selectFields,
				orgqf.toArray(), "id");
	}


	/**
	 * 根据核算体系和业务组织获取核算组织和业务组织对应关系
	 * bizorg 业务组织财务在核算体系分录的值
	 * bizacctorg 核算组织
	 * @param acctSysId 核算体系ID
	 * @param acctorgs 核算组织ID
	 * @return
	 */
	public static DynamicObjectCollection getAccountingSysBizOrg(Long acctSysId,Long[] acctorgs){
		// Selects entry fields under the aliases bizorg and bizacctorg, filtering by the entry's
		// bizacctorg, whereas getAccountingSysAcctOrg below filters by the entry's bizorg.
		String selectFields = "id,bizorgentry.bizorg bizorg,bizorgentry.bizacctorg bizacctorg";
		QFilter acctQf = new QFilter("id", "=", acctSysId);
		QFilter orgqf = new QFilter("bizorgentry.bizacctorg", "in", acctorgs);
		return QueryServiceHelper.query(BD_ACCOUNTINGSYS, selectFields,
				new QFilter[]{acctQf,orgqf}, "id");
	}

	/**
	 * 根据核算体系和业务组织获取核算组织和业务组织对应关系
	 * bizorg 业务组织财务在核算体系分录的值
	 * bizacctorg 核算组织
	 * @param acctSysId 核算体系ID
	 * @param bizacctorgs 业务组织ID
	 * @return
	 */
	public static DynamicObjectCollection getAccountingSysAcctOrg(Long acctSysId,Long[] bizacctorgs){
		String selectFields = "id,bizorgentry.bizorg bizorg,bizorgentry.bizacctorg bizacctorg";
		QFilter acctQf = new QFilter("id", "=", acctSysId);
		QFilter orgqf = new QFilter("bizorgentry.bizorg", "in", bizacctorgs);
		return QueryServiceHelper.query(BD_ACCOUNTINGSYS, selectFields,
				new QFilter[]{acctQf,orgqf}, "id");
	}
	
	
	public static Map<String,String> getAccountingSysView(Long acctSysId){
		// Collects the view entry ids of the accounting system, then maps each view scheme id to
		// its ismainview value as a string. An empty map comes back when nothing matches.
		String selectFields = "id,viewentry.id viewid";
		QFilter acctQf = new QFilter("id", "=", acctSysId);
		DynamicObjectCollection bizColl = QueryServiceHelper.query(BD_ACCOUNTINGSYS, selectFields,
				new QFilter[]{acctQf}, "id");
		
		Map<String,String> viewIds = new HashMap<String,String>();
		if(bizColl != null) {
			Set<String> viewSet = new HashSet<String>();
			// View ids are gathered into a set, so duplicates collapse before the second query.
			bizColl.forEach(v -> viewSet.add(v.getString("viewid")));
			DynamicObjectCollection viewColl = QueryServiceHelper.query(BD_ACCOUNTINGSYSVIEWSCH, "id,ismainview",
					 new QFilter("id", "in",viewSet).toArray(), "id");
			if(viewColl != null) {
				viewColl.forEach(v -> viewIds.put(v.getString("id"),v.getString("ismainview")));
				return viewIds;
			}
		}
		return viewIds;
	}

	/**
	 * 获取核算基础信息（传入某个组织，获取组织上一级（包含该组织）中最后设置那个组织的基础信息）
	 * @param accountOrgID 核算组织的id
	 * @return 基础信息包括币别表和汇率表id
	 */
	public static Map<String, Long> getBaseAccountingInfo(Long accountOrgID) {
		// An id of 0 returns an empty map and a null id throws on unboxing. The organisation's own
		// record is tried first, and only when it has none are all its superiors searched.
		if (accountOrgID.longValue()==0)
			return new HashMap<>(0);
		Map<String, Long> baseAccountingInfo = getBaseAccountingInfo(Collections.singletonList(accountOrgID));
		if (baseAccountingInfo.isEmpty()) {
			// Superiors come from getAllSuperiorOrgs. The private overload picks the record of the
			// last id in that list that has one, so the list's order decides which ancestor wins.
			List<Long> parentOrgIds = OrgUnitServiceHelper.getAllSuperiorOrgs("10", accountOrgID.longValue());
			baseAccountingInfo = getBaseAccountingInfo(parentOrgIds);
		}
		return baseAccountingInfo;
	}

	/**
	 * 获取核算基础信息
	 * @param accountingOrgIds 核算组织ID集合
	 * @return 核算基础信息
	 */
	private static Map<String, Long> getBaseAccountingInfo(List<Long> accountingOrgIds) {
		// The result keys are "baseCurrencyID" and "exchangeRateTableID"; an empty map means no
		// record was found.
		Map<String, Long> baseAccountingInfo = new HashMap<String, Long>(2);

		if (accountingOrgIds == null || accountingOrgIds.isEmpty()) {
			return baseAccountingInfo;
		}


		String selectFields = "baseacctorg.id,exratetable.id,basecurrrency.id";
		QFilter orgFilter = new QFilter("baseacctorg", "in", accountingOrgIds);

		QFilter[] filters = new QFilter[] { orgFilter };
		Map<Object, DynamicObject> accountingObjMap = BusinessDataServiceHelper.loadFromCache(BD_ACCOUNTINGSYS_BASE,
				selectFields, filters);

		if (accountingObjMap==null || accountingObjMap.isEmpty()) {
			return baseAccountingInfo;
		}


		// A single record is used whatever its position in the list.
		if (accountingObjMap.size()==1) {
			//只有一个，直接获取
			Map.Entry<Object, DynamicObject> entry = accountingObjMap.entrySet().iterator().next();
			DynamicObject baseAccountingObj = entry.getValue();
			baseAccountingInfo.put("baseCurrencyID", baseAccountingObj.getLong("basecurrrency.id"));
			baseAccountingInfo.put("exchangeRateTableID", baseAccountingObj.getLong("exratetable.id"));
			return baseAccountingInfo;
		}

		Map<Long , DynamicObject>  orgAccountingObjMap= new HashMap<Long ,DynamicObject>(accountingObjMap.size());
		for (DynamicObject accountingObj : accountingObjMap.values()) {
			orgAccountingObjMap.put(accountingObj.getLong("baseacctorg.id"),accountingObj);
		}


		DynamicObject baseAccountingObj = null;
		// Scans from the end. Example: ids [A, B, C] with records for A and C return C's values.
		for (int i = accountingOrgIds.size()-1; i >= 0; i--) {
			baseAccountingObj = orgAccountingObjMap.get(accountingOrgIds.get(i));
			if (baseAccountingObj!=null)
				break;
		}

		if (baseAccountingObj!=null) {
			baseAccountingInfo.put("baseCurrencyID", baseAccountingObj.getLong("basecurrrency.id"));
			baseAccountingInfo.put("exchangeRateTableID", baseAccountingObj.getLong("exratetable.id"));
		}


		return baseAccountingInfo;
	}
	
	/**
	 * 获取当前组织能查询到的公共基础资料分录的条件id（包括当前组织创建的以及上级组织创建的）的过滤条件
	 * @param orgID 查询组织id
	 * @return
	 */
	@ScriptDeprecated
	public static QFilter  getBdCtrlAssistantDataFilter(Long orgID) {
		// A blank orgID returns null. Any exception is logged and null is returned instead of a
		// filter, so callers must handle null.
		QFilter baseDataPropertyFilter = null;
		//所属范围内的基础资料id
		Set<Long> baseDataPropertySet = new HashSet<Long>();
		if(StringUtils.isBlank(orgID)) return baseDataPropertyFilter;    //组织ID不能为空
		try {
			//查询辅助资料类型数据
			String sql="select cadt.FCtrlViewID from t_bd_ctrlassistdatatype cadt  "
					+"inner join t_org_structure  os on cadt.FCtrlViewID = os.fviewid where forgID =  " +orgID;
			// View ids come from controlled assistant-data types whose control view contains orgID
			// in the organisation structure.
			Set<Long> bdCtrlAssistantDataViewSet = DB.query(DBRoute.basedata, sql, null, new ResultSetHandler<Set<Long>>() {
				@Override
				public Set<Long> handle(ResultSet rs) throws SQLException {
					Set<Long> set = new HashSet<Long>(16);
					while(rs.next()) {
						set.add(rs.getLong("FCtrlViewID"));
					}
					return set;
				}
			});
			Set<Long> bdCtrlAssistantData = new HashSet<Long>(16);//创建组织，创建组织上级
			// For each view, the set receives orgID and, through getSuperiorOrg, the topmost
			// organisation above it in that view; organisations in between are not added.
			for (Long viewid : bdCtrlAssistantDataViewSet) {
				bdCtrlAssistantData.add(orgID);
				getSuperiorOrg(viewid, orgID, bdCtrlAssistantData);
			}
			//创建组织在创建组织树中的上级组织数据查询基础资料数据的id
			ORM ormOV = ORM.create();
			QFilter f1 = new QFilter(CREATE_ORG,"in",bdCtrlAssistantData);
			//DataSet为有进程的数据集合,使用结束要及时的关闭
			try (DataSet ds = ormOV.queryDataSet(BaseDataServiceHelper.class.getName(), BD_CTRLASSISTDATATYPE, "id", new QFilter[]{f1}, "id") ){   
			Iterator<Row> iter = ds.iterator();
				while(iter.hasNext()) {
					Row row = iter.next();
					if(row.get("id")!=null) {
						baseDataPropertySet.add(Long.parseLong(row.get("id").toString() ) );
					}
				}
			}
			// Filters on id in the collected bd_ctrlassistdatatype ids; with no views or no types,
			// the set is empty.
			baseDataPropertyFilter = new QFilter("id","in",baseDataPropertySet);
		} catch (Exception e) {
			logger.error("获取组织"+orgID+"可用的受控辅助资料范围报错:"+e);
		}
		return baseDataPropertyFilter;
	}
	/**
	 * <p>Title:getSuperiorOrg </p>
	 * <p>Description: 通过视图ID查询上级组织 </p>
	 * @param viewid
	 * @param orgID
	 * @param bdCtrlAssistantData
	 */
	private static Set<Long> getSuperiorOrg(Long viewid, Long orgID, Set<Long> bdCtrlAssistantData) {
		// 查询上级组织
		List<Long> superiorOrgs = OrgUnitServiceHelper.getSuperiorOrgs(viewid.toString(), orgID);
		// Recursion stops at an organisation with no superior, treating a first superior of 0 the
		// same as none, and only that top organisation is added.
		if(superiorOrgs == null || superiorOrgs.size()==0||superiorOrgs.get(0)==0) {
			bdCtrlAssistantData.add(orgID);
			return bdCtrlAssistantData;// 找最上面一级
		}else {
			return getSuperiorOrg(viewid, superiorOrgs.get(0), bdCtrlAssistantData);
		}
	}
	
	@ScriptDeprecated
	public static QFilter getBdCtrlAssistDataFilter(Long dataTypeId) {
		// A blank dataTypeId returns null, and any exception is logged with null returned.
		QFilter baseDataPropertyFilter = null;
		//所属范围内的基础资料id
		Set<Long> baseDataPropertySet = new HashSet<Long>();
		if(StringUtils.isBlank(dataTypeId)) return baseDataPropertyFilter;    //类型ID不能为空
		try {
			DynamicObject queryOne = QueryServiceHelper.queryOne(BD_CTRLASSISTDATATYPE, "longnumber,createorg", new QFilter[] {new QFilter("id", "=", dataTypeId)});
			String longnumber = queryOne.getString("longnumber");
			Long createOrgId = queryOne.getLong(CREATE_ORG);
			
			ORM ormOV = ORM.create();
			// The longnumber prefix match, limited to the same createorg, selects the type and
			// every type whose longnumber starts with the type's own longnumber.
			Set<Long> baseDataTypeSet = new HashSet<Long>();
			// 是该类型的和他的下级
			QFilter[] f = new QFilter[] {new QFilter("longnumber", "like", longnumber + "%"), new QFilter(CREATE_ORG, "=", createOrgId)};  
			
			//DataSet为有进程的数据集合,使用结束要及时的关闭
			try (DataSet ds = ormOV.queryDataSet(BaseDataServiceHelper.class.getName(), BD_CTRLASSISTDATATYPE, "id", f, "id") ){   
				// Each DataSet is closed by its try-with-resources block, because a DataSet holds
				// query resources until it is closed.
				Iterator<Row> iter = ds.iterator();
				while(iter.hasNext()) {
					Row row = iter.next();
					if(row.get("id")!=null) {
						baseDataTypeSet.add(Long.parseLong(row.get("id").toString() ) );
					}
				}
			}
			
			// Selects assistant data of any of the collected types; an empty type set gives an
			// empty id set.
			f = new QFilter[] {new QFilter("datatype", "in", baseDataTypeSet)};  
			// 根据类型获取辅助资料
			//DataSet为有进程的数据集合,使用结束要及时的关闭
			try (DataSet ds = ormOV.queryDataSet(BaseDataServiceHelper.class.getName(), "bd_ctrlassistdata", "id", f, "id") ){   
				Iterator<Row> iter = ds.iterator();
				while(iter.hasNext()) {
					Row row = iter.next();
					if(row.get("id")!=null) {
						baseDataPropertySet.add(Long.parseLong(row.get("id").toString() ) );
					}
				}
			}
			baseDataPropertyFilter = new QFilter("id", "in", baseDataPropertySet);
		} catch (Exception e) {
			logger.error("获取类型为"+dataTypeId+"可用的受控辅助资料范围报错:"+e);
		}
		return baseDataPropertyFilter;
	}
	
	/**
	 * 获取基础资料相关的全文检索字段
	 * @param entityNumber
	 * @return fullTextIndex
	 */
	public static String getFullTextIndex(String entityNumber) {
		// Reads ffieldname from the bas_fulltextindex record for the entity number; null when
		// there is no record or no field name.
		String fullTextIndex = null;
		String fullTextIndexEntity = "bas_fulltextindex";
		QFilter entityFilter = new QFilter("fentitynumber.number", "=", entityNumber);
		QFilter[] filters = new QFilter[] { entityFilter };
		DynamicObject fullTextIndexObj = BusinessDataServiceHelper.loadSingleFromCache(fullTextIndexEntity, filters);
		if (fullTextIndexObj != null && fullTextIndexObj.getString("ffieldname") != null) {
			fullTextIndex = fullTextIndexObj.getString("ffieldname");
		}
		return fullTextIndex;
	}

	/**
	 * 判断基础资料中的某个字段是否为数据库全文检索字段
	 * @param entityNumber
	 * @param propertyNumber
	 * @return rst
	 */
	public static Boolean isDBFulltext(String entityNumber, String propertyNumber) {
		// A case-insensitive substring test, so a property named "name" also matches an index
		// listing "fullname". A null propertyNumber throws when fullTextIndex is present.
		boolean isDBFulltextProperty = false;
		String fullTextIndex = getFullTextIndex(entityNumber);
		if (fullTextIndex != null
				&& fullTextIndex.toLowerCase().indexOf(propertyNumber.toLowerCase()) >= 0) {
			isDBFulltextProperty = true;
		}
		return isDBFulltextProperty;
	}
	
	/**
	 * 判断该实体是否为受控实体，实体应有管理组织属性
	 * @param entityID
	 * @return
	 */
	public static Boolean checkBaseDataCtrl(String entityID)
	{
		// Forwarded to the service, as are the remaining methods of this class, which only look up
		// the service and pass their arguments through.
		return getService().checkBaseDataCtrl(entityID);
	}
	
	public static Boolean isNoneCustomEntity(String entityNumber)
	{

		return getService().isNoneCustomEntity(entityNumber);
	}
	
	@ScriptDeprecated
	public static Map<Long,String> batchModifyVerify(String entityID, Long orgID, List<DynamicObject> dataList)
	{

		return getService().batchModifyVerify(entityID, orgID, dataList);
	}
	
	
	@ScriptDeprecated
	public static Map<Long,String> batchHandleModify(String entityID, Long orgID, List<DynamicObject[]> dataList)
	{
		return getService().batchHandleModify(entityID, orgID, dataList);
	}
	
	/**
	 * 获取未双向例外的基础资料的组织/数据id
	 * @param entityID
	 * @return
	 */
	@ScriptDeprecated
	public static List<Object[]> getUnInsertExcHistory(String entityID)
	{	
		return getService().getUnInsertExcHistory(entityID) ;
	}
	
	/**
	 * 基础资料创建组织控制变更后处理接口
	 * 
	 * @param orgViewId 组织视图id
	 * @param orgs 组织列表
	 */
	@ScriptDeprecated
	public static void afterSetCtrlUintHandle(String orgViewId, List<String> orgs){
		getService().afterSetCtrlUintHandle(orgViewId, orgs);
		
	}
	
	/**
	 * 基础主数据组织权限变更时处理
	 *
	 * @param entityNumber 实体标识
	 * @param ids 需要处理的基础资料的主键id集合
	 * @param orgId 组织id
	 */
	public static void managePermChange(String entityNumber, List<Long> ids, Long orgId){
		getService().managePermChange(entityNumber, ids, orgId);
	}

	/**
	 * 获取基础资料主表主键对应单据实体属性
	 * @param entityName
	 * @return
	 */
	public static String getMasterIdPropName(String entityName){
		return getService().getMasterIdPropName(entityName);
	}
	
	/**
	 * 获取基础资料主表主键对应字段名称
	 * @param entityName
	 * @return
	 */
	public static String getMasterIdFieldName(String entityName){
		return getService().getMasterIdFieldName(entityName);
	}
	
	/**
	 * 判断指定实体是否启用了名称多版本
	 * @param entityID
	 * @return
	 */
	public static Boolean isEnableNameVersion(String entityID)
	{
        return getService().isEnableNameVersion(entityID);
	}

	/**
	 * 根据基础资料id和使用组织id批量取消分配
	 *
	 * @param entityId  基础资料，如bd_material
	 * @param dataIds   基础资料id
	 * @param orgIds   分配到的使用组织id
	 *
	 * @return
	 */
	@Deprecated
	public static List<CancelAssignResult> cancelAssign(String entityId, Set<Long> dataIds, Set<Long> orgIds) {
		// The deprecated form; the overload below also passes the application and the operating
		// organisation.
		return getService().cancelAssign(entityId, dataIds, orgIds);
	}

	/**
	 * 根据基础资料id和使用组织id批量取消分配
	 *
	 * @param entityId  基础资料，如bd_material
	 * @param appId   当前应用标识
	 * @param opOrgId 操作组织
	 * @param dataIds   基础资料id
	 * @param orgIds   分配到的使用组织id
	 * @return 失败时，返回非空
	 */
	public static List<CancelAssignResult> cancelAssign(String entityId, String appId, Long opOrgId, Set<Long> dataIds, Set<Long> orgIds) {
		return getService().cancelAssign(entityId, appId, opOrgId, dataIds, orgIds);
	}

	public static DynamicObjectCollection queryBaseDataByDate(String entityID, Long orgID,
														QFilter filter, String selectFields, Date queryDate) {
		return getService().queryBaseDataByDate(entityID, orgID, filter, selectFields, queryDate);
	}

	/**
	 * 更换控制策略
	 * @param entityId 实体标识
	 * @param dataIds  需要更换控制策略的基础资料id
	 * @param ctrlStrategy 目标控制策略
	 */
	public static BaseDataResponse changeCtrlStrategy(String entityId, Set<Long> dataIds, String ctrlStrategy, String appId,  Long useOrgId){
		return getService().changeCtrlStrategy(entityId,dataIds,ctrlStrategy,appId,useOrgId);
	}

	/**
	 * 分配操作
	 * @param entityId 实体标识
	 * @param assignOrgId 分配组织id
	 * @param dataIds  需要进行分配的基础资料id
	 * @param orgIds 分配的目标组织id
	 */
	@KSMethod
	public static BaseDataResponse assign(String entityId,Long assignOrgId, String appId, Set<Long> dataIds, Set<Long> orgIds){
		// Exposed to scripts through @KSMethod; the result comes straight from the service.
		return getService().assign(entityId,assignOrgId,appId,dataIds,orgIds);
	}

	/**
	 * 个性化操作
	 * @param entityId
	 * @param useOrgId 使用组织id
	 * @param appId 应用标识
	 * @param dataIds 需要个性化的基础资料id
	 * @return
	 */
	@KSMethod
	public static BaseDataResponse individualize(String entityId,Long useOrgId, String appId, Set<Long> dataIds){
		return getService().individualize(entityId,useOrgId,appId,dataIds);
	}

	/**
	 * 查询基础资料的分配节点组织
	 * @param dataIds
	 * @return
	 */
	public static AssignQueryResponse assignQueryByData(List<Long> dataIds, String entity, Long orgId, String appId){
		return getService().assignQueryByData(dataIds,entity, orgId, appId);
	}

	/**
	 * 创建组织变更操作
	 *
	 * @param entityId
	 * @param useOrgId 当前组织
	 * @param dataIds     需要进行查询的基础资料id
	 * @param targetOrgId 目标创建组织
	 * @return
	 */
	@KSMethod
	public static BaseDataResponse changeManageRight(String entityId, Long useOrgId, String appId, Set<Long> dataIds, Long targetOrgId) {
		return getService().changeManageRight(entityId, useOrgId, appId, dataIds, targetOrgId);
	}

	/**
	 * 组织改变相关内容
	 */
	@ScriptDeprecated
	public static void orgSaveHandler(List<Long> orgIds) {
		getService().orgSaveHandler(orgIds);
	}

	/**
	 * 预置创建组织和使用组织
	 */
	public static UpgradeResult presetCtrlOrgUseRangData(String dbKey, String entity,String tableName, Map<Long,Long> dataOrgMap, boolean isTreeType) {
		return getService().presetCtrlOrgUseRangData(dbKey, entity, tableName, dataOrgMap, isTreeType);
	}

	/**
	 * 个性化操作（自由分配策略专用,方便调用个性化）
	 * @param entity 实体标识
	 * @param useOrgId 当前使用组织
	 * @param dataIds  需要复制使用组织下的基础资料id
	 * @param service  自由分配策略服务
	 */

	@ScriptDeprecated
	public  static Map<Long,String> executeIndividualizeOnFreeStrategy(String entity,Long useOrgId, String appId,Set<Long> dataIds, IBaseDataCtrlPlugin service){
		return getService().executeIndividualizeOnFreeStrategy(entity,useOrgId,appId,dataIds,service);
	}


	/**
	 * 分配操作（自由分配策略专用,方便以后其他业务调用）
	 *
	 * @param assignOrgId 分配组织id
	 * @param dataIds     需要进行分配的基础资料id
	 * @param orgIds      分配的目标组织id
	 */
	@ScriptDeprecated
	public static BaseDataResponse batchAssignOnFreeStrategy(Long assignOrgId, String appId, Set<Long> dataIds, Set<Long> orgIds, String  entity){
		return getService().batchAssignOnFreeStrategy(assignOrgId,appId, dataIds,orgIds,entity);
	}

	/**
	 * 添加分配数据控制时，同时添加同步控制相关的四列
	 * @return
	 */
	@KSMethod
	@ScriptDeprecated
	public static boolean addCtrlTableColumns(String dbKey, String tableName){
		return getService().addCtrlTableColumns(dbKey, tableName);
	}

	/**
	 * 修复数据不一致
	 */
	@KSMethod
	@ScriptDeprecated
	public static boolean repairNewPropsValue(String entity){
		return getService().repairNewPropsValue(entity);
	}

	/**
	 * 填充数据控制策略相关的三个字段
	 */
	public static void fillCtrlStrategyFieldAfterCopy(String entity, List<DynamicObject> dataList){
		getService().fillCtrlStrategyFieldAfterCopy(entity, dataList);
	}

	/**
	 * 获得用户在某个页面上有权限的业务组织
	 * @param pageId
	 * @return 基础资料分组权限在pageId页面有权限的所有组织
	 */
	@KSMethod
	@SdkInternal
	public static List<Long> getOpAuthOrgIds(String pageId){
		return getService().getOpAuthOrgIds(pageId);
	}

	@KSMethod
	public static QFilter[] getBaseDataFilterWithOrgIds(Long userId, String appId, String entityId, Set<Long> orgIds, boolean isRemoveDup) {
		return getService().getBaseDataFilterWithOrgIds(userId, appId, entityId, orgIds, isRemoveDup);
	}

	/**
	 * 从前端列表带过来的当前页面分配节点所有组织中，过滤出某个用户有基础资料列表查询权限的组织
	 * @param userId
	 * @param entityId 实体id
	 * @param appId 应用id
	 * @return 某个用户有基础资料列表查询权限的组织
	 */
	@KSMethod
	public static List<Long> getHasCtrlQueryPermOrgIds(Long userId,String entityId,String appId) {
		return getService().getHasCtrlQueryPermOrgIds(userId, entityId, appId);
	}

	/**
	 * 强制同步字段到基础资料、使用组织的分录
	 * @param entity 实体号
	 * @param pks 资料主键
	 * @param orgIds 需要同步的组织，为空则同步到全部使用组织
	 * @param allowExtraLines 当前分配节点之外的组织，创建防重分录时，是否允许多(同一个使用组织是否允许重复分录)
	 */
	@KSMethod
	public void forceSynEntryToCustom(String entity, Set<Long> pks, Set<Long> orgIds, boolean allowExtraLines){
		// An instance method, unlike the static forwarding methods, so callers need an object; the
		// service call itself is the same.
		getService().forceSynEntryToCustom(entity, pks, orgIds, allowExtraLines);
	}

	// 换算关系不存在时在线程缓存中占位
	static class NullUnitConv extends DynamicObject{
		
	}
	
}
