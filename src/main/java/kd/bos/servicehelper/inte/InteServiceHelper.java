/*
 * Static helpers that pass timezone, format, language, address, working-plan, country and
 * calendar-conversion requests to the IInteService implementation. Each call looks the service up
 * again through getInteService, so the class keeps no per-request state. Its own logic is in three
 * places: packFormatObject, which turns the service's nested format maps into typed format
 * objects; the login language loaders, which read enabled languages from the service or straight
 * from the tenant database and then add text direction through batchQueryDirectionByLang; and a
 * fixed set of currency symbols for right-to-left display.
 */
package kd.bos.servicehelper.inte;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.dc.api.model.Account;
import kd.bos.dc.utils.AccountUtils;
import kd.bos.dc.utils.MCDBUtil;
import kd.bos.dc.utils.SQLUtils;
import kd.bos.entity.format.CurrencyFormatObject;
import kd.bos.entity.format.DateFormatObject;
import kd.bos.entity.format.FormatObject;
import kd.bos.entity.format.NumberFormatObject;
import kd.bos.entity.format.TimeFormatObject;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.inte.api.EnabledLang;
import kd.bos.inte.api.IInteService;
import kd.bos.inte.api.address.AddressCommitResult;
import kd.bos.inte.api.address.AddressConfigInfo;
import kd.bos.inte.api.enums.ChronoLocalDateType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.model.Language;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.sdk.annotation.ScriptDeprecated;
import kd.sdk.annotation.SdkPublic;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

/**
 * 国别启用信息助手
 */
@SdkPublic
public class InteServiceHelper {

    /**
     * Shared by trySetDirection, batchQueryDirectionByLang, both login loaders and the string form
     * of convertDate, which log a failure here and then either swallow it or, in convertDate,
     * rethrow it.
     */
    private static Log logger = LogFactory.getLog(InteServiceHelper.class);
    /*系统时区基础资料編碼*/
    public static final String EntityID_SYS_TIMEZONE = "inte_systimezone";
    /*用户时区基础资料編碼*/
    public static final String EntityID_USER_TIMEZONE = "inte_usertimezone";
    /*组织时区基础资料編碼*/
    public static final String EntityID_ORG_TIMEZONE = "inte_orgtimezone";
    /*业务组织时区基础资料编码*/
    public static final String EntityID_BIZ_ORG_TIMEZONE = "inte_bizorgtimezone";
    /**
     * 当使用此币种时，数字显示文本方向为从右至左
     */
    private static final Set<String> arabicCurrencySymbolSet = new HashSet<>();

    static {
        // Filled once when the class loads and never changed afterwards; isArabicCurrency only
        // checks exact membership in these seven symbols.
        arabicCurrencySymbolSet.add("﷼");
        arabicCurrencySymbolSet.add("د.إ");
        arabicCurrencySymbolSet.add("د.ب");
        arabicCurrencySymbolSet.add("ر.س");
        arabicCurrencySymbolSet.add("ج.م");
        arabicCurrencySymbolSet.add("ل.ل");
        arabicCurrencySymbolSet.add("؋");
    }

    /**
     * 获取系统时区。
     * <p>
     * 系统时区信息为平台参数，记录在基础资料”系统时区“里。
     *
     * @return 系统时区。数据类型为基础资料。
     * @demo 此方法用于获取系统时区。
     */
    public static DynamicObject getSysTimezone() {
        return getInteService().getSysTimezone();
    }

    /**
     * 获取用户时区。
     * <p>
     * 用户时区属于用户个性化配置，记录在基础资料”用户时区“。
     *
     * @param userID - 用户ID
     * @return DynamicObject - 用户时区。数据类型为基础资料
     */
    public static DynamicObject getUserTimezone(Long userID) {
        return getInteService().getUserTimezone(userID);
    }

    /**
     * 获取组织时区。
     * <p>
     * 组织时区属于组织个性化配置，记录在基础资料”组织时区“。
     *
     * @param orgID - 组织ID
     * @return DynamicObject - 组织时区。数据类型为基础资料
     */
    public static DynamicObject getOrgTimezone(Long orgID) {
        return getInteService().getOrgTimezone(orgID);

    }

