/*
 * Tests LicenseServiceHelper against the ILicenseService instance from ServiceFactory. Each
 * licence check and grant tested is refused, counts and catalogues are empty, and only product
 * data, upload progress and the operation log keep what is written. refused bundles the usual
 * check: no licence, and a message naming what was asked for. Product data is set through the
 * server field in the tests that read it. The log test sets the context user id back to 1 when it
 * ends.
 */
package kd.bos.servicehelper.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.license.api.ILicenseService;
import kd.bos.license.api.ILicenseServiceStandIn;
import kd.bos.license.api.LicenseCheckResult;
import kd.bos.license.api.bean.LicenseError;
import kd.bos.license.api.bean.SyncLicenseProgressInfo;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.QueryServiceHelper;

class LicenseServiceHelperTest {
    private final ILicenseServiceStandIn server = (ILicenseServiceStandIn) ServiceFactory.getService(ILicenseService.class);

    /**
     * The message is also passed as assertTrue's failure text, so a mismatch shows what the
     * refusal actually said.
     */
    private static void refused(LicenseCheckResult r, String what) {
        assertFalse(r.getHasLicense());
        assertTrue(r.getMsg().contains(what), r.getMsg());
    }

    @Test
    void licenceChecksAreRefused() {
        assertFalse(LicenseServiceHelper.isUserActived(7L));
        // Each refusal message must name what was checked, such as "group 30" or "bd/bd_material".
        refused(LicenseServiceHelper.checkUserInGroup(7L, 30L), "group 30");
        refused(LicenseServiceHelper.checkGroup("G01"), "G01");
        refused(LicenseServiceHelper.checkByAppAndBizObj("bd", "bd_material", 7L), "bd/bd_material");
        refused(new LicenseServiceHelper().checkMutiOrgQuery("bd", "bd_material", 7L), "multi-org");
        refused(LicenseServiceHelper.checkLicenseModulesAndValid("bos"), "bos");
        assertFalse(LicenseServiceHelper.checkEntityMaxData("bd_material"));
        // The max-data check reports false, while the verification-time check reports true.
        assertTrue(LicenseServiceHelper.isLicenseVerificationTime("bd_material"));
        assertEquals(Boolean.FALSE, LicenseServiceHelper.checkUserInGroupNumber("G01").get("hasLicense"));
        FormShowParameter form = new FormShowParameter();
        form.setFormId("bd_material");
        Map<String, Object> result = new HashMap<>();
        // checkLicenseRight writes hasLicense and msg into the caller's map instead of returning
        // them.
        LicenseServiceHelper.checkLicenseRight(form, result);
        assertEquals(Boolean.FALSE, result.get("hasLicense"));
        assertTrue(result.get("msg").toString().contains("bd_material"));
        // The notice form carries the caption, plus the object list under the "info" custom
        // parameter.
        FormShowParameter notice = LicenseServiceHelper.buildNoticeFormShowParameter("No licence", Arrays.asList("bd_material"));
        assertEquals("No licence", notice.getCaption());
        assertEquals(Arrays.asList("bd_material"), notice.getCustomParam("info"));
        // no card or menu belongs to a licence group
        assertNull(LicenseServiceHelper.getGroupByHomeCard("card1"));
        assertNull(LicenseServiceHelper.getGroupByAppCard("card1"));
        assertNull(LicenseServiceHelper.getGroupByMenu("menu1"));
    }

    @Test
    void grantingIsRefusedAndNothingIsHeld() {
        // Two users against one group give two errors, each carrying group id 30.
        List<LicenseError> errors = LicenseServiceHelper.addUserGroupById(new HashSet<>(Arrays.asList(7L, 8L)),
                Collections.singleton(30L), 1L);
        assertEquals(2, errors.size());
        assertEquals(Long.valueOf(30L), errors.get(0).getGroupId());
        KDBizException e = assertThrows(KDBizException.class,
                () -> LicenseServiceHelper.addUserListByGroupNum("G01", Arrays.asList(7L)));
        // The exception message lists the refused user ids in brackets, here "[7]".
        assertTrue(e.getMessage().contains("[7]"));
        assertThrows(KDBizException.class, () -> LicenseServiceHelper.addUser2LicGroupDif(7L));
        assertThrows(KDBizException.class, () -> LicenseServiceHelper.deleteUserLic(Collections.singleton(7L)));
        // Removing and clearing report false, since nothing was ever granted.
        assertFalse(LicenseServiceHelper.removeUserLicGroupById(7L, Collections.singleton(30L)));
        assertFalse(LicenseServiceHelper.clearUserLicGroup(7L));
        assertTrue(LicenseServiceHelper.getUserGroups().isEmpty());
    }

