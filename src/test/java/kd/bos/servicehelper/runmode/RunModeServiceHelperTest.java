/*
 * Seeds the run mode service with product code 2, app and cloud blacklists and an entity
 * blacklist, then checks what RunModeServiceHelper derives from them. It covers the run mode, id
 * to number maps, entity numbers per app, quoted comma lists for SQL text and not-in QFilter
 * arrays. Only entries of the current product count, so app A9 of product 1 never shows up. Each
 * test starts from freshly cleared data.
 */
package kd.bos.servicehelper.runmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.mservice.runmode.RunModeService;
import kd.bos.mservice.runmode.RunModeServiceStandIn;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ServiceFactory;

class RunModeServiceHelperTest {
    /**
     * Kept so a test can change the run mode code after seeding.
     */
    private RunModeServiceStandIn service;

    @BeforeEach
    void putData() {
        service = (RunModeServiceStandIn) ServiceFactory.getService(RunModeService.class);
        service.clear();
        service.setRunModeCode(2);
        // Arguments are kind, product code, id and number.
        service.addBlacklist("app", 2, "A1", "fi_gl");
        service.addBlacklist("app", 2, "A2", "");
        service.addBlacklist("cloud", 2, "C1", "fi");
        service.addBlacklist("app", 1, "A9", "hr_x");
        // Arguments are product code, app number, entity id and entity number; the app number lets
        // lookups by app pick single entries.
        service.addEntityBlacklist(2, "fi_gl", "E1", "gl_voucher");
        service.addEntityBlacklist(2, "fi_ar", "E2", "ar_bill");
    }

    @Test
    void runMode() {
        assertEquals(2, RunModeServiceHelper.getRunModeCode());
        assertTrue(RunModeServiceHelper.isGalaxyMode());
        assertEquals(2, RunModeServiceHelper.getModelType().getProduct());
        // With no code the helper falls back to DEFUALT_PRODUCT_CODE, which does not count as
        // galaxy mode.
        service.setRunModeCode(null);
        assertEquals(RunModeServiceHelper.DEFUALT_PRODUCT_CODE, RunModeServiceHelper.getRunModeCode());
        assertFalse(RunModeServiceHelper.isGalaxyMode());
    }

    @Test
    void blacklistMapsOfTheCurrentProduct() {
        assertEquals("fi_gl", RunModeServiceHelper.getAppBlacklist().get("A1"));
        assertFalse(RunModeServiceHelper.getAppBlacklist().containsKey("A9"));
        assertEquals("fi", RunModeServiceHelper.getCloudBlacklist().get("C1"));
        assertEquals(2, RunModeServiceHelper.getAllEntityBlacklist().size());
    }

    @Test
    void entityBlacklistOfAnApp() {
        // An unknown app gives an empty list here, but null from
        // getEntityNumFromBlacklist(String).
        assertEquals(Arrays.asList("gl_voucher"), RunModeServiceHelper.getEntityNumFromBlacklistBy("fi_gl"));
        assertTrue(RunModeServiceHelper.getEntityNumFromBlacklistBy("bd").isEmpty());
    }

    @Test
    void blacklistsAsSqlText() {
        // Values are single quoted and joined by commas without spaces, in the order they were
        // added.
        assertEquals("'A1','A2'", RunModeServiceHelper.getAppIdFromBlacklist());
        // the blank number of A2 is skipped
        assertEquals("'fi_gl'", RunModeServiceHelper.getAppNumFromBlacklist());
        assertEquals("'C1'", RunModeServiceHelper.getCloudIdsFromBlackList());
        assertEquals("'fi'", RunModeServiceHelper.getCloudNumFromBlackList());
        assertEquals("'E1','E2'", RunModeServiceHelper.getEntityIdFromBlacklist());
        assertEquals("'gl_voucher','ar_bill'", RunModeServiceHelper.getEntityNumFromBlacklist());
        assertEquals("'ar_bill'", RunModeServiceHelper.getEntityNumFromBlacklist("fi_ar"));
        assertNull(RunModeServiceHelper.getEntityNumFromBlacklist("bd"));
    }

    @Test
    void notInFilters() {
        // base holds one filter; the helpers append their not-in filters after it, app before
        // cloud, or start a new array when given null.
        QFilter[] base = new QFilter("enable", "=", true).toArray();
        QFilter[] filters = RunModeServiceHelper.getAppAndCloudBlacklistFilters(base, "bizappid", "bizcloudid");
        assertEquals(3, filters.length);
        assertEquals("bizappid not in [A1, A2]", filters[1].toString());
        assertEquals("bizcloudid not in [C1]", filters[2].toString());
        assertEquals("id not in [E1, E2]", RunModeServiceHelper.getEntityIdBlacklistFilters(null, "id")[0].toString());
        assertEquals("number not in [gl_voucher]",
                RunModeServiceHelper.getEntityNumBlacklistFilters("fi_gl", base, "number")[1].toString());
        assertEquals("id not in [C1]", RunModeServiceHelper.getCloudIdBlacklistFilters(null, "id")[0].toString());
        assertEquals("id not in [A1, A2]", RunModeServiceHelper.getAppIdBlacklistFilters(null, "id")[0].toString());
        // no key: nothing is added
        assertSame(base, RunModeServiceHelper.getAppIdBlacklistFilters(base, ""));
    }
}