    /**
     * 根据业务单据的管理组织获取时区。
     *
     * @param orgID - 组织ID
     * @return DynamicObject - 组织时区。数据类型为基础资料
     */
    public static DynamicObject getBizOrgTimezone(Long orgID) {
        return getInteService().getBizOrgTimezone(orgID);

    }

    /**
     * Resolved from ServiceFactory on every call and not cached in a field, so every public helper
     * gets its service instance at the moment it runs.
     */
    private static IInteService getInteService() {
        return ServiceFactory.getService(IInteService.class);
    }

    /**
     * 用于获取用户的时间格式、日期格式、数量格式、金额格式
     * <p>
     * 时区取用户时区，未设置时取系统时区
     *
     * @param: userID-用户ID
     * @return: FormatObject
     */
    public static FormatObject getUserFormat(Long userID) {
        // packFormatObject calls isEmpty on its numberFormat, timeFormat and currencyFormat entries
        // without a null check, so the service must return all three.
        IInteService inteService = getInteService();
        Map<String, Object> userFormat = inteService.getUserFormat(userID);
        // The user timezone is tried first and the system timezone second. If both are null,
        // timeArea is null and the time and date formats carry no time area.
        DynamicObject userTimeArea = inteService.getUserTimezone(userID);
        if (null == userTimeArea) {
            userTimeArea = inteService.getSysTimezone();
        }
        // The timezone's "number" field is the code passed to the time and date format objects as
        // their time area.
        String timeArea = userTimeArea == null ? null : userTimeArea.getString("number");
        return packFormatObject(userFormat, timeArea);
    }

    /**
     * 用于获取用户的日期格式
     *
     * @param: userID-用户ID
     * @return: 日期格式
     */
    public static String getDateFormat(Long userID) {
        return getInteService().getDateFormat(userID);
    }

    /**
     * 用于获取用户的时间格式
     *
     * @param: userID-用户ID
     * @return: Map<String, String>
     */
    public static Map<String, String> getTimeFormat(Long userID) {
        return getInteService().getTimeFormat(userID);
    }

    /**
     * 获取用户初始化数量格式
     *
     * @param: userID-用户id
     * @param precision-   获取的数量格式小数点后位数
     * @return: 数量格式
     */
    public static Map<String, String> getNumberFormat(Long userID, int precision) {
        return getInteService().getNumberFormat(userID, precision);
    }

    /**
     * 获取用户初始化金额格式
     *
     * @param userID- 用户id
     * @return:金额格式
     */
    public static Map<String, String> getCurrencyFormat(Long userID) {
        return getInteService().getCurrencyFormat(userID);
    }

    /**
     * 保存用户的时区
     *
     * @param userID - 用户ID
     * @param timezone - 时区
     */
    public static void saveUserTimezone(Long userID,
            DynamicObject timezone) {
        getInteService().saveUserTimezone(userID, timezone);
    }

    /**
     * 设置组织的时区
     *
     * @param orgID - 组织ID
     * @param timezone - 动态对象,时区
     */
    public static void saveOrgTimezone(Long orgID,
            DynamicObject timezone) {
        getInteService().saveOrgTimezone(orgID, timezone);
    }

    /**
     * 批量设置组织的时区
     *
     * @param orgTimeZoneMap 组织ID与时区的映射
     */
    public static void saveOrgTimezone(Map<Long, DynamicObject> orgTimeZoneMap) {
        // The whole organisation-to-timezone map goes to the service in one call, unlike the
        // single-organisation overload above.
        getInteService().saveOrgTimezone(orgTimeZoneMap);
    }

    /**
     * 获取对应格式的格式化对象
     *
     * @param formatID - 格式ID
     * @return 格式化对象，未找到格式时返回null
     */
    public static FormatObject getFormat(Long formatID) {
        Map<String, Object> format = getInteService().getFormat(formatID);
        // MapUtils.isEmpty is true for both null and an empty map, so a missing format gives null
        // and not an exception. Here no user is known, so no time area is passed on.
        if (MapUtils.isEmpty(format)) {
            return null;
        }
        return packFormatObject(format, null);
    }

