/*
 * Drives OrgUnitServiceHelper as calling code would and checks its answers against a small, known
 * org fixture. Before every test, build() declares the entities and takes the org service into
 * svc. It then saves default views 1, 15 and 10, adds root G with its five descendants to the
 * admin tree, and marks G corporate by direct SQL. Tests write through the helper's maintenance
 * calls and read the results back through its queries, while svc serves only to seed cross-org
 * relations. assertSame compares id lists where order is free, and assertEquals where order
 * matters.
 */
package kd.bos.servicehelper.org;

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

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.tree.TreeNode;
import kd.bos.exception.KDBizException;
import kd.bos.org.api.IOrgServiceStandIn;
import kd.bos.org.model.BizViewQueryParam;
import kd.bos.org.model.OrgParam;
import kd.bos.org.model.OrgQueryParam;
import kd.bos.org.model.OrgQueryType;
import kd.bos.org.model.OrgRelationParam;
import kd.bos.org.model.OrgTreeParam;
import kd.bos.org.model.SubOrgParam;
import kd.bos.org.model.ViewSchemaParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * The host's part builds, through the org service as a plug-in would, the views 01 (admin, id 1),
 * 15 (business units, id 15) and 10 (accounting, id 10), and this admin tree:
 * G (pattern type 1, corporation) > A (type 2) > A1, A2; G > B > B1.
 */
class OrgUnitServiceHelperTest {
    static final long G = 100, A = 110, A1 = 111, A2 = 112, B = 120, B1 = 121;
    /**
     * Used only by crossOrgRelations, for addOrgRelation; it is reassigned in every build().
     */
    IOrgServiceStandIn svc;

    /**
     * Runs before every test. Views are saved before any org. The add list puts each parent ahead
     * of its children (A before A1 and A2, B before B1), so every parent id exists by the time a
     * child names it.
     */
    @BeforeEach
    void build() {
        IOrgServiceStandIn.declareEntities();
        svc = (IOrgServiceStandIn) OrgUnitServiceHelper.getOrgService();
        view(1, "01", "01", "fisadministrative");
        view(15, "15", "15", "orgunit");
        view(10, "10", "10", "fisaccounting");
        OrgUnitServiceHelper.addRoot(org(G, "G", 0, "1", null));
        OrgUnitServiceHelper.add(Arrays.asList(org(A, "A", G, "2", null), org(A1, "A1", A, "3", null),
                org(A2, "A2", A, "3", null), org(B, "B", G, "3", null), org(B1, "B1", B, "3", null)));
        // OrgParam carries no corporate flag here, so the flag goes straight into t_org_org;
        // companiesAndCorporations relies on G being the one corporate org.
        DB.update(DBRoute.basedata, "UPDATE t_org_org SET fiscorporate = '1' WHERE fid = ?", new Object[] { G });
    }

    /**
     * Fails the calling test at once if the save reports no success, so a broken fixture stops
     * inside build(). The name is derived from the number, e.g. number 15 gives View 15.
     */
    static void view(long id, String number, String type, String fieldKey) {
        ViewSchemaParam v = new ViewSchemaParam();
        v.setId(id);
        v.setNumber(number);
        v.setName("View " + number);
        v.setTreeType(type);
        v.setDefault(true);
        v.setFieldKey(fieldKey);
        assertTrue(OrgUnitServiceHelper.saveOrgViewSchema(v).isSuccess());
    }

    /**
     * Serves both new orgs and bare references. Enable, disable, delete and duty calls need only
     * the id and the duty, so callers pass parent 0 and nulls. The name is Org plus the number,
     * e.g. Org G, which the tree text shows as G Org G.
     */
    static OrgParam org(long id, String number, long parent, String patternType, String duty) {
        OrgParam p = new OrgParam();
        p.setId(id);
        p.setNumber(number);
        p.setName("Org " + number);
        p.setParentId(parent);
        p.setPatternType(patternType);
        p.setDuty(duty);
        return p;
    }

