// Stand-in for the platform: the internationalisation service; keeps the enabled languages in memory
// (the host's part enables them).
package kd.bos.inte.api;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.chrono.ChronoLocalDate;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.inte.api.address.AddressCommitResult;
import kd.bos.inte.api.address.AddressConfigInfo;
import kd.bos.inte.api.enums.ChronoLocalDateType;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every answer comes from in-memory maps that the methods absent from IInteService fill, and
 * clear() empties them all; nothing the save and commit methods take is kept beyond this object.
 */
public class IInteServiceStandIn implements IInteService {
    private final List<EnabledLang> enabledLangs = new CopyOnWriteArrayList<>();

    public void enableLang(EnabledLang lang) {
        enabledLangs.removeIf(old -> old.getNumber().equals(lang.getNumber()));
        enabledLangs.add(lang);
    }

    public void disableLang(String number) {
        enabledLangs.removeIf(old -> old.getNumber().equals(number));
    }

    @Override
    public List<EnabledLang> getEnabledLang() {
        return new ArrayList<>(enabledLangs);
    }

    /** Interval units of the working-plan date maths. */
    public static final int WORKDAY = 1;
    public static final int DAY = 2;

    private final Map<String, DynamicObject> timezones = new HashMap<>();
    private DynamicObject sysTimezone;
    private final Map<Long, DynamicObject> userTimezones = new HashMap<>();
    private final Map<Long, DynamicObject> orgTimezones = new HashMap<>();
    private final Map<Long, Map<String, Object>> formats = new HashMap<>();
    private final Map<Long, Long> userFormatIds = new HashMap<>();
    private Long defaultFormatId;
    private final Map<Long, String> userLangs = new HashMap<>();
    private final Map<Long, String> sysLangs = new HashMap<>();
    private final Map<Long, AddressConfigInfo> addressConfigs = new HashMap<>();
    private final Map<Long, Map<String, Object>> addresses = new HashMap<>();
    private final Map<Long, Set<DayOfWeek>> workingPlans = new HashMap<>();
    private final Map<Long, Map<String, DynamicObject>> countryConfigs = new HashMap<>();
    private final Map<Long, String> identityPatterns = new HashMap<>();
    private Long defaultCountry;

    // ---- host's part: puts data in ----

    /** A time zone record (with a "number" field); the first one becomes the system time zone. */
    public void addTimezone(DynamicObject timezone) {
        timezones.put(timezone.getString("number"), timezone);
        if (sysTimezone == null) {
            sysTimezone = timezone;
        }
    }

    /** A format; the first one put becomes the system's default format. */
    public void putFormat(Long formatId, Map<String, Object> format) {
        formats.put(formatId, format);
        if (defaultFormatId == null) {
            defaultFormatId = formatId;
        }
    }

    /** Names the system's default format, which users given no format of their own get. */
    public void setDefaultFormat(Long formatId) {
        defaultFormatId = formatId;
    }

    public void setUserFormat(Long userId, Long formatId) {
        userFormatIds.put(userId, formatId);
    }

    public void setUserLang(Long userId, String langNumber) {
        userLangs.put(userId, langNumber);
    }

    public void putWorkingPlan(Long planId, Set<DayOfWeek> workdays) {
        workingPlans.put(planId, workdays);
    }

    public void putCountry(Long countryId, Map<String, DynamicObject> configuration, String identityPattern) {
        countryConfigs.put(countryId, configuration);
        identityPatterns.put(countryId, identityPattern);
        if (defaultCountry == null) {
            defaultCountry = countryId;
        }
    }

    public Map<String, Object> getAddress(Long id) {
        return addresses.get(id);
    }

    public void clear() {
        timezones.clear();
        sysTimezone = null;
        userTimezones.clear();
        orgTimezones.clear();
        formats.clear();
        userFormatIds.clear();
        defaultFormatId = null;
        enabledLangs.clear();
        userLangs.clear();
        sysLangs.clear();
        addressConfigs.clear();
        addresses.clear();
        workingPlans.clear();
        countryConfigs.clear();
        identityPatterns.clear();
        defaultCountry = null;
    }

    private static Map<String, Object> result(boolean success, String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("success", success);
        map.put("message", message);
        return map;
    }

    // ---- time zones ----

    public DynamicObject getSysTimezone() {
        return sysTimezone;
    }