    /**
     * Each non-empty nested map is written to JSON and read back as its typed format class, which
     * matches keys to fields by name; an empty section leaves that part of the result unset. Only
     * the time and date formats get the time area and the "locale" string.
     */
    private static FormatObject packFormatObject(Map<String, Object> format, String timeArea) {
        FormatObject result = new FormatObject();
        Map<String, Object> numberFormat = (Map<String, Object>) format.get("numberFormat");
        Map<String, Object> timeFormat = (Map<String, Object>) format.get("timeFormat");
        Map<String, Object> currencyFormat = (Map<String, Object>) format.get("currencyFormat");
        if (!numberFormat.isEmpty()) {
            String fmt = SerializationUtils.toJsonString(numberFormat);
            result.setNumberFormat(SerializationUtils.fromJsonString(fmt,
                    NumberFormatObject.class));
        }
        if (!timeFormat.isEmpty()) {
            String fmt = SerializationUtils.toJsonString(timeFormat);
            result.setTimeFormat(SerializationUtils.fromJsonString(fmt,
                    TimeFormatObject.class));
            // Set after deserialization, so this time area replaces any value the timeFormat map
            // carried, including with null when no timezone was found.
            result.getTimeFormat().setTimeArea(timeArea);
            result.getTimeFormat().setLocaleStr((String) format.get("locale"));
        }
        if (!currencyFormat.isEmpty()) {
            String fmt = SerializationUtils.toJsonString(currencyFormat);
            result.setCurrencyFormat(SerializationUtils.fromJsonString(fmt,
                    CurrencyFormatObject.class));
        }
        // Unlike the other sections, the date format is a plain pattern string; null or empty
        // means the result has no DateFormatObject.
        String dateFormat = (String) format.get("dateFormat");
        if (StringUtils.isNotEmpty(dateFormat)) {
            DateFormatObject dateFormatObject = new DateFormatObject(dateFormat);
            dateFormatObject.setTimeArea(timeArea);
            dateFormatObject.setLocaleStr((String) format.get("locale"));
            result.setDateFormat(dateFormatObject);
        }
        return result;
    }

    /**
     * 获取启用语言列表
     *
     * @return List<EnabledLang> 启用语言列表
     */
    public static List<EnabledLang> getEnabledLang() {
        return getInteService().getEnabledLang();
    }

    /**
     * 获取多语启用语言列表
     *
     * @return List<EnabledLang> 启用语言列表
     */
    public static List<EnabledLang> getMultiLangEnabledLang() {
        return getInteService().getMultiLangEnabledLang();
    }

    /**
     * 获取个人语言。
     *
     * @param userID 用户id
     * @return EnabledLang
     */
    public static EnabledLang getUserLang(Long userID) {
        return getInteService().getUserLang(userID);
    }

    /**
     * 获取系统语言
     *
     * @param userID 用户id
     * @return EnabledLang 启用的语言
     */
    public static EnabledLang getSysLang(Long userID) {
        return getInteService().getSysLang(userID);
    }

    /**
     * 保存系统语言
     *
     * @param userId 用户id
     * @param langNumber 要保存的语言类别编码
     * @return Map<String,Object> 语言设置保存情况
     */
    public static Map<String, Object> saveSysLang(Long userId, String langNumber) {
        return getInteService().saveSysLang(userId, langNumber);
    }

    /**
     * address提交数据
     *
     * @param addressInfo: addressInfo:{}(传过来的数据)
     * @return AddressCommitResult
     */
    public static AddressCommitResult commitAddressInfo(Map<String, Object> addressInfo) {
        return getInteService().commitAddressInfo(addressInfo);
    }

    /**
     * address配置信息提交数据
     *
     * @param addressConfigInfo : addressConfigInfo 配置信息
     * @return AddressCommitResult
     */
    public static AddressCommitResult commitAddressConfig(AddressConfigInfo addressConfigInfo) {
        return getInteService().commitAddressConfig(addressConfigInfo);
    }

