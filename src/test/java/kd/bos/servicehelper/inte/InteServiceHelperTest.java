/*
 * Tests InteServiceHelper's timezone, format, language, address, working-calendar, country and
 * calendar-conversion calls against the IInteService instance from ServiceFactory. Before each
 * test the service is cleared and loaded with two timezones, three enabled languages, format 1 and
 * a link from user 5 to that format, so every test starts from the same data. The login-language
 * test also writes rows through the entity layer and raw SQL, and it blanks the request account
 * id. resetContext sets the account id back after each test.
 */
package kd.bos.servicehelper.inte;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.dc.api.model.Account;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.format.FormatObject;
import kd.bos.inte.api.EnabledLang;
import kd.bos.inte.api.IInteService;
import kd.bos.inte.api.IInteServiceStandIn;
import kd.bos.inte.api.address.AddressConfigInfo;
import kd.bos.inte.api.enums.ChronoLocalDateType;
import kd.bos.login.model.Language;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class InteServiceHelperTest {
    /**
     * A minimal timezone entity with only a number field, enough for tz to build distinct objects
     * that the tests compare by identity.
     */
    private static final MainEntityType TZ = new MainEntityType("inte_timezone", "t_inte_timezone").addField("number", "fnumber", String.class);
    private IInteServiceStandIn service;
    private DynamicObject beijing;
    private DynamicObject dubai;

    private static DynamicObject tz(String number) {
        DynamicObject tz = new DynamicObject(TZ);
        tz.set("number", number);
        return tz;
    }

    private static EnabledLang lang(String number, String name, boolean isDefault, boolean multiLang) {
        EnabledLang lang = new EnabledLang();
        lang.setNumber(number);
        lang.setName(name);
        lang.setIsDefault(isDefault);
        lang.setMultiLang(multiLang);
        return lang;
    }

    private static Date date(String text) {
        // Turns ISO date text into a Date at midnight in the JVM default zone, so two calls with
        // the same text give equal Dates.
        return Date.from(LocalDate.parse(text).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    @BeforeEach
    void putData() {
        service = (IInteServiceStandIn) ServiceFactory.getService(IInteService.class);
        // clear drops what earlier tests put, such as user timezones, saved languages, working
        // plans and countries, before the fixed set below is loaded.
        service.clear();
        beijing = tz("Asia/Shanghai");
        dubai = tz("Asia/Dubai");
        // Beijing is what the tests expect both as the system timezone and as the timezone of an
        // org that has none of its own.
        service.addTimezone(beijing);
        service.addTimezone(dubai);
        // zh_CN is the only default. ar_SA is enabled but not multi-language, which is why the
        // multi-language list has two entries.
        service.enableLang(lang("zh_CN", "简体中文", true, true));
        service.enableLang(lang("en_US", "English", false, true));
        service.enableLang(lang("ar_SA", "العربية", false, false));
        Map<String, Object> format = new HashMap<>();
        // The number, time and currency parts are maps, while dateFormat is a bare pattern string.
        // getUserFormat turns all of them into typed parts, and getDateFormat returns the string
        // as stored.
        format.put("numberFormat", new LinkedHashMap<>(Collections.singletonMap("decimalPoint", ".")));
        format.put("timeFormat", new LinkedHashMap<>(Collections.singletonMap("pattern", "HH:mm:ss")));
        format.put("currencyFormat", new LinkedHashMap<>(Collections.singletonMap("symbol", "¥")));
        format.put("dateFormat", "yyyy-MM-dd");
        format.put("locale", "zh_CN");
        service.putFormat(1L, format);
        // Links user 5 to format 1. User 6 gets no link and is expected to fall back to the first
        // format put.
        service.setUserFormat(5L, 1L);
    }

    @AfterEach
    void resetContext() {
        // The login-language test sets a blank account id, and this puts a real one back for the
        // tests that follow.
        RequestContext.get().setAccountId("account");
    }

    @Test
    void timezones() {
        assertSame(beijing, InteServiceHelper.getSysTimezone());
        // User 5 has no timezone of its own yet, so null comes back rather than the system
        // timezone.
        assertNull(InteServiceHelper.getUserTimezone(5L));
        InteServiceHelper.saveUserTimezone(5L, dubai);
        assertSame(dubai, InteServiceHelper.getUserTimezone(5L));
        InteServiceHelper.saveOrgTimezone(Collections.singletonMap(10L, dubai));
        assertSame(dubai, InteServiceHelper.getOrgTimezone(10L));
        // Saving org 10 a second time replaces the timezone saved through the map form.
        InteServiceHelper.saveOrgTimezone(10L, beijing);
        assertSame(beijing, InteServiceHelper.getOrgTimezone(10L));
        // Org 11 has nothing saved and gets the system timezone.
        assertSame(beijing, InteServiceHelper.getBizOrgTimezone(11L));
        // updateUserTimeZone takes a timezone number and finds it among those added. An unknown
        // number such as Mars/Base gives success false.
        assertEquals(true, InteServiceHelper.updateUserTimeZone(6L, "Asia/Dubai").get("success"));
        assertSame(dubai, InteServiceHelper.getUserTimezone(6L));
        assertEquals(false, InteServiceHelper.updateUserTimeZone(6L, "Mars/Base").get("success"));
    }

    @Test
    void typedFormatObjects() {
        // getUserFormat fills the time area from the user's timezone, or from the system timezone
        // when the user has none. That is why Asia/Shanghai appears here although format 1 stores
        // no timezone.
        FormatObject format = InteServiceHelper.getUserFormat(5L);
        assertEquals(".", format.getNumberFormat().getDecimalPoint());
        assertEquals("¥", format.getCurrencyFormat().getSymbol());
        assertEquals("HH:mm:ss", format.getTimeFormat().getPattern());
        assertEquals("Asia/Shanghai", format.getTimeFormat().getTimeArea());
        assertEquals("yyyy-MM-dd", format.getDateFormat().getPattern());
        // a user given no format gets the system's default (the first one put)
        assertEquals(".", InteServiceHelper.getUserFormat(6L).getNumberFormat().getDecimalPoint());
        InteServiceHelper.saveUserTimezone(5L, dubai);
        // Once user 5 has Dubai, the date part reports Asia/Dubai too.
        assertEquals("Asia/Dubai", InteServiceHelper.getUserFormat(5L).getDateFormat().getTimeArea());
        // getFormat returns the stored format without applying any user's timezone, so timeArea
        // stays null. The stored locale text shows up on the date part.
        FormatObject plain = InteServiceHelper.getFormat(1L);
        assertNull(plain.getTimeFormat().getTimeArea());
        assertEquals("zh_CN", plain.getDateFormat().getLocaleStr());
        // No format 2 was put, so the result is null.
        assertNull(InteServiceHelper.getFormat(2L));
    }

    @Test
    void rawUserFormats() {
        assertEquals("yyyy-MM-dd", InteServiceHelper.getDateFormat(5L));
        assertEquals("HH:mm:ss", InteServiceHelper.getTimeFormat(5L).get("pattern"));
        // The precision argument is expected back as the string "4" in the number-format map.
        assertEquals("4", InteServiceHelper.getNumberFormat(5L, 4).get("precision"));
        assertEquals("¥", InteServiceHelper.getCurrencyFormat(5L).get("symbol"));
    }

    @Test
    void languages() {
        // Three languages are enabled, and two of them are flagged multi-language.
        assertEquals(3, InteServiceHelper.getEnabledLang().size());
        assertEquals(2, InteServiceHelper.getMultiLangEnabledLang().size());
        // en_US, not the default zh_CN, is expected first in the rebuild list.
        assertEquals("en_US", InteServiceHelper.getRebuildMetaLang().get(0).getNumber());
        assertEquals("zh_CN", InteServiceHelper.getDefaultLangNumber());
        assertEquals("zh_CN", InteServiceHelper.getSysLang(5L).getNumber());
        // saveSysLang changes what both getSysLang and getUserLang report for user 5, until
        // setUserLang overrides the user language. fr_FR was never enabled, so saving it fails.
        assertEquals(true, InteServiceHelper.saveSysLang(5L, "en_US").get("success"));
        assertEquals("en_US", InteServiceHelper.getSysLang(5L).getNumber());
        assertEquals("en_US", InteServiceHelper.getUserLang(5L).getNumber());
        service.setUserLang(5L, "ar_SA");
        assertEquals("ar_SA", InteServiceHelper.getUserLang(5L).getNumber());
        assertEquals(false, InteServiceHelper.saveSysLang(5L, "fr_FR").get("success"));
    }

    @Test
    void loginLanguagesFromCacheOrTablesWithDirection() {
        // inte_language is registered with a direction field, so the saved ar_SA row can carry rtl
        // for the cached path.
        EntityMetadataCache.register(new MainEntityType("inte_language", "t_inte_language")
                .addField("number", "fnumber", String.class).addField("direction", "fdirection", String.class));
        DynamicObject ar = BusinessDataServiceHelper.newDynamicObject("inte_language");
        ar.set("number", "ar_SA");
        ar.set("direction", "rtl");
        SaveServiceHelper.save(new DynamicObject[] {ar});
        RequestContext.get().setAccountId("account");
        // With an account id on the context and a null Account, the languages come from the
        // enabled list in insertion order. Each one gets the direction saved for its number, and
        // zh_CN has none, so its direction is null.
        List<Language> cached = InteServiceHelper.getAllLanguageForLogin(null);
        assertEquals(Arrays.asList("zh_CN", "en_US", "ar_SA"), cached.stream().map(Language::getNumber).collect(Collectors.toList()));
        assertEquals("rtl", cached.get(2).getDirection());
        assertNull(cached.get(0).getDirection());

        // Both language tables are emptied first, so the database path sees only the rows inserted
        // here.
        DB.execute(DBRoute.base, "DELETE FROM T_INT_LANGUAGE");
        DB.execute(DBRoute.base, "DELETE FROM T_INT_EnabledLanguagenew");
        DB.execute(DBRoute.base, "INSERT INTO T_INT_LANGUAGE VALUES (1, 'ar_SA', 'Arabic')");
        // Three enabled rows go in, yet two languages are expected back. The first carries the
        // name Arabic from T_INT_LANGUAGE and rtl, and the second is flagged default.
        DB.execute(DBRoute.base, "INSERT INTO T_INT_EnabledLanguagenew VALUES (1, 'ar', 'AR', '0', '1'),"
                + " (2, 'zh_CN', '中文', '1', '1'), (3, 'en_US', 'English', '0', '0')");
        // With a blank account id, the helper is expected to read the tables for the given Account
        // instead of the enabled-language cache.
        RequestContext.get().setAccountId("");
        List<Language> fromDb = InteServiceHelper.getAllLanguageForLogin(new Account("tenant", "acct1"));
        assertEquals(2, fromDb.size());
        assertEquals("Arabic", fromDb.get(0).getName());
        assertEquals("rtl", fromDb.get(0).getDirection());
        assertTrue(fromDb.get(1).isDefault());
        // no account, no database settings: the zh_CN fallback
        assertEquals("zh_CN", InteServiceHelper.getAllLanguageForLoginByDb(null).get(0).getNumber());
        // Maps each language number asked for to its direction.
        assertEquals("rtl", InteServiceHelper.batchQueryDirectionByLang(Collections.singleton("ar_SA")).get("ar_SA"));
    }

    @Test
    void address() {
        // The config for country 86 requires city and street, so an address without street is
        // refused with a message naming the missing part.
        assertTrue(InteServiceHelper.commitAddressConfig(new AddressConfigInfo(86L, Arrays.asList("city", "street"))).isSuccess());
        Map<String, Object> address = new HashMap<>();
        address.put("country", 86L);
        address.put("city", "Shenzhen");
        assertEquals("missing street", InteServiceHelper.commitAddressInfo(address).getMessage());
        address.put("street", "Keji Rd");
        // With every required part present, the commit returns the id under which the service
        // keeps the address.
        Long id = InteServiceHelper.commitAddressInfo(address).getId();
        assertEquals("Keji Rd", service.getAddress(id).get("street"));
    }

    @Test
    void workingPlanDateMaths() {
        // Plan 1 counts Monday through Friday as workdays.
        service.putWorkingPlan(1L, EnumSet.range(DayOfWeek.MONDAY, DayOfWeek.FRIDAY));
        // From a Friday, three workdays skip the weekend and land on the following Wednesday.
        // interval reports the five calendar days covered.
        Map<String, Object> res = InteServiceHelper.calculateDateByInterval(1L, date("2024-03-01"), 3, IInteServiceStandIn.WORKDAY,
                IInteServiceStandIn.DAY);
        assertEquals(date("2024-03-06"), res.get("date"));
        assertEquals(5L, res.get("interval"));
        // Friday to the next Friday spans seven calendar days, five of which are workdays.
        res = InteServiceHelper.calculateDateByStartAndEndDate(1L, date("2024-03-01"), date("2024-03-08"));
        assertEquals(5L, res.get("workdays"));
        assertEquals(7L, res.get("days"));
        // Plan 2 was never put, so the call reports success false.
        assertEquals(false, InteServiceHelper.calculateDateByStartAndEndDate(2L, date("2024-03-01"), date("2024-03-08")).get("success"));
    }

    @Test
    void countries() {
        // Country 86 gets a config map and an identity-card pattern of seventeen digits followed
        // by a digit or X.
        service.putCountry(86L, Collections.singletonMap("timezone", beijing), "\\d{17}[\\dX]");
        assertSame(beijing, InteServiceHelper.getCountryConfiguration(86L).get("timezone"));
        // The only country put is the one expected as default.
        assertEquals(86L, InteServiceHelper.getDefaultCountry());
        // An 18-character value that fits the pattern passes, and "123" fails.
        assertEquals(true, InteServiceHelper.validIdentityCardNo(86L, "11010519491231002X").get("success"));
        assertEquals(false, InteServiceHelper.validIdentityCardNo(86L, "123").get("success"));
    }

    @Test
    void calendarConversion() {
        // A Minguo year is the Gregorian year minus 1911, so 2024 becomes 113, written with four
        // digits.
        assertEquals("0113-03-01", InteServiceHelper.convertDate(ChronoLocalDateType.GREGORIAN, ChronoLocalDateType.MINGUO, "2024-03-01"));
        // Calendar kinds may also be named as strings. A Thai Buddhist year is the Gregorian year
        // plus 543, so 2567 maps back to 2024.
        assertEquals("2024-03-01", InteServiceHelper.convertDate("THAI_BUDDHIST", "GREGORIAN", "2567-03-01"));
        // JULIAN is not an accepted calendar name and throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> InteServiceHelper.convertDate("JULIAN", "GREGORIAN", "2024-03-01"));
    }

    @Test
    void arabicCurrency() {
        // The Arabic-script symbol counts as an Arabic currency, and the dollar sign does not.
        assertTrue(InteServiceHelper.isArabicCurrency("ر.س"));
        assertFalse(InteServiceHelper.isArabicCurrency("$"));
    }
}