    /**
     * Boxes the arguments so results compare with plain list equality; no arguments give an empty
     * list, as the superiors of org 0 expect.
     */
    static List<Long> ids(long... ids) {
        Long[] a = new Long[ids.length];
        for (int i = 0; i < ids.length; i++) {
            a[i] = ids[i];
        }
        return Arrays.asList(a);
    }

    /**
     * Equal sets plus equal sizes: [A2, A1] matches [A1, A2], while [A1, A1] against [A1] fails on
     * size.
     */
    static void assertSame(List<Long> expected, List<Long> actual) {
        assertEquals(new HashSet<>(expected), new HashSet<>(actual));
        assertEquals(expected.size(), actual.size());
    }

    @Test
    void orgMasterMaintenance() {
        // addOrUpdate renames the existing A and adds the new org 130 (C) under B in one call. The
        // parent 0 given for A still leaves A1 and A2 below it, as the later checks show.
        OrgParam renamed = org(A, "A", 0, "2", null);
        renamed.setName("Company A");
        OrgUnitServiceHelper.addOrUpdate(Arrays.asList(renamed, org(130, "C", B, null, null)));
        assertEquals("Company A", String.valueOf(OrgUnitServiceHelper.getOrgProperty(A, Collections.singletonList("name")).get("name")));
        assertSame(ids(B1, 130), OrgUnitServiceHelper.getAllSubordinateOrgs("01", ids(B), false));
        // Disabled A2 drops out of the three-argument query; a trailing true in the four-argument
        // form brings it back.
        OrgUnitServiceHelper.disable(Collections.singletonList(org(A2, null, 0, null, null)));
        assertSame(ids(A1), OrgUnitServiceHelper.getAllSubordinateOrgs("01", ids(A), false));
        assertSame(ids(A1, A2), OrgUnitServiceHelper.getAllSubordinateOrgs("01", ids(A), false, true));
        OrgUnitServiceHelper.enable(Collections.singletonList(org(A2, null, 0, null, null)));
        // With A2 enabled again and A1 frozen, filterOrg with these arguments keeps only A2.
        OrgUnitServiceHelper.freeze(Collections.singletonList(org(A1, null, 0, null, null)));
        assertSame(ids(A2), OrgUnitServiceHelper.filterOrg(ids(A1, A2), 1, true, true));
        // Deleting A, which still has A1 and A2 below it, throws KDBizException; the leaf A1 can
        // be deleted.
        assertThrows(KDBizException.class, () -> OrgUnitServiceHelper.delete(Collections.singletonList(org(A, null, 0, null, null))));
        OrgUnitServiceHelper.delete(Collections.singletonList(org(A1, null, 0, null, null)));
        assertSame(ids(G, A, B, B1, 130, A2), OrgUnitServiceHelper.getAllOrg("01"));
    }