    /**
     * 获取所有的语言，有账套上下文时从缓存中取，否则查询db
     *
     * @param currentAccount 账号对象
     * @return List Language
     * @deprecated 此方法用于内部平台登录使用，请勿调用
     */
    @ScriptDeprecated
    public static List<Language> getAllLanguageForLogin(Account currentAccount) {
        List<Language> lList;

        // The cached path is taken only when a request context exists and has a non-empty account
        // ID. Otherwise the tenant database of currentAccount is read directly.
        RequestContext context = RequestContext.get();
        if (context != null && StringUtils.isNotEmpty(context.getAccountId())) {
            lList = getAllLanguageForLoginByCache();
        } else {
            lList = getAllLanguageForLoginByDb(currentAccount);
        }
        // Both paths return fresh Language objects, so direction is filled in here for either
        // source.
        trySetDirection(lList);
        return lList;
    }

    /**
     * 尝试为语言列表设置方向
     * <p>
     * 没有异常向上抛出
     * </p>
     *
     * @param lList langList
     */
    private static void trySetDirection(List<Language> lList) {
        // The whole body catches Throwable, so a failed direction lookup never stops the language
        // list from being returned; the affected languages just keep the direction they already
        // had.
        try {
            if (CollectionUtils.isEmpty(lList)) {
                return;
            }
            // Collecting to a set means one cache query covers the whole list, and duplicate
            // language numbers share one lookup.
            Set<String> langSet = lList.stream().map(Language::getNumber).collect(Collectors.toSet());

            Map<String, String> langDirectionMapping = batchQueryDirectionByLang(langSet);
            for (Language language : lList) {
                String direction = langDirectionMapping.get(language.getNumber());
                // A blank or missing direction does not overwrite what the Language already holds.
                if (StringUtils.isNotBlank(direction)) {
                    language.setDirection(direction);
                }
            }
        } catch (Throwable e) {
            logger.error(e);
        }

    }

    /**
     * 批量查询语言方向
     * <p>
     * 异常时只记录日志，返回已查到的结果
     * </p>
     *
     * @param langSet 语言编码集合
     * @return entry[langNumber,langDirection]
     */
    public static Map<String, String> batchQueryDirectionByLang(Set<String> langSet) {
        // Created before the try so that the caller always gets a map: empty for empty input, and
        // holding whatever was filled before any failure.
        Map<String, String> resultMap = new HashMap<>();
        try {
            if (CollectionUtils.isEmpty(langSet)) {
                return resultMap;
            }

            // Loads only the number and direction fields of inte_language records whose number is
            // in langSet. For {"zh_CN", "xx"} with only zh_CN stored, the result has one entry.
            QFilter filter = new QFilter("number", "in", langSet);
            Map<Object, DynamicObject> languageDynMap = BusinessDataServiceHelper.loadFromCache("inte_language",
                    "number,direction", new QFilter[]{filter});

            for (DynamicObject language : languageDynMap.values()) {
                // If two records share a number, the one read last wins.
                resultMap.put(language.getString("number"), language.getString("direction"));
            }
        } catch (Exception e) {
            logger.error(e);
        }
        return resultMap;
    }

    /**
     * 获取启用语言列表，获取失败或为空时返回简体中文
     *
     * @return List<Language> 启用语言列表
     */
    @ScriptDeprecated
    public static List<Language> getAllLanguageForLoginByCache() {
        // The initial capacity of 8 is only a sizing hint; the list grows as needed.
        List<Language> returnList = new ArrayList<>(8);
        try {
            List<EnabledLang> langList = getEnabledLang();
            for (EnabledLang enabledLang : langList) {
                Language language = new Language();
                language.setName(enabledLang.getName());
                language.setNumber(enabledLang.getNumber());
                language.setDefault(enabledLang.getIsDefault());
                returnList.add(language);
            }
            // An empty enabled list still gives one default language, zh_CN, so the login page
            // always has at least one choice.
            if (returnList.size() <= 0) {
                Language language = new Language();
                language.setName("简体中文");
                language.setNumber("zh_CN");
                language.setDefault(true);
                returnList.add(language);
            }
        } catch (Exception e) {
            logger.error(e);
            // Clearing drops any languages added before the failure, so the fallback is the only
            // entry returned.
            returnList.clear();
            Language language = new Language();
            language.setName("简体中文");
            language.setNumber("zh_CN");
            language.setDefault(true);
            returnList.add(language);
        }
        return returnList;
    }