    @Test
    void nothingIsBought() {
        // An unknown group id or number gives zero counts, and an empty id list gives an empty
        // result.
        assertEquals(0, LicenseServiceHelper.getTotalNumber(30L));
        assertEquals(0, LicenseServiceHelper.getRemainNumberByNumber("G01"));
        assertEquals(Integer.valueOf(0), LicenseServiceHelper.getUsedQuantityByGroup(30L));
        assertTrue(LicenseServiceHelper.getUsedQuantityByGroups(Collections.<Long>emptyList()).isEmpty());
        // Group 30 has no expiry date and no subscription, so the results are null and empty.
        assertNull(LicenseServiceHelper.getExpireDateByGroup(30L));
        assertTrue(LicenseServiceHelper.getSubscribedGroupInfo(Arrays.asList(30L)).isEmpty());
    }

    @Test
    void syncAndActivationAreRefusedProgressIsKept() {
        // Sync and activation-code requests throw KDBizException, while verifying a code returns
        // false.
        assertThrows(KDBizException.class, () -> LicenseServiceHelper.syncUserGroup(7L));
        assertThrows(KDBizException.class, () -> LicenseServiceHelper.getActiveCode("13800000000"));
        assertFalse(LicenseServiceHelper.verifyCloudCode("13800000000", "1234"));
        assertEquals(Boolean.FALSE, LicenseServiceHelper.validateLicDate().get("hasLicense"));
        assertTrue(LicenseServiceHelper.getCloudUserInfo().isEmpty());
        // Progress 3 of a total of 5 is stored as given, together with a flag that reads back as
        // failed and not successful.
        LicenseServiceHelper.updateUploadRegUserProgress(false, 3, 5, false, true, false, false);
        SyncLicenseProgressInfo info = LicenseServiceHelper.getUploadRegUserProgress();
        assertEquals(3, info.getProgress());
        assertEquals(5, info.getTotalCount());
        assertTrue(info.isFailed() && !info.isSuccess());
    }

    @Test
    void productIsKnownButNothingIsLicensed() {
        // Product number P-100 and version 5.0 are read back. The second argument is not read by
        // these tests.
        server.setProduct("P-100", "std-01", "5.0");
        assertEquals("5.0", LicenseServiceHelper.getProductVersion());
        assertEquals("P-100", LicenseServiceHelper.getProductInfos().get(0).get("productNo"));
        // With no licence loaded, the type is null, module and app lists are empty, the mode type
        // is 0, and neither the temporary nor the ISV check passes.
        assertNull(LicenseServiceHelper.getLicenseType());
        assertTrue(LicenseServiceHelper.getLicenseModules().isEmpty());
        assertTrue(LicenseServiceHelper.getAvailableApps().isEmpty());
        assertEquals(0, LicenseServiceHelper.getModeType());
        assertFalse(LicenseServiceHelper.isTemporaryLicense() || LicenseServiceHelper.isIsv("bd"));
    }

    @Test
    void genuineCheckReportIsPostedAndRefused() {
        server.setProduct("P-100", "std-01", "5.0");
        // The report holds the product number, mode "1" and no expiry. Its name ends in "V" plus
        // the version, and its period is shaped as Y, four digits, M, two digits, W, one digit.
        JSONObject report = LicenseServiceHelper.generateJSONObject();
        assertEquals("P-100", report.get("FProductRegNO"));
        assertEquals("1", report.get("FMode"));
        assertNull(report.get("FLicExpireDate"));
        assertTrue(report.getString("FLicName").endsWith("V5.0"));
        assertTrue(report.getString("FPeriod").matches("Y\\d{4}M\\d{2}W\\d"));
        // genuinecheck_url is on 127.0.0.1, where nothing answers: the connection is refused.
        assertEquals("", LicenseServiceHelper.sendData(report));
    }

    @Test
    void operationLogIsWritten() {
        // addLog takes the user from the request context as a long, so the query filters on 42L.
        RequestContext.get().setUserId("42");
        LicenseServiceHelper.addLog("assign", "G01 to alice");
        DynamicObjectCollection rows = QueryServiceHelper.query(ILicenseServiceStandIn.LOG_ENTITY,
                "optname,opdescription,optime,user", new QFilter[] { new QFilter("user", "=", 42L) });
        // Exactly one row is expected, carrying the description as given and a non-null time.
        assertEquals(1, rows.size());
        assertEquals("G01 to alice", rows.get(0).getString("opdescription"));
        assertTrue(rows.get(0).getDate("optime") != null);
        RequestContext.get().setUserId("alice");
        // A non-numeric user id makes addLog throw NumberFormatException.
        assertThrows(NumberFormatException.class, () -> LicenseServiceHelper.addLog("assign", "again"));
        // The user id goes back to 1 for the tests that follow.
        RequestContext.get().setUserId("1");
    }
}