    @Test
    void dutiesAndHrSync() {
        // Duty 15 goes to G as root, with A and B under it; A1, A2 and B1 stay outside view 15.
        OrgUnitServiceHelper.addDutyRoot(org(G, null, 0, null, "15"));
        OrgUnitServiceHelper.addDuty(Arrays.asList(org(A, null, G, null, "15"), org(B, null, G, null, "15")));
        assertSame(ids(A, B), OrgUnitServiceHelper.getAllSubordinateOrgs(15L, ids(G), false));
        assertTrue(OrgUnitServiceHelper.disableDuty(Collections.singletonList(org(A, null, 0, null, "15"))).isSuccess());
        assertFalse(OrgUnitServiceHelper.checkOrgFunction(A, "15"));
        // A1 never received duty 15, so enabling it there reports failure instead of adding it.
        assertFalse(OrgUnitServiceHelper.enableDuty(Collections.singletonList(org(A1, null, 0, null, "15"))).isSuccess());
        OrgUnitServiceHelper.deleteDuty(Collections.singletonList(org(B, null, 0, null, "15")));
        // With B's duty deleted, only G and A are left, and A is still listed although its duty
        // was disabled.
        assertSame(ids(G, A), OrgUnitServiceHelper.getAllOrgByViewNumber("15", true));
        ViewSchemaParam hr = new ViewSchemaParam();
        hr.setNumber("HR1");
        hr.setTreeType("11");
        // One call creates view HR1 of tree type 11 and puts org 140 (H, parent 0) into it.
        assertTrue(OrgUnitServiceHelper.batchSyncHRViewSchemaAndOrg(hr, Collections.singletonList(org(140, "H", 0, null, null))).isSuccess());
        assertSame(ids(140), OrgUnitServiceHelper.getAllOrgByViewNumber("HR1", false));
        OrgUnitServiceHelper.disableHR(Collections.singletonList(org(140, null, 0, null, null)));
        OrgQueryParam q = new OrgQueryParam();
        q.setSelectFields("id,ishr");
        q.setFilters(new QFilter[] { new QFilter("id", "=", 140L) });
        assertFalse(OrgUnitServiceHelper.get(q).get(0).getBoolean("ishr"));
    }

    @Test
    void viewSchemas() {
        // Type 01 resolves to view 1 and a blank type to 0. An empty first argument with form
        // bd_material also lands on view 1.
        assertEquals(1L, OrgUnitServiceHelper.getViewIdByType("01"));
        assertEquals(0L, OrgUnitServiceHelper.getViewIdByType(" "));
        assertEquals(1L, OrgUnitServiceHelper.getOrgViewIdByFormId("", "bd_material"));
        ViewSchemaParam other = new ViewSchemaParam();
        other.setNumber("01b");
        other.setTreeType("01");
        long otherId = (Long) OrgUnitServiceHelper.saveOrgViewSchema(other).getData();
        List<Map<String, Object>> schemas = OrgUnitServiceHelper.getViewSchemaByType("01");
        assertEquals(Arrays.asList("01", "01b"), Arrays.asList(schemas.get(0).get("number"), schemas.get(1).get("number")));
        OrgUnitServiceHelper.enableOrgViewSchema(ids(otherId), false);
        assertEquals(1, OrgUnitServiceHelper.getViewSchemaByType("01").size());
        // View 1 can't be deleted but 01b can, so getView finds only id 1 among the two numbers.
        assertFalse(OrgUnitServiceHelper.deleteOrgViewSchema(ids(1)).isSuccess());
        assertTrue(OrgUnitServiceHelper.deleteOrgViewSchema(ids(otherId)).isSuccess());
        BizViewQueryParam q = new BizViewQueryParam();
        q.setNumbers(Arrays.asList("01", "01b"));
        assertEquals(Collections.singleton(1L), OrgUnitServiceHelper.getView(q).keySet());
    }

    @Test
    void businessTypes() {
        DB.update(DBRoute.basedata, "INSERT INTO t_org_biz (fid, fnumber, fname, fisbasetype) VALUES (1, 'PUR', 'Purchase', '1'),"
                + " (2, 'XTR', 'Extra', '0')", new Object[0]);
        // Only PUR, with fisbasetype 1, appears in the plain list, as a number-to-name map. The
        // selector list and the lookup by number also include XTR.
        assertEquals(Collections.singletonList(Collections.singletonMap("PUR", "Purchase")), OrgUnitServiceHelper.getOrgBizList());
        assertEquals(2, OrgUnitServiceHelper.getOrgBizSelectorList().size());
        BizViewQueryParam q = new BizViewQueryParam();
        q.setNumbers(Collections.singletonList("XTR"));
        assertEquals(Collections.singleton(2L), OrgUnitServiceHelper.getBiz(q).keySet());
        assertEquals("fisadministrative", OrgUnitServiceHelper.getBizOrgPropertyName("01"));
        OrgUnitServiceHelper.disable(Collections.singletonList(org(B1, null, 0, null, null)));
        // With B1 disabled, the filter for 01 selects five of the six bos_org rows.
        assertEquals(5, QueryServiceHelper.query("bos_org", "id", OrgUnitServiceHelper.getBizOrgFilter("01").toArray()).size());
    }