    /**
     * 获取启用语言列表直接查询db获取，获取失败或为空时返回简体中文
     *
     * @param currentAccount 账号对象
     * @return List<Language> 启用语言列表
     */
    @ScriptDeprecated
    public static List<Language> getAllLanguageForLoginByDb(Account currentAccount) {
        List<Language> returnList = new ArrayList<>(8);
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // A null result raises KDException, which the catch below turns into the zh_CN
            // fallback, so the caller never sees this exception.
            Properties dataBaseProperties = AccountUtils.getTenantDBInfo(currentAccount);
            if (dataBaseProperties == null) {
                throw new KDException(BosErrorCode.configNotFound, ResManager.loadKDString("getAllLanguageForLogin报错",
                        "InteServiceHelper_0", "bos-servicehelper"));
            }
            conn = MCDBUtil.getConnection(currentAccount, dataBaseProperties);

            // Only rows with fenabledlang = '1' are read. The left join keeps rows with no
            // matching T_INT_LANGUAGE record, and for those langNumber and langName are null.
            String sql = "select t.fnumber,t.fisdefault,t.fname, l.fnumber AS langNumber,l.fname AS langName from "
                    + "T_INT_EnabledLanguagenew t left join T_INT_LANGUAGE l on l.fid = t.fid where t.fenabledlang = '1' ";
            stmt = conn.prepareStatement(sql);
            rs = stmt.executeQuery();
            while (rs.next()) {
                String number = rs.getString("fnumber");
                String name = rs.getString("fname");
                String langNumber = rs.getString("langNumber");
                String langName = rs.getString("langName");
                // A row with neither name is skipped. The joined language values are preferred: a
                // row with fname "A" and no joined record gives name "A" and the enabled-language
                // fnumber.
                if (StringUtils.isNotEmpty(name) || StringUtils.isNotEmpty(langName)) {
                    Language language = new Language();
                    language.setName(StringUtils.isNotEmpty(langName) ? langName : name);
                    language.setNumber(StringUtils.isNotEmpty(langNumber) ? langNumber : number);
                    // The default flag is stored as '1', like the enabled flag; any other stored
                    // value, or null, marks the language as not default.
                    language.setDefault("1".equals(rs.getString("fisdefault")));
                    returnList.add(language);
                }
            }
            if (returnList.size() <= 0) {
                Language language = new Language();
                language.setName("简体中文");
                language.setNumber("zh_CN");
                language.setDefault(true);
                returnList.add(language);
            }
        } catch (Exception e) {
            logger.error(e);
            returnList.clear();
            Language language = new Language();
            language.setName("简体中文");
            language.setNumber("zh_CN");
            language.setDefault(true);
            returnList.add(language);
        } finally {
            // Runs after both the normal path and the fallback, so the result set, statement and
            // connection that were opened before a failure are handed to cleanup as well.
            SQLUtils.cleanup(rs, stmt, conn);
        }

