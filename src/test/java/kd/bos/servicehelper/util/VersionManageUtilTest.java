/*
 * Tests the gates and helpers of VersionManageUtil. checkPermission writes a failure description
 * into the given map until the user holds the dev-portal permission, the environment counts as a
 * development one and the requested tool is enabled; it leaves the map empty when SVN may be used.
 * checkFileType accepts a form file and a blank name but refuses an SQL file. checkSvnUrlExists
 * matches a URL stored in either URL column of the svnmanage table. compress marks its output with
 * a prefix, unCompress reverses it, and text without the prefix passes through unchanged.
 */
package kd.bos.servicehelper.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.permission.api.PermissionService;
import kd.bos.permission.api.PermissionServiceStandIn;
import kd.bos.service.ServiceFactory;

/** The host's part grants the dev-portal item, sets the tenant's code-management type and environment, and stores SVN URLs. */
class VersionManageUtilTest {

    /**
     * Each call gets a fresh map, so one check's description cannot carry over into the next.
     */
    static Map<String, Object> gate(boolean isGit) {
        Map<String, Object> result = new HashMap<>();
        VersionManageUtil.checkPermission(result, isGit);
        return result;
    }

    @Test
    void gatesGitAndSvn() {
        RequestContext rc = RequestContext.get();
        // User 9811 starts with no grants; the finally block restores user "1" so that other tests
        // keep their identity.
        rc.setUserId("9811");
        try {
            // The first gate is permission: without it, every other check is unreached.
            assertEquals("无开发平台查询权限，请联系管理员。", gate(false).get("description"));
            // Maps the form key to the permission item ids; the outer singleton map nests this
            // under an app id for a direct grant to user 9811 in org 1.
            Map<String, List<String>> forms = new HashMap<>();
            forms.put("bos_devportal_bizapplist", Collections.singletonList("47150e89000000ac"));
            ((PermissionServiceStandIn) ServiceFactory.getService(PermissionService.class)).userDirectAssignPerm(9811L, "bos_org", 1L,
                    Collections.singletonMap("83bfebc800003dac", forms), true, false);
            // With permission granted, the next gate is the environment, and no code-management
            // type has been set yet.
            assertEquals("当前不是开发环境，无法使用Git/SVN。", gate(false).get("description"));
            // This key is built from the tenant id, while the env.type key below uses the tenant
            // code; mixing them up would leave the property unseen.
            System.setProperty(rc.getTenantId() + "_devportal.codemanage.type", "svn");
            // SVN is configured but Git is requested, so the gate fails with the message that Git
            // is not enabled.
            Map<String, Object> git = gate(true);
            assertEquals(false, git.get("success"));
            assertEquals("当前环境没有开启Git，无法使用Git功能。", git.get("description"));
            // With SVN requested and every check passing, the map stays empty; no success entry is
            // added.
            assertTrue(gate(false).isEmpty());
            // A production environment refuses even with SVN configured.
            System.setProperty(rc.getTenantCode() + "_env.type", "prod");
            assertEquals("生产环境，无法使用Git/SVN。", gate(false).get("description"));
        } finally {
            // System properties are global to the JVM, so they are cleared for the tests that
            // follow.
            System.clearProperty(rc.getTenantId() + "_devportal.codemanage.type");
            System.clearProperty(rc.getTenantCode() + "_env.type");
            rc.setUserId("1");
        }
    }

    @Test
    void checksUploadFileTypes() {
        Map<String, Object> map = new HashMap<>();
        // Passing leaves the map untouched, as the isEmpty assert confirms.
        assertTrue(VersionManageUtil.checkFileType("bill.form.dymx", map));
        assertTrue(VersionManageUtil.checkFileType(" ", map));
        assertTrue(map.isEmpty());
        // The upper-case .SQL name is refused with the whitelist message.
        assertFalse(VersionManageUtil.checkFileType("init.SQL", map));
        assertEquals("文件类型不在白名单范围，不允许上传。", map.get("description"));
    }

    @Test
    void findsSvnUrls() {
        // The table is registered so that the insert and the lookup resolve the same table and
        // columns.
        EntityMetadataCache.register(new MainEntityType("svnmanage", "t_vmu_svnmanage")
                .addField("svnurl", "fsvnurl", String.class).addField("mobilesvnurl", "fmobilesvnurl", String.class));
        // A single row holds both the web and the mobile URL, so either column can produce a
        // match.
        DB.execute(DBRoute.meta, "insert into t_vmu_svnmanage (fid, fsvnurl, fmobilesvnurl) values (?, ?, ?)",
                new Object[] { 1L, "svn://127.0.0.1/web", "svn://127.0.0.1/mobile" });
        assertTrue(VersionManageUtil.checkSvnUrlExists("svn://127.0.0.1/web"));
        assertTrue(VersionManageUtil.checkSvnUrlExists("svn://127.0.0.1/mobile"));
        assertFalse(VersionManageUtil.checkSvnUrlExists("svn://127.0.0.1/other"));
    }

    @Test
    void compressesText() {
        // The text is repeated so the compressor has something to shrink, and the Chinese
        // characters check that multibyte text survives the round trip.
        String text = "单据 bill 1 单据 bill 2 单据 bill 3";
        String packed = VersionManageUtil.compress(text);
        assertTrue(packed.startsWith("&#compress#&"));
        assertEquals(text, VersionManageUtil.unCompress(packed));
        // Text without the prefix is returned unchanged.
        assertEquals("plain", VersionManageUtil.unCompress("plain"));
        // Empty input stays empty, with no prefix added.
        assertEquals("", VersionManageUtil.compress(""));
    }
}