    @Test
    void subordinates() {
        // The first flag adds the start org: false gives the five orgs below G, and true adds G
        // itself.
        assertSame(ids(A, A1, A2, B, B1), OrgUnitServiceHelper.getAllSubordinateOrgs(1L, ids(G), false));
        assertSame(ids(G, A, A1, A2, B, B1), OrgUnitServiceHelper.getAllSubordinateOrgs(1L, ids(G), true, false));
        // Each requested org keys its own subtree, with the key itself left out.
        Map<Long, List<Long>> map = OrgUnitServiceHelper.getAllSubordinateOrgMap(1L, ids(A, B), false);
        assertSame(ids(A1, A2), map.get(A));
        assertSame(ids(B1), map.get(B));
        SubOrgParam p = new SubOrgParam();
        p.setViewNumber("01");
        p.setOrgIds(ids(B));
        p.setIncludeSelf(true);
        assertSame(ids(B, B1), OrgUnitServiceHelper.getAllSubordinateOrgMap(p).get(B));
        // Levels count from the start org. Level 1 with self gives G, A and B; level 2 without
        // self reaches the grandchildren as well, five orgs in all.
        assertSame(ids(G, A, B), OrgUnitServiceHelper.getSubOrgLimitLevel(ids(G), 1, true));
        assertSame(ids(A, A1, A2, B, B1), OrgUnitServiceHelper.getSubOrgLimitLevel(ids(G), 2, false));
        // For either flag value the start org is left out: A gives A1 and A2, and G gives all five
        // orgs below it.
        assertSame(ids(A1, A2), OrgUnitServiceHelper.getOrgSubMainDataList(A, 1L, false));
        assertSame(ids(A, A1, A2, B, B1), OrgUnitServiceHelper.getOrgSubMainDataList(G, 1L, true));
        assertSame(ids(A, B), OrgUnitServiceHelper.getOrgByLevel("01", 2, true, true));
        assertEquals(6, OrgUnitServiceHelper.getAllOrgByViewId(1, false).size());
    }

    @Test
    void superiorsAndRoots() {
        assertEquals(ids(A, G), OrgUnitServiceHelper.getAllSuperiorOrgs("01", A1));
        assertEquals(ids(B, G), OrgUnitServiceHelper.getAllSuperiorOrgs("01", ids(B1)).get(B1));
        // An empty view number still yields A1's direct parent A, one level only.
        assertEquals(ids(A), OrgUnitServiceHelper.getSuperiorOrgs("", A1));
        // The root's list is [0], the parent id stored for G, while org 0 itself has no superiors.
        assertEquals(ids(0), OrgUnitServiceHelper.getSuperiorOrgs("01", ids(G)));
        assertEquals(ids(), OrgUnitServiceHelper.getSuperiorOrgs("01", 0L));
        assertTrue(OrgUnitServiceHelper.isParentOrg("01", G, A1));
        assertFalse(OrgUnitServiceHelper.isParentOrg("01", A1, A1));
        assertEquals(G, OrgUnitServiceHelper.getRootOrgId());
        assertEquals(Long.valueOf(G), OrgUnitServiceHelper.getRootOrgId(ids(1)).get(1L));
        assertTrue(OrgUnitServiceHelper.isRootOrg(1, G));
        assertEquals(Long.valueOf(A), OrgUnitServiceHelper.getOrgSuperior(1, A2, null));
        // move takes the view id, the org, the old parent and the new parent, so here A2 goes from
        // A to B. With new Date(0) the answer is 0, since no superior is on record that early.
        OrgUnitServiceHelper.move(1, A2, A, B);
        assertEquals(Long.valueOf(B), OrgUnitServiceHelper.getOrgSuperior(1, A2, null));
        assertEquals(Long.valueOf(0), OrgUnitServiceHelper.getOrgSuperior(1, A2, new java.util.Date(0)));
        assertEquals(A, OrgUnitServiceHelper.getParentIdBySelfOrOrgUnitView(A, "01"));
    }

