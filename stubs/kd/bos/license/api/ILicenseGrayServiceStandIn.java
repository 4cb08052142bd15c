// Stand-in for the platform: a gray licence server that always refuses. Gray control is on, no
// check passes, nothing is licensed, no control file is accepted, and the catalogue of licensed
// clouds, apps and objects is empty. No setting, date or class makes it pass.
package kd.bos.license.api;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.license.api.bean.LicenseGrayNotice;

public final class ILicenseGrayServiceStandIn implements ILicenseGrayService {
    private static final String REFUSED = "the licence server refuses: %s is not licensed";

    public LicenseCheckResult checkGrayLicense(String entityNum) {
        // Every entity is refused here with a fixed message; the platform's check answers from its
        // gray licence data.
        return new LicenseCheckResult(false, String.format(REFUSED, entityNum));
    }

    public LicenseGrayNotice getExpiringGrayFeatureNotice(Long userId, String bizObjNumber) {
        return new LicenseGrayNotice(false, String.format(REFUSED, bizObjNumber));
    }

    public LicenseGrayNotice getExpiringGrayFeatureNotice(Long userId, String bizObjNumber, String appNumber, String cloud) {
        return new LicenseGrayNotice(false, String.format(REFUSED, cloud + '/' + appNumber + '/' + bizObjNumber));
    }

    public Map<String, Map<String, String>> getAllGrayCloudInfo() {
        return Collections.emptyMap();
    }

    public Map<String, Map<String, String>> getGrayCloudInfoByIds(List<String> cloudIds) {
        return Collections.emptyMap();
    }

    public Map<String, Map<String, String>> getAllGrayAppInfo() {
        return Collections.emptyMap();
    }

    public Map<String, Map<String, String>> getGrayAppInfoByNumbers(List<String> appNumbers) {
        return Collections.emptyMap();
    }

    public Map<String, Map<String, Map<String, String>>> getAllGrayObjectInfo() {
        return Collections.emptyMap();
    }

    public Map<String, Map<String, Map<String, String>>> getGrayObjectInfoByAppNumbers(List<String> appNumbers) {
        return Collections.emptyMap();
    }

    public Map<String, Map<String, Map<String, String>>> getGrayMenuIdByPublishAppNumbers(List<String> appNumbers) {
        return Collections.emptyMap();
    }

    public boolean isEnableGrayLicense() {
        // Fixed true here, so callers always take the gray-control path; the platform's service
        // reports its actual setting.
        return true;
    }

    public LicenseConfigParseResult parseLicenseGrayControlFile(String fileName) {
        return new LicenseConfigParseResult(false, String.format(REFUSED, fileName));
    }

    public Set<String> getAllGrayAppNumbers() {
        return Collections.emptySet();
    }

    public Set<String> getAllGrayAppNumbers(boolean ignoreBlack, boolean ignoreOnsale) {
        return Collections.emptySet();
    }

    public Set<String> getGrayObjectNumbersByApp(String appNumber) {
        return Collections.emptySet();
    }

    public Set<String> getGrayObjectNumbersByApp(String appNumber, boolean ignoreBlack, boolean ignoreOnsale) {
        return Collections.emptySet();
    }
}
