/*
 * Checks that the gray-license calls tested on LicenseGrayServiceHelper refuse access or come back
 * empty. Gray licensing reports enabled, yet the checks and expiry notices deny and each catalogue
 * query returns nothing. Parsing a control file fails with or without a file extension.
 */
package kd.bos.servicehelper.license;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class LicenseGrayServiceHelperTest {
    @Test
    void grayChecksAreRefused() {
        assertTrue(LicenseGrayServiceHelper.isEnableGrayLicense());
        // The refusal message names the object that was checked.
        assertFalse(LicenseGrayServiceHelper.checkGrayLicense("bd_material").getHasLicense());
        assertTrue(LicenseGrayServiceHelper.checkGrayLicense("bd_material").getMsg().contains("bd_material"));
        assertFalse(LicenseGrayServiceHelper.getExpiringGrayFeatureNotice(1L, "bd_material", "bd", "mdm").isLicensed());
        // A null trailing argument still gives an unlicensed notice rather than an error.
        assertFalse(LicenseGrayServiceHelper.getExpiringGrayFeatureNotice(1L, null).isLicensed());
    }

    @Test
    void grayCatalogueIsEmpty() {
        assertTrue(LicenseGrayServiceHelper.getAllGrayCloudInfo().isEmpty());
        assertTrue(LicenseGrayServiceHelper.getGrayAppInfoByNumbers(Collections.singletonList("bd")).isEmpty());
        assertTrue(LicenseGrayServiceHelper.getGrayObjectInfoByAppNumbers(Collections.singletonList("bd")).isEmpty());
        assertTrue(LicenseGrayServiceHelper.getGrayMenuIdByPublishAppNumbers(Collections.singletonList("bd")).isEmpty());
        // getAllGrayAppNumbers and getGrayObjectNumbersByApp are instance methods, so they are
        // reached through a new helper.
        LicenseGrayServiceHelper helper = new LicenseGrayServiceHelper();
        assertTrue(helper.getAllGrayAppNumbers(true, true).isEmpty());
        assertTrue(helper.getGrayObjectNumbersByApp("bd").isEmpty());
    }

    @Test
    void grayControlFileIsRefused() {
        assertFalse(LicenseGrayServiceHelper.parseLicenseGrayControlFile("gray.xml").isSuccess());
        assertFalse(LicenseGrayServiceHelper.parseLicenseGrayControlFile("gray").isSuccess());
    }
}