    @Test
    void companiesAndCorporations() {
        // A1's company is A. B1's company, found by its number, is G rather than its parent B
        // (pattern type 3). An unknown number or a null id gives an empty map.
        assertEquals(A, OrgUnitServiceHelper.getCompanyfromOrg(A1).get("id"));
        assertEquals(G, OrgUnitServiceHelper.getCompanyfromOrg("B1").get("id"));
        assertTrue(OrgUnitServiceHelper.getCompanyfromOrg("NOPE").isEmpty());
        assertTrue(OrgUnitServiceHelper.getCompanyfromOrg((Long) null).isEmpty());
        OrgUnitServiceHelper.addDutyRoot(org(G, null, 0, null, "15"));
        OrgUnitServiceHelper.addDuty(Arrays.asList(org(A, null, G, null, "15"), org(A1, null, A, null, "15")));
        OrgUnitServiceHelper.addDutyRoot(org(A, null, 0, null, "10"));
        // With these duties A1's company is A, and B1, which lacks duty 15, gets an empty map.
        assertEquals(A, OrgUnitServiceHelper.getCompanyByOrg(A1).get("id"));
        assertTrue(OrgUnitServiceHelper.getCompanyByOrg(B1).isEmpty());
        assertEquals(A, OrgUnitServiceHelper.getCompanyByAdminOrg(A2).get("id"));
        assertTrue(OrgUnitServiceHelper.getCompanyByAdminOrg(null).isEmpty());
        assertEquals(G, OrgUnitServiceHelper.getCompanyOfOrg("01", ids(B1)).get(B1).get("id"));
        OrgUnitServiceHelper.update(org(G, "G", 0, "1", null)); // a rename keeps the corporate flag
        // One corporate org is found, and G is A1's corporation; of G and A, only G passes.
        assertEquals(1, OrgUnitServiceHelper.getCorporateOrg(false).size());
        assertEquals(Long.valueOf(G), OrgUnitServiceHelper.getBelongCorporation(new HashSet<>(ids(A1))).get(A1));
        assertEquals(ids(G), OrgUnitServiceHelper.getCorporationIds(new HashSet<>(ids(G, A)), false, false));
    }

    @Test
    void crossOrgRelations() {
        // B in view type 03 relates to A (default) and to A1 (not default) in 05, and G in 01
        // relates to A in 15 as default.
        svc.addOrgRelation("03", B, "05", A, true);
        svc.addOrgRelation("03", B, "05", A1, false);
        svc.addOrgRelation("01", G, "15", A, true);
        // getToOrg gives the default A, getAllToOrg gives both targets in the order added, and
        // getFromOrgs goes the way back from A1 to B.
        assertEquals(Long.valueOf(A), OrgUnitServiceHelper.getToOrg("03", "05", B));
        assertEquals(ids(A, A1), OrgUnitServiceHelper.getAllToOrg("03", "05", B));
        assertEquals(ids(B), OrgUnitServiceHelper.getFromOrgs("05", A1, "03"));
        // an admin ("01") org is never its own relation, though A and B have that duty
        svc.addOrgRelation("15", A, "01", B, true);
        // So going from A in 15 back to 01 finds only G, and going forward from A finds only B.
        assertEquals(ids(G), OrgUnitServiceHelper.getFromOrgs("15", A, "01"));
        assertEquals(Long.valueOf(B), OrgUnitServiceHelper.getToOrg("15", "01", A));
        assertEquals(ids(B), OrgUnitServiceHelper.getAllToOrg("15", "01", A));
        OrgRelationParam p = new OrgRelationParam();
        p.setFromViewType("03");
        p.setToViewType("05");
        p.setOrgId(B);
        p.setOrgIds(ids(B, B1));
        // Only B has relations; B1 has none. Each default query answers A. The multi form nests by
        // from org, then to org, then field, so B to A1 reads isdefault false.
        assertEquals(A, OrgUnitServiceHelper.getDefaultOrgRelation(p));
        assertEquals(A, OrgUnitServiceHelper.getOrgForFormDefValue(p));
        assertEquals(ids(A, A1), OrgUnitServiceHelper.getBizRelationOrgIds(p));
        assertEquals(A, OrgUnitServiceHelper.getOrgRelation(p).get("default"));
        assertEquals(Boolean.FALSE, OrgUnitServiceHelper.getMultiOrgRelation(p).get(B).get(A1).get("isdefault"));
        // With true, G itself comes ahead of its related A; the map form with false holds only A.
        assertEquals(ids(G, A), OrgUnitServiceHelper.getAdminOrgRelation(ids(G), true));
        assertEquals(new HashSet<>(ids(A)), OrgUnitServiceHelper.getAdminOrgRelationMap(ids(G), false).get(G));
        // getOrg joins ids with commas: ALL lists all six, and CONTROL from A gives A, A1, A2 in
        // that order.
        assertEquals(6, OrgUnitServiceHelper.getOrg(0, 0, OrgQueryType.ALL, null).split(",").length);
        assertEquals(A + "," + A1 + "," + A2, OrgUnitServiceHelper.getOrg(0, 0, OrgQueryType.CONTROL, ids(A)));
    }

