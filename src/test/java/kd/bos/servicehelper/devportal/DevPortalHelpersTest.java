/*
 * Exercises the developer-portal helpers DevPortalServiceHelp and DevVerifyServiceHelper against
 * the IDevService instance from ServiceFactory. The tests also drive that instance directly to
 * lock forms and switch the OEM flag, and the helpers then read that state back. Permission
 * grants, form locks, the request context's user and tenant, and EnvTypeHelper's deploying flag
 * are shared across tests. Several tests therefore undo their changes at the end, so later
 * assertions don't see a leftover lock or flag.
 */
package kd.bos.servicehelper.devportal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.devportal.api.IDevService;
import kd.bos.devportal.api.IDevServiceStandIn;
import kd.bos.devportal.enums.AssignPermMode;
import kd.bos.devportal.enums.AuthorizeType;
import kd.bos.metadata.devportal.EnvTypeHelper;
import kd.bos.service.ServiceFactory;

class DevPortalHelpersTest {
    /**
     * The cast exposes lockForm and setOEMEnv, which the tests use to set up the state the helpers
     * then report.
     */
    private final IDevServiceStandIn devService = (IDevServiceStandIn) ServiceFactory.getService(IDevService.class);

    @Test
    void grantsReadsAndDeletesPortalPermissions() {
        // User ids are passed as a mix of a Long and a String. Granting two apps to both users
        // with ADD and an empty cloud list is expected to succeed.
        assertTrue(DevPortalServiceHelp.authorizeDevPortalPermission(Arrays.asList(11L, "12"), AuthorizeType.APP, AssignPermMode.ADD,
                Arrays.asList("app1", "app2"), Collections.emptyList()).isSuccess());
        // REPLACE on user 11 drops app1 and app2 and leaves only app3, as the read below checks. A
        // null cloud list is accepted here.
        DevPortalServiceHelp.authorizeDevPortalPermission(Collections.singletonList(11L), AuthorizeType.APP, AssignPermMode.REPLACE,
                Collections.singletonList("app3"), null);
        // Adding a cloud to user 12 with a null app list leaves that user's app grant from the
        // first call untouched, so user 12 still reads app1 and app2.
        DevPortalServiceHelp.authorizeDevPortalPermission(Collections.singletonList(12L), AuthorizeType.CLOUD, AssignPermMode.ADD,
                null, Collections.singletonList("cloud1"));
        assertEquals("[app3]", DevPortalServiceHelp.getPermissionAppByUser(11L).toString());
        assertEquals("[app1, app2]", DevVerifyServiceHelper.getPermissionAppByUser(12L).toString());
        assertEquals("[cloud1]", DevVerifyServiceHelper.getPermissionCloudByUser(12L).toString());
        assertEquals("[cloud1]", DevPortalServiceHelp.getPermissionCloudByUser(12L).toString());
        // An empty user list is expected to fail even though an app is given.
        assertFalse(DevPortalServiceHelp.authorizeDevPortalPermission(Collections.emptyList(), AuthorizeType.APP, AssignPermMode.ADD,
                Collections.singletonList("app1"), null).isSuccess());
        // Deleting user 12's grants succeeds once. The second delete finds nothing and reports
        // failure.
        assertTrue(DevPortalServiceHelp.deleteDevPortalPermissionByUser(12L).isSuccess());
        assertTrue(DevVerifyServiceHelper.getPermissionAppByUser(12L).isEmpty());
        assertFalse(DevPortalServiceHelp.deleteDevPortalPermissionByUser(12L).isSuccess());
    }

    @Test
    void verifiesPermissionsOfAppsAndRegisteredForms() {
        // verifyPermission checks the request context's user, so this id matches the one granted
        // fi just below.
        RequestContext.get().setUserId("21");
        RequestContext.get().setUserName("ann");
        DevPortalServiceHelp.authorizeDevPortalPermission(Collections.singletonList(21L), AuthorizeType.APP, AssignPermMode.ADD,
                Collections.singletonList("fi"), null);
        // addFormDevportal ties a form to an app. The three-argument verifyPermission is then
        // expected to pass for fi_voucher through the fi grant and fail for hr_staff, whose app hr
        // was never granted.
        DevPortalServiceHelp.addFormDevportal("fi_voucher", "unit1", "fi");
        DevPortalServiceHelp.addFormDevportal("hr_staff", "unit2", "hr");
        assertTrue(DevVerifyServiceHelper.verifyPermission("edit", "fi"));
        assertFalse(DevVerifyServiceHelper.verifyPermission("edit", "hr"));
        assertTrue(DevVerifyServiceHelper.verifyPermission("edit", "fi_voucher", "strict"));
        assertFalse(DevVerifyServiceHelper.verifyPermission("edit", "hr_staff", "normal"));
        // Once bob holds the lock on fi_voucher, the "strict" check fails while "normal" still
        // passes on the app grant.
        devService.lockForm("fi_voucher", "bob");
        assertFalse(DevVerifyServiceHelper.verifyPermission("edit", "fi_voucher", "strict"));
        assertTrue(DevVerifyServiceHelper.verifyPermission("edit", "fi_voucher", "normal"));
        // Removing the lock keeps it out of tests that list or verify locked forms.
        DevVerifyServiceHelper.deleteLock("fi_voucher");
    }

    @Test
    void keepsAndVerifiesFormLocks() {
        // The context user name decides whose lock verifyLock accepts: ann's own lock on bd_a
        // passes, and bob's lock on bd_b fails.
        RequestContext.get().setUserName("ann");
        devService.lockForm("bd_a", "ann");
        devService.lockForm("bd_b", "bob");
        assertTrue(DevVerifyServiceHelper.isLockFormByNumber("bd_b"));
        assertTrue(DevVerifyServiceHelper.getAllLockForm().containsAll(Arrays.asList("bd_a", "bd_b")));
        // getLockInfo builds the fixed "form is locked by holder" text and returns null once the
        // lock is gone.
        assertEquals("bd_b is locked by bob", DevVerifyServiceHelper.getLockInfo("bd_b"));
        assertEquals(true, DevVerifyServiceHelper.verifyLock("form", "bd_a").get("success"));
        assertEquals(false, DevVerifyServiceHelper.verifyLock("form", "bd_b").get("success"));
        DevVerifyServiceHelper.deleteLock("bd_b");
        assertFalse(DevVerifyServiceHelper.isLockFormByNumber("bd_b"));
        assertNull(DevVerifyServiceHelper.getLockInfo("bd_b"));
        // With no lock left on bd_b, verifying it succeeds.
        assertEquals(true, DevVerifyServiceHelper.verifyLock("form", "bd_b").get("success"));
    }

    @Test
    void tellsEnvironmentKinds() {
        // OEM is turned back off right after the check, so later tests see a non-OEM environment.
        devService.setOEMEnv(true);
        assertTrue(DevVerifyServiceHelper.isOEMEnv());
        devService.setOEMEnv(false);
        // isCurrentTenantDeploying looks the flag up by the request context's tenant id, so the
        // flag is set under that same id.
        RequestContext.get().setTenantId("t-deploy");
        EnvTypeHelper.setDeploying("t-deploy", true);
        assertTrue(DevPortalServiceHelp.isCurrentTenantDeploying());
        EnvTypeHelper.setDeploying("t-deploy", false);
        assertFalse(DevPortalServiceHelp.isCurrentTenantDeploying());
    }
}
