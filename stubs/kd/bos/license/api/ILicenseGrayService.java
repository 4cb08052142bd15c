// Stand-in for the platform: the gray (trial) licence server's checks and catalogue.
package kd.bos.license.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.license.api.bean.LicenseGrayNotice;

public interface ILicenseGrayService {
    LicenseCheckResult checkGrayLicense(String entityNum);

    LicenseGrayNotice getExpiringGrayFeatureNotice(Long userId, String bizObjNumber);

    LicenseGrayNotice getExpiringGrayFeatureNotice(Long userId, String bizObjNumber, String appNumber, String cloud);

    Map<String, Map<String, String>> getAllGrayCloudInfo();

    Map<String, Map<String, String>> getGrayCloudInfoByIds(List<String> cloudIds);

    Map<String, Map<String, String>> getAllGrayAppInfo();

    Map<String, Map<String, String>> getGrayAppInfoByNumbers(List<String> appNumbers);

    Map<String, Map<String, Map<String, String>>> getAllGrayObjectInfo();

    Map<String, Map<String, Map<String, String>>> getGrayObjectInfoByAppNumbers(List<String> appNumbers);

    Map<String, Map<String, Map<String, String>>> getGrayMenuIdByPublishAppNumbers(List<String> appNumbers);

    boolean isEnableGrayLicense();

    LicenseConfigParseResult parseLicenseGrayControlFile(String fileName);

    Set<String> getAllGrayAppNumbers();

    Set<String> getAllGrayAppNumbers(boolean ignoreBlack, boolean ignoreOnsale);

    Set<String> getGrayObjectNumbersByApp(String appNumber);

    Set<String> getGrayObjectNumbersByApp(String appNumber, boolean ignoreBlack, boolean ignoreOnsale);
}