    @Test
    void dutyFiltering() {
        assertTrue(OrgUnitServiceHelper.checkOrgFunction(A, "01"));
        assertEquals(ids(A, B), OrgUnitServiceHelper.filterOrgDuty(ids(A, 999, B), "01"));
        // The flag is read from getOrgConfig(), so setting it there changes the answer. It is set
        // back to false so later tests see the default.
        assertFalse(OrgUnitServiceHelper.isDistributedDepartment());
        OrgUnitServiceHelper.getOrgConfig().setDistributedDepartment(true);
        assertTrue(OrgUnitServiceHelper.isDistributedDepartment());
        OrgUnitServiceHelper.getOrgConfig().setDistributedDepartment(false);
    }

    @Test
    void orgRecordReads() {
        Map<String, Object> props = OrgUnitServiceHelper.getOrgProperty(A, Arrays.asList("name", "", "name", "number"));
        assertEquals(new HashSet<>(Arrays.asList("id", "name", "number")), props.keySet());
        assertEquals("A", props.get("number"));
        assertTrue(OrgUnitServiceHelper.getOrgProperty(0L, Collections.singletonList("name")).isEmpty());
        // The yzj id is written straight into t_org_org; an unknown one yields an empty map.
        DB.update(DBRoute.basedata, "UPDATE t_org_org SET fyzjorgid = ? WHERE fid = ?", new Object[] { "yzj-7", B });
        assertEquals("B", OrgUnitServiceHelper.getOrgbyYzjorgId("yzj-7").get("number"));
        assertTrue(OrgUnitServiceHelper.getOrgbyYzjorgId("none").isEmpty());
        // Metadata for the cost-centre lookup: centres with an enable flag, source types, and a
        // source table linking a centre and a source type to a data value that holds an org id.
        EntityMetadataCache.register(new BasedataEntityType("bos_costcenter", "t_ouh_costcenter")
                .addField("number", "fnumber", String.class).addField("name", "fname", String.class)
                .addField("enable", "fenable", Boolean.class));
        EntityMetadataCache.register(new BasedataEntityType("ouh_sourcetype", "t_ouh_sourcetype").addField("number", "fnumber", String.class));
        EntityMetadataCache.register(new MainEntityType("bos_costcentersource", "t_ouh_ccsource")
                .addRef("costcenter", "fcostcenterid", "bos_costcenter").addRef("sourcetype", "fsourcetypeid", "ouh_sourcetype")
                .addField("data", "fdata", Long.class));
        // CC1 is enabled and CC2 disabled, both sourced from A under source type adminorg, and CC1
        // also from B; only CC1 comes back for A.
        DB.update(DBRoute.basedata, "INSERT INTO t_ouh_costcenter VALUES (1, 'CC1', 'Centre 1', '1'), (2, 'CC2', 'Centre 2', '0')", new Object[0]);
        DB.update(DBRoute.basedata, "INSERT INTO t_ouh_sourcetype VALUES (1, 'adminorg')", new Object[0]);
        DB.update(DBRoute.basedata, "INSERT INTO t_ouh_ccsource VALUES (1, 1, 1, ?), (2, 2, 1, ?), (3, 1, 1, ?)", new Object[] { A, A, B });
        List<DynamicObject> centres = OrgUnitServiceHelper.getCostCenterByAdminOrg(A);
        assertEquals(1, centres.size());
        assertEquals("CC1", centres.get(0).getString("number"));
        // The long number joins the path from the root with !, so A1 in view 01 gives G!A!A1.
        assertEquals("G!A!A1", OrgUnitServiceHelper.getOrgStructureInfo(new HashSet<>(ids(A1)), null,
                Collections.singleton("01")).get(A1).get("01").getLongNumber());
    }

