// Stand-in for the platform: the internationalisation service.
package kd.bos.inte.api;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.inte.api.address.AddressCommitResult;
import kd.bos.inte.api.address.AddressConfigInfo;
import kd.bos.inte.api.enums.ChronoLocalDateType;

public interface IInteService {
    List<EnabledLang> getEnabledLang();

    DynamicObject getSysTimezone();

    DynamicObject getUserTimezone(Long userId);

    DynamicObject getOrgTimezone(Long orgId);

    DynamicObject getBizOrgTimezone(Long orgId);

    Map<String, Object> getUserFormat(Long userId);

    String getDateFormat(Long userId);

    Map<String, String> getTimeFormat(Long userId);

    Map<String, String> getNumberFormat(Long userId, int precision);

    Map<String, String> getCurrencyFormat(Long userId);

    void saveUserTimezone(Long userId, DynamicObject timezone);

    void saveOrgTimezone(Long orgId, DynamicObject timezone);

    void saveOrgTimezone(Map<Long, DynamicObject> orgTimeZoneMap);

    Map<String, Object> getFormat(Long formatId);

    List<EnabledLang> getMultiLangEnabledLang();

    EnabledLang getUserLang(Long userId);

    EnabledLang getSysLang(Long userId);

    Map<String, Object> saveSysLang(Long userId, String langNumber);

    AddressCommitResult commitAddressInfo(Map<String, Object> addressInfo);

    AddressCommitResult commitAddressConfig(AddressConfigInfo cfg);

    Map<String, Object> calculateDateByInterval(Long workingPlanId, Date date, Integer interval, Integer intervalType,
            Integer outputIntervalType);

    Map<String, Object> calculateDateByStartAndEndDate(Long workingPlanId, Date start, Date end);

    Map<String, DynamicObject> getCountryConfiguration(Long countryId);

    Map<String, Object> validIdentityCardNo(Long countryId, String identityNo);

    Map<String, Object> updateUserTimeZone(Long userId, String timeZoneNum);

    List<EnabledLang> getRebuildMetaLang();

    Long getDefaultCountry();

    String convertDate(ChronoLocalDateType source, ChronoLocalDateType target, String date);
}