    public DynamicObject getUserTimezone(Long userId) {
        return userTimezones.get(userId);
    }

    public DynamicObject getOrgTimezone(Long orgId) {
        return orgTimezones.get(orgId);
    }

    public DynamicObject getBizOrgTimezone(Long orgId) {
        DynamicObject tz = orgTimezones.get(orgId);
        return tz != null ? tz : sysTimezone;
    }

    public void saveUserTimezone(Long userId, DynamicObject timezone) {
        userTimezones.put(userId, timezone);
    }

    public void saveOrgTimezone(Long orgId, DynamicObject timezone) {
        orgTimezones.put(orgId, timezone);
    }

    public void saveOrgTimezone(Map<Long, DynamicObject> orgTimeZoneMap) {
        orgTimezones.putAll(orgTimeZoneMap);
    }

    public Map<String, Object> updateUserTimeZone(Long userId, String timeZoneNum) {
        DynamicObject tz = timezones.get(timeZoneNum);
        if (tz == null) {
            return result(false, "unknown time zone " + timeZoneNum);
        }
        userTimezones.put(userId, tz);
        return result(true, null);
    }

    // ---- formats ----

    public Map<String, Object> getFormat(Long formatId) {
        return formats.get(formatId);
    }

    /** The user's format, else the system's default, with each section present (empty where it has none). */
    public Map<String, Object> getUserFormat(Long userId) {
        Map<String, Object> format = new HashMap<>();
        Map<String, Object> put = formats.get(userFormatIds.getOrDefault(userId, defaultFormatId));
        if (put != null) {
            format.putAll(put);
        }
        for (String key : new String[] {"numberFormat", "timeFormat", "currencyFormat"}) {
            format.putIfAbsent(key, new HashMap<String, Object>());
        }
        return format;
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> section(Long userId, String key) {
        Map<String, Object> format = getUserFormat(userId);
        Map<String, String> map = new LinkedHashMap<>();
        if (format.get(key) instanceof Map) {
            ((Map<String, Object>) format.get(key)).forEach((k, v) -> map.put(k, String.valueOf(v)));
        }
        return map;
    }

    public String getDateFormat(Long userId) {
        return (String) getUserFormat(userId).get("dateFormat");
    }

    public Map<String, String> getTimeFormat(Long userId) {
        return section(userId, "timeFormat");
    }

    public Map<String, String> getNumberFormat(Long userId, int precision) {
        Map<String, String> map = section(userId, "numberFormat");
        map.put("precision", String.valueOf(precision));
        return map;
    }

    public Map<String, String> getCurrencyFormat(Long userId) {
        return section(userId, "currencyFormat");
    }

    // ---- languages ----

    public List<EnabledLang> getMultiLangEnabledLang() {
        return enabledLangs.stream().filter(EnabledLang::isMultiLang).collect(Collectors.toList());
    }

    /** The multi-language languages besides the default one: metadata texts are rebuilt for these. */
    public List<EnabledLang> getRebuildMetaLang() {
        return enabledLangs.stream().filter(l -> l.isMultiLang() && !Boolean.TRUE.equals(l.getIsDefault()))
                .collect(Collectors.toList());
    }

    private EnabledLang lang(String number) {
        for (EnabledLang lang : enabledLangs) {
            if (lang.getNumber().equals(number)) {
                return lang;
            }
        }
        return null;
    }

    public EnabledLang getSysLang(Long userId) {
        EnabledLang lang = lang(sysLangs.get(userId));
        if (lang == null) {
            lang = enabledLangs.stream().filter(l -> Boolean.TRUE.equals(l.getIsDefault())).findFirst().orElse(null);
        }
        return lang;
    }

    public EnabledLang getUserLang(Long userId) {
        EnabledLang lang = lang(userLangs.get(userId));
        return lang != null ? lang : getSysLang(userId);
    }

    public Map<String, Object> saveSysLang(Long userId, String langNumber) {
        if (lang(langNumber) == null) {
            return result(false, "language not enabled: " + langNumber);
        }
        sysLangs.put(userId, langNumber);
        return result(true, null);
    }

    // ---- address ----

    public AddressCommitResult commitAddressConfig(AddressConfigInfo cfg) {
        if (cfg == null || cfg.getCountryId() == null) {
            return new AddressCommitResult(false, null, "no country");
        }
        addressConfigs.put(cfg.getCountryId(), cfg);
        return new AddressCommitResult(true, cfg.getCountryId(), null);
    }

    public AddressCommitResult commitAddressInfo(Map<String, Object> addressInfo) {
        Object country = addressInfo == null ? null : addressInfo.get("country");
        AddressConfigInfo cfg = country == null ? null : addressConfigs.get(Long.valueOf(country.toString()));
        if (cfg == null) {
            return new AddressCommitResult(false, null, "no address settings for country " + country);
        }
        List<String> missing = cfg.getRequiredFields().stream()
                .filter(f -> addressInfo.get(f) == null || addressInfo.get(f).toString().isEmpty()).collect(Collectors.toList());
        if (!missing.isEmpty()) {
            return new AddressCommitResult(false, null, "missing " + String.join(",", missing));
        }
        Long id = (long) addresses.size() + 1;
        addresses.put(id, new LinkedHashMap<>(addressInfo));
        return new AddressCommitResult(true, id, null);
    }

    // ---- working-plan date maths ----

    private static LocalDate local(Date date) {
        // Dates are turned into days in the JVM's default time zone, not in the system, user or
        // organisation time zone held here.
        return new Date(date.getTime()).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static long workdays(Set<DayOfWeek> plan, LocalDate start, LocalDate end) {
        long n = 0;
        for (LocalDate d = start.plusDays(1); !d.isAfter(end); d = d.plusDays(1)) {
            if (plan.contains(d.getDayOfWeek())) {
                n++;
            }
        }
        return n;
    }

    /** Moves interval units (working days or days) on from date; answers the end "date" and the "interval" in the output unit. */
    public Map<String, Object> calculateDateByInterval(Long workingPlanId, Date date, Integer interval, Integer intervalType,
            Integer outputIntervalType) {
        Set<DayOfWeek> plan = workingPlans.get(workingPlanId);
        if (plan == null || plan.isEmpty()) {
            return result(false, "no working plan " + workingPlanId);
        }
        LocalDate start = local(date);
        LocalDate end = start;
        if (intervalType == WORKDAY) {
            for (int n = 0; n < interval;) {
                end = end.plusDays(1);
                if (plan.contains(end.getDayOfWeek())) {
                    n++;
                }
            }
        } else {
            end = start.plusDays(interval);
        }
        Map<String, Object> map = result(true, null);
        map.put("date", Date.from(end.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        map.put("interval", outputIntervalType == WORKDAY ? workdays(plan, start, end) : ChronoUnit.DAYS.between(start, end));
        return map;
    }

    /** Answers the working days ("workdays") and calendar days ("days") after start up to end. */
    public Map<String, Object> calculateDateByStartAndEndDate(Long workingPlanId, Date start, Date end) {
        Set<DayOfWeek> plan = workingPlans.get(workingPlanId);
        if (plan == null || plan.isEmpty()) {
            return result(false, "no working plan " + workingPlanId);
        }
        Map<String, Object> map = result(true, null);
        map.put("workdays", workdays(plan, local(start), local(end)));
        map.put("days", ChronoUnit.DAYS.between(local(start), local(end)));
        return map;
    }

    // ---- countries ----

    public Map<String, DynamicObject> getCountryConfiguration(Long countryId) {
        return countryConfigs.get(countryId);
    }

    public Map<String, Object> validIdentityCardNo(Long countryId, String identityNo) {
        String pattern = identityPatterns.get(countryId);
        if (pattern == null) {
            return result(false, "no identity rule for country " + countryId);
        }
        boolean ok = identityNo != null && identityNo.matches(pattern);
        return result(ok, ok ? null : "invalid identity number");
    }

    public Long getDefaultCountry() {
        return defaultCountry;
    }

    // ---- calendars ----

    /** Converts a "yyyy-MM-dd" date (year counted in the source calendar) to the target calendar. */
    public String convertDate(ChronoLocalDateType source, ChronoLocalDateType target, String date) {
        String[] parts = date.split("-");
        ChronoLocalDate from = source.getChronology().date(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                Integer.parseInt(parts[2]));
        ChronoLocalDate to = target.getChronology().date(from);
        return String.format("%04d-%02d-%02d", to.get(ChronoField.YEAR), to.get(ChronoField.MONTH_OF_YEAR),
                to.get(ChronoField.DAY_OF_MONTH));
    }
}