    @Test
    void treeNodes() {
        OrgTreeParam p = new OrgTreeParam();
        p.setViewId(1);
        // The root of view 1 is G, with its id as a string and its number and name as text; its
        // children come in the order A, B.
        TreeNode root = OrgUnitServiceHelper.getTreeRootNodeById(p);
        assertEquals(String.valueOf(G), root.getId());
        assertEquals("G Org G", root.getText());
        p.setId(G);
        List<TreeNode> children = OrgUnitServiceHelper.getTreeChildren(p);
        assertEquals(Arrays.asList(String.valueOf(A), String.valueOf(B)), Arrays.asList(children.get(0).getId(), children.get(1).getId()));
        p.setReturnTreeNodeOrMap(false);
        assertEquals("A Org A", OrgUnitServiceHelper.getTreeChildrenMap(p).get(0).get("text"));
        assertNull(OrgUnitServiceHelper.getTreeRootNodeById(null));
        assertTrue(OrgUnitServiceHelper.getTreeChildren(null).isEmpty());
        Map<String, Object> search = new HashMap<>();
        search.put("viewId", 1L);
        search.put("searchText", "A1");
        // The search writes into the map it was given: focus holds the match A1, and expand holds
        // its superiors nearest first, A then G.
        OrgUnitServiceHelper.listViewLazyLoadTreeSearch(search);
        assertEquals(ids(A1), search.get("focus"));
        assertEquals(ids(A, G), search.get("expand"));
        // The first argument fills {number} and the second fills {name}, so X and Y give Y(X).
        assertEquals("Y(X)", OrgUnitServiceHelper.formatOrgTreeNodeName("X", "Y", "{name}({number})"));
    }

    @Test
    void manageModeAsksTheRefusingLicenceServer() {
        assertEquals(0, OrgUnitServiceHelper.getOrgmanageMode());
        assertFalse(OrgUnitServiceHelper.isGalaxyUltimate());
    }

    @Test
    void deleteStructureRow() {
        // deleteViewOrg reports in a result map instead of throwing. A, which has children, gets
        // false and the fixed refusal message, while the leaf A1 is removed and only A2 stays
        // under A.
        Map<String, Object> refused = OrgUnitServiceHelper.deleteViewOrg(1L, A);
        assertEquals(Boolean.FALSE, refused.get("result"));
        assertEquals("被删除的组织有下级，不允许删除。", refused.get("message"));
        assertEquals(Boolean.TRUE, OrgUnitServiceHelper.deleteViewOrg(1L, A1).get("result"));
        assertSame(ids(A2), OrgUnitServiceHelper.getAllSubordinateOrgs(1L, ids(A), false));
    }
}