        return returnList;
    }

    /**
     * 根据工作方案、起始日期以及时间间隔计算结束时间
     *
     * @param workingPlanId - 工作方案ID
     * @param date - 起始日期
     * @param interval - 时间间隔
     * @param intervalType - 时间间隔的单位
     * @param outputIntervalType - 返回日期间隔的单位
     * @return 计算结果
     */
    @ScriptDeprecated
    public static Map<String, Object> calculateDateByInterval(Long workingPlanId, Date date, Integer interval,
            Integer intervalType, Integer outputIntervalType) {
        return getInteService().calculateDateByInterval(workingPlanId, date, interval, intervalType, outputIntervalType);
    }

    /**
     * 根据工作方案以及起始、截止日期，返回时间间隔
     *
     * @param workingPlanId - 工作方案ID
     * @param startDate - 开始时间
     * @param endDate - 结束时间
     * @return 时间间隔
     */
    @ScriptDeprecated
    public static Map<String, Object> calculateDateByStartAndEndDate(Long workingPlanId, Date startDate, Date endDate) {
        return getInteService().calculateDateByStartAndEndDate(workingPlanId, startDate, endDate);
    }

    /**
     * 获取国别配置
     *
     * @param countryId -国别ID
     * @return map 国别配置参数
     */
    public static Map<String, DynamicObject> getCountryConfiguration(Long countryId) {
        return getInteService().getCountryConfiguration(countryId);
    }

    /**
     * 证件校验
     *
     * @param countryId - 国别ID
     * @param identityNo - 证件号码
     * @return 证件校验结果
     */
    @ScriptDeprecated
    public static Map<String, Object> validIdentityCardNo(Long countryId, String identityNo) {
        return getInteService().validIdentityCardNo(countryId, identityNo);
    }

    /**
     * 获取国别设置默认语言编码
     *
     * @return String 启用语言的默认值，没有默认语言时为zh_CN
     */
    public static String getDefaultLangNumber() {
        // The first enabled language flagged as default wins and the loop stops. With no default,
        // or an empty list, "zh_CN" is returned.
        List<EnabledLang> enabledLangList = getInteService().getEnabledLang();
        String defaultLangNumber = "zh_CN";
        for (EnabledLang enabledLang : enabledLangList) {
            if (enabledLang.getIsDefault()) {
                defaultLangNumber = enabledLang.getNumber();
                break;
            }
        }
        return defaultLangNumber;
    }

    /**
     * 更新用户时区
     *
     * @param userId - 用户ID
     * @param timeZoneNum - 时区编码
     * @return 更新结果
     */
    public static Map<String, Object> updateUserTimeZone(Long userId, String timeZoneNum) {
        return getInteService().updateUserTimeZone(userId, timeZoneNum);

    }

    /**
     * 获取需要重构元数据的语言列表
     *
     * @return 重构元数据的语言列表
     */
    @ScriptDeprecated
    public static List<EnabledLang> getRebuildMetaLang() {
        return getInteService().getRebuildMetaLang();
    }

    /**
     * 获取默认国别
     *
     * @return 默认国别ID
     */
    @ScriptDeprecated
    public static Long getDefaultCountry() {
        return getInteService().getDefaultCountry();
    }

    /**
     * 日期转换
     *
     * @param sourceType 源历法类型
     * @param targetType 目标历法类型
     * @param sourceDate 日期字符串
     * @return 转换后的日期字符串
     */
    public static String convertDate(ChronoLocalDateType sourceType, ChronoLocalDateType targetType, String sourceDate) {
        return getInteService().convertDate(sourceType, targetType, sourceDate);
    }

    /**
     * 日期转换
     *
     * @param sourceDateName 源历法类型名称,须为ChronoLocalDateType的枚举名
     * @param targetDateName 目标历法类型名称,须为ChronoLocalDateType的枚举名
     * @param sourceDate 日期字符串
     * @return 转换后的日期字符串
     * @throws IllegalArgumentException 历法类型名称不正确
     */
    public static String convertDate(String sourceDateName, String targetDateName, String sourceDate) {
        // Both names are parsed before any conversion. Enum valueOf needs the exact constant name,
        // is case-sensitive, and also fails on null, and every such failure lands in the catch
        // below.
        ChronoLocalDateType sourceType;
        ChronoLocalDateType targetType;
        try {
            sourceType = ChronoLocalDateType.valueOf(sourceDateName);
            targetType = ChronoLocalDateType.valueOf(targetDateName);
        } catch (Exception e) {
            // The bad inputs are logged first; the cause is then kept inside the
            // IllegalArgumentException, so callers get an unchecked exception, not a silent null.
            logger.error("输入的历法类型不正确，来源历法类型：{}，目标历法类型：{}，日期：{}。", sourceDateName, targetDateName, sourceDate);

            throw new IllegalArgumentException(
                    ResManager.loadKDString("输入的历法类型不正确，请检查。", "InteServiceHelper_1", "bos-servicehelper"), e);

        }
        // After both names parse, this does the same as the enum overload.
        return getInteService().convertDate(sourceType, targetType, sourceDate);
    }

    /**
     * 是否是阿拉伯语数字显示文本方向的币种
     *
     * @param currencySymbol 币种符号
     * @return result
     */
    public static boolean isArabicCurrency(String currencySymbol) {
        // The match is on the exact string, so a symbol with extra spaces, or one that is not in
        // the static set, gives false.
        return arabicCurrencySymbolSet.contains(currencySymbol);
    }
}
