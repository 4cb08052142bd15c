/*
 * Drives PermissionServiceHelper as a plug-in would, against the permission service held in SVC,
 * which tests also use to seed items, menus, rules and flags. setUp() runs once for the class: it
 * registers items VIEW and NEW, creates role pt_clerk and grants it both on pt_bill. It then
 * assigns the role to user 6101 on org 11 with its sub-orgs, after setting org 12 under 11. Tests
 * add their own roles, grants, rules and rows, mostly through the helper's write calls, and read
 * them back. Nothing is undone between tests, and several tests lean on the clerk grant to 6101.
 */
package kd.bos.servicehelper.permission;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.privacy.model.PrivacyDataModel;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.lang.Lang;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.BizRoleInfo;
import kd.bos.permission.api.DataRule;
import kd.bos.permission.api.FieldControlRule;
import kd.bos.permission.api.PermissionService;
import kd.bos.permission.api.PermissionServiceStandIn;
import kd.bos.permission.api.RoleInfo;
import kd.bos.permission.model.AdminParam;
import kd.bos.permission.model.DataRuleInfo;
import kd.bos.permission.model.DataRulesInfo;
import kd.bos.permission.model.SaveEntityMapInfo;
import kd.bos.permission.model.User;
import kd.bos.permission.model.perm.req.UserGroupAssignUserReq;
import kd.bos.permission.model.perm.req.field.FieldControlRules2RuleReq;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * The host's part puts roles, grants, rules and rows into the stand-in permission service (mostly through the
 * helper's own write methods), then reads through PermissionServiceHelper as a plug-in does. Users 61xx.
 */
class PermissionServiceHelperTest {
    /**
     * Cast so tests can seed permission items, org parents, menus, rules and flags directly
     * through its put and set methods.
     */
    static final PermissionServiceStandIn SVC = (PermissionServiceStandIn) ServiceFactory.getService(PermissionService.class);
    /**
     * APP and BILL name the app and entity under test. VIEW and NEW are item ids, registered in
     * setUp with the numbers view and new.
     */
    static final String APP = "pt_app1", BILL = "pt_bill", VIEW = "pt_view", NEW = "pt_new";

    /**
     * Builds the app, entity and item-id nesting that the grant calls take, e.g. items(APP, BILL,
     * VIEW) gives {pt_app1={pt_bill=[pt_view]}}; every level is fixed in size.
     */
    static Map<String, Map<String, List<String>>> items(String app, String entity, String... ids) {
        return Collections.singletonMap(app, Collections.singletonMap(entity, Arrays.asList(ids)));
    }

    /**
     * Creates a role, failing the test if newRole returns false, and returns the id read from the
     * RoleInfo after the call; the caller never sets that id itself.
     */
    static String role(String number) {
        RoleInfo r = new RoleInfo();
        r.setNumber(number);
        r.setName("Role " + number);
        assertTrue(PermissionServiceHelper.newRole(r, new StringBuilder()));
        return r.getId();
    }

    /**
     * Id of pt_clerk, set once in setUp and read by many tests.
     */
    static String clerk;

    /**
     * Runs once for the class, so its grants are visible to every test in any order and are never
     * taken back.
     */
    @BeforeAll
    static void setUp() {
        SVC.putPermItem(VIEW, "view", "View");
        SVC.putPermItem(NEW, "new", "Add");
        clerk = role("pt_clerk");
        PermissionServiceHelper.roleAssignFuncPerm(clerk, items(APP, BILL, VIEW, NEW), true, new StringBuilder());
        // the clerk role for user 6101 on org 11 (with sub-orgs: 12 lies under 11)
        SVC.putOrgParent(12L, 11L);
        // The first map puts 6101 on org 11, and the second flags 11 as including sub-orgs, so
        // with the putOrgParent above the grant also reaches 12.
        assertTrue(PermissionServiceHelper.roleAssignOrgUser(clerk, Collections.singletonMap(11L, Arrays.asList(6101L)),
                Collections.singletonMap(11L, true), true));
    }

    @Test
    void functionChecksGrantExactlyTheAssignedUser() {
        // The result is 1 for 6101 on 11 and on the sub-org 12. It is 0 for 6102, who holds
        // nothing, and for org 13, which is not below 11.
        assertEquals(1, PermissionServiceHelper.checkFunctionPermission(6101L, 11L, BILL, VIEW));
        assertEquals(1, PermissionServiceHelper.checkPermission(6101L, 12L, APP, BILL, VIEW));
        assertEquals(0, PermissionServiceHelper.checkFunctionPermission(6102L, 11L, BILL, VIEW));
        assertEquals(0, PermissionServiceHelper.checkFunctionPermission(6101L, 13L, BILL, VIEW));
        // Without an org, hasPermission still tells 6101 from 6102, and hasNewPermission sees the
        // NEW item granted in setUp.
        assertTrue(PermissionServiceHelper.hasPermission(6101L, BILL, VIEW));
        assertFalse(PermissionServiceHelper.hasPermission(6102L, BILL, VIEW));
        assertTrue(PermissionServiceHelper.hasNewPermission(6101L, BILL) && PermissionServiceHelper.hasViewPermission(6101L, APP, BILL));
        // pt_del was never granted, so it maps to false rather than being absent from the result.
        Map<String, Boolean> multi = PermissionServiceHelper.checkMultiPermItemInfos(6101L, APP, BILL, new HashSet<>(Arrays.asList(VIEW, "pt_del")));
        assertTrue(multi.get(VIEW));
        assertFalse(multi.get("pt_del"));
        // an app open to all users passes without a grant; no app id goes to the per-user check
        AppInfo open = new AppInfo("pt_open", "pt_open_num", null);
        open.setAllUserApp(true);
        AppMetadataCache.register(open);
        assertEquals(1, PermissionServiceHelper.checkFunctionPermission("pt_open", 6102L, 11L, BILL, VIEW));
        assertEquals(0, PermissionServiceHelper.checkFunctionPermission((String) null, 6102L, 11L, BILL, VIEW));
        // pt_login is marked anonymous, so the access check passes without naming any user.
        SVC.putAnonymousForm("pt_login");
        assertTrue(PermissionServiceHelper.isAnonymousUserAccess("pt_login"));
        // without an app id the check also asks whether the form's menu app is barred to the user
        PermissionServiceHelper.userDirectAssignPerm(6104L, PermissionServiceHelper.ENTITY_ORG, 11L, items("pt_app2", "pt_form2", VIEW), true);
        SVC.putMenu("pt_app2", "pt_m9", "pt_form2", VIEW);
        SVC.putAppBlack(6104L, "pt_app2");
        assertTrue(PermissionServiceHelper.checkMultiPermItemInfos(6104L, "pt_app2", "pt_form2", Collections.singleton(VIEW)).get(VIEW));
        assertFalse(PermissionServiceHelper.checkMultiPermItemInfos(6104L, "pt_form2", Collections.singleton(VIEW)).get(VIEW));
        assertEquals(Collections.singleton("pt_app2"), PermissionServiceHelper.getAppBlackSet(6104L));
    }

    @Test
    void bindingFlags() {
        // pt_bound is bound to the new item only, so the add-new check is true and the view check
        // false; BILL has no binding at all.
        SVC.bindPerm("pt_bound", "new");
        assertTrue(PermissionServiceHelper.isBindingAddNewPermission("pt_bound"));
        assertFalse(PermissionServiceHelper.isBindingViewPermission("pt_bound"));
        assertFalse(PermissionServiceHelper.hasBindingFunctionPerm(BILL));
    }

    @Test
    void permittedOrgsAndDimensionObjects() {
        // Org 11 and its sub-org 12, in that order, both come from the setUp assignment.
        assertEquals(Arrays.asList(11L, 12L), PermissionServiceHelper.getAllPermissionOrgs(6101L, BILL, VIEW));
        assertEquals(Arrays.asList(11L, 12L), PermissionServiceHelper.getAllPermOrgs(6101L, APP, BILL, VIEW).getHasPermOrgs());
        // 6102 holds no role, so he has no orgs.
        assertTrue(PermissionServiceHelper.getUserOrgs(6102L).isEmpty());
        // The clerk role is assigned on dimension pt_dept instead of org. 6103 gets object 501,
        // found both by dimension alone and through the clerk's VIEW on BILL.
        PermissionServiceHelper.roleAssignOrgUser(clerk, "pt_dept", Collections.singletonMap(501L, Arrays.asList(6103L)), null, true);
        assertEquals(Arrays.asList(501L), PermissionServiceHelper.getUserHasPermDimObjs(6103L, "pt_dept").getHasPermDimObjs());
        assertEquals(Arrays.asList(501L), PermissionServiceHelper.getAllPermDimObj(6103L, APP, BILL, VIEW).getDimObjs().get("pt_dept"));
    }

    @Test
    void adminsAndTheirScope() {
        // Two admins are set up in one call: 6110 as org admin over org 11, app APP and extra user
        // 6111, and 6113 as super admin with no scope.
        AdminParam p = new AdminParam();
        p.setUserId(6110L);
        p.setAdminType(PermissionServiceHelper.ADMINTYPE_ORGADMIN);
        p.setOrgIds(Arrays.asList(11L));
        p.setAppIds(Arrays.asList(APP));
        p.setUserIds(Arrays.asList(6111L));
        AdminParam sup = new AdminParam();
        sup.setUserId(6113L);
        sup.setAdminType(PermissionServiceHelper.ADMINTYPE_SUPERADMIN);
        PermissionServiceHelper.modifyUserAsOrgAdmin(Arrays.asList(p, sup));
        assertTrue(PermissionServiceHelper.isSuperUser(6113L) && !PermissionServiceHelper.isSuperUser(6110L));
        // The super admin is in charge of every org.
        assertTrue(PermissionServiceHelper.getAdminChargeOrg(6113L, "01").hasAllOrgPerm());
        // isAdminUser matches 6110 with no type and with 20, the value getAdminType reports for
        // ADMINTYPE_ORGADMIN, but not with the super-admin type.
        assertTrue(PermissionServiceHelper.isAdminUser(6110L) && PermissionServiceHelper.isAdminUser(6110L, "20"));
        assertFalse(PermissionServiceHelper.isAdminUser(6110L, PermissionServiceHelper.ADMINTYPE_SUPERADMIN));
        assertEquals("20", PermissionServiceHelper.getAdminType(6110L).getValue());
        assertEquals(Arrays.asList(11L), PermissionServiceHelper.getAdminChargeOrg(6110L, "01").getHasPermOrgs());
        // The users in his charge include the extra 6111 and also 6101, who holds the clerk role
        // on org 11, while getAdminExtraUser lists only 6111.
        assertTrue(PermissionServiceHelper.getAdminChargeUser(6110L).getUserIds().containsAll(Arrays.asList(6111L, 6101L)));
        assertEquals(Arrays.asList(6111L), PermissionServiceHelper.getAdminExtraUser(6110L));
        assertEquals(Arrays.asList(APP), PermissionServiceHelper.getAdminChargeApps(6110L));
        // With true, getAdminApps appends pt_ext, registered as an extension of APP, after the app
        // he is in charge of.
        SVC.putExtApp("pt_ext", APP);
        assertEquals(Arrays.asList(APP, "pt_ext"), PermissionServiceHelper.getAdminApps(6110L, true).getAppIds());
        assertFalse(PermissionServiceHelper.isAdminUser(6112L));
    }

    @Test
    void menusAndUsableForms() {
        // Menu pt_m1 opens BILL and pt_m2 opens another form, each needing VIEW. 6101 lacks only
        // pt_m2, and 6102, holding nothing, lacks both.
        SVC.putMenu(APP, "pt_m1", BILL, VIEW);
        SVC.putMenu(APP, "pt_m2", "pt_other", VIEW);
        assertEquals(Arrays.asList("pt_m2"), PermissionServiceHelper.getAllNoPermMenuIdsByAppId(6101L, APP));
        assertEquals(2, PermissionServiceHelper.getAllNoPermMenuIdsByAppId(6102L, APP).size());
        // The usable-entities JSON nests app, entity and item, so APP then BILL holds VIEW for
        // 6101.
        JSONObject usable = JSONObject.parseObject(PermissionServiceHelper.getUsableEntitiesInfo(6101L));
        assertTrue(usable.getJSONObject(APP).getJSONArray(BILL).contains(VIEW));
        // 6101 counts as a user of APP through the clerk grant.
        assertTrue(PermissionServiceHelper.getAppUser(APP).contains(6101L));
        assertTrue(PermissionServiceHelper.getUserBizApps(6101L).contains(APP) && PermissionServiceHelper.checkUserBizApp(6101L, APP));
    }

    @Test
    void checkEntityMapping() {
        // Maps pt_billcopy onto BILL in the same app, so permission checks on the copy use BILL's
        // grants.
        SaveEntityMapInfo m = new SaveEntityMapInfo();
        m.setSrcAppId(APP);
        m.setSrcEntityNum("pt_billcopy");
        m.setTargetAppId(APP);
        m.setTargetEntityNum(BILL);
        assertTrue(PermissionServiceHelper.saveCheckPermEntMap(Arrays.asList(m), true).isSuccess());
        // The mapped pair comes back as target entity, then app. 6101 passes on the copy through
        // his VIEW on BILL, while the clerk's entities under APP remain BILL only.
        assertArrayEquals(new String[] { BILL, APP }, PermissionServiceHelper.changeCheckPermEntity("pt_billcopy", APP));
        assertEquals(1, PermissionServiceHelper.checkFunctionPermission(6101L, 11L, "pt_billcopy", VIEW));
        assertEquals(Arrays.asList(BILL), PermissionServiceHelper.getAppEntityByRoleSet(Collections.singleton(clerk)).get(APP));
        // An empty entity key is refused.
        assertFalse(PermissionServiceHelper.saveEntityAppRelation(Collections.singletonMap("", Arrays.asList(APP)), new StringBuilder()));
    }

    @Test
    void copyUserPermission() {
        // Copies 6101's permissions to 6120 and 6121; with these flags the clerk role comes along,
        // together with its reach into sub-org 12.
        PermissionServiceHelper.copyUserPermission(6101L, Arrays.asList(6120L, 6121L), true, true, false);
        assertEquals(1, PermissionServiceHelper.checkFunctionPermission(6121L, 12L, BILL, VIEW));
        assertEquals(Collections.singleton(clerk), PermissionServiceHelper.getRolesByUser(6120L));
    }

    @Test
    void roleAssignment() {
        // Each org maps to arrays whose first element is a role id, here auditor for 6130 on org
        // 21; the lookup by role number then finds him.
        String auditor = role("pt_auditor");
        Map<Long, List<Object[]>> byOrg = Collections.singletonMap(21L, Collections.singletonList(new Object[] { auditor }));
        assertTrue(PermissionServiceHelper.userAssignRole(6130L, byOrg, PermissionServiceHelper.ENTITY_ORG, null, true));
        assertEquals(Arrays.asList(6130L), PermissionServiceHelper.getUsersByRoleNum("pt_auditor"));
        // With the final false the same pairing is removed instead of added, leaving the auditor
        // role without users.
        assertTrue(PermissionServiceHelper.roleAssignUserOrg(auditor, Collections.singletonMap(6130L, Arrays.asList(21L)), null, false));
        assertTrue(PermissionServiceHelper.getUsersByRoleID(auditor).isEmpty());
        // An unknown role id gives false.
        assertFalse(PermissionServiceHelper.roleAssignOrgUser("pt_no_role", Collections.singletonMap(21L, Arrays.asList(6130L)), null, true));
    }

    @Test
    void rolesAndRolePermRows() {
        // newRole returns false for the RoleInfo of the existing pt_clerk, and a query by number
        // finds the same id.
        assertFalse(PermissionServiceHelper.newRole(PermissionServiceHelper.getRoleInfos(clerk), new StringBuilder()));
        assertEquals(clerk, PermissionServiceHelper.queryRoles(new QFilter("number", "=", "pt_clerk"))[0].getId());
        String temp = role("pt_temp");
        // After deletion, getRoleInfos gives null for that id.
        assertTrue(PermissionServiceHelper.deleteRole(PermissionServiceHelper.getRoleInfos(temp), new StringBuilder()));
        assertNull(PermissionServiceHelper.getRoleInfos(temp));
        // perm_roleperm rows, read by the helper itself
        MainEntityType rp = new MainEntityType("perm_roleperm", "t_perm_roleperm").addField("roleid", "froleid", String.class);
        rp.addEntry("roleperm", "t_perm_rolepermentry").addField("bizapp", "fbizappid", String.class)
                .addField("entity", "fentityid", String.class).addField("entityname", "fentityname", String.class)
                .addField("permitem", "fpermitemid", String.class);
        EntityMetadataCache.register(rp);
        DynamicObject row = new DynamicObject(rp);
        row.set("roleid", clerk);
        row.getDynamicObjectCollection("roleperm").addNew().set("permitem", VIEW);
        SaveServiceHelper.save(new DynamicObject[] { row });
        // One row comes back with its entry; an unknown role gives an empty array, not null.
        DynamicObject[] rows = PermissionServiceHelper.getRightPermDataByRoleId(clerk);
        assertEquals(1, rows.length);
        assertEquals(VIEW, rows[0].getDynamicObjectCollection("roleperm").get(0).getString("permitem"));
        assertEquals(0, PermissionServiceHelper.getRightPermDataByRoleId("pt_none").length);
    }

    @Test
    void directAndDisabledItems() {
        // A direct grant on org 31, with no role involved, passes the check.
        assertTrue(PermissionServiceHelper.userDirectAssignPerm(6140L, PermissionServiceHelper.ENTITY_ORG, 31L, items(APP, BILL, VIEW), true));
        assertEquals(1, PermissionServiceHelper.checkFunctionPermission(6140L, 31L, BILL, VIEW));
        // userDisFuncPerm is called on an instance. Disabling the same item for 6140 on 31
        // overrides the direct grant, so the check drops to 0.
        assertTrue(new PermissionServiceHelper().userDisFuncPerm(6140L, PermissionServiceHelper.ENTITY_ORG, Arrays.asList(31L), items(APP, BILL, VIEW), true));
        assertEquals(0, PermissionServiceHelper.checkFunctionPermission(6140L, 31L, BILL, VIEW));
        // An empty user list gives false.
        assertFalse(PermissionServiceHelper.deleteUserPermission(new ArrayList<>(), new StringBuilder()));
    }

    @Test
    void fieldControlRules() {
        // One rule per org for 6150 on BILL: price is unreadable on 11 and qty is unwritable on
        // 12.
        FieldControlRule r = new FieldControlRule();
        r.getCanNotReadFields().add("price");
        FieldControlRule r2 = new FieldControlRule();
        r2.getCanNotWriteFields().add("qty");
        SVC.putFieldControlRule(6150L, 11L, APP, BILL, r);
        SVC.putFieldControlRule(6150L, 12L, APP, BILL, r2);
        assertEquals(2, PermissionServiceHelper.getAllFieldControlRule(6150L, BILL).size());
        // The sum merges both orgs' rules, so price is unreadable and qty is unwritable.
        FieldControlRule sum = PermissionServiceHelper.getFieldRulesSum(6150L, BILL);
        assertTrue(sum.getCanNotReadFields().contains("price") && sum.getCanNotWriteFields().contains("qty"));
        FieldControlRules2RuleReq req = new FieldControlRules2RuleReq();
        req.setRules(PermissionServiceHelper.getFieldControlRules(6150L, APP, BILL));
        assertEquals(3, PermissionServiceHelper.fieldControlRules2RuleMap(req).getData().size());
        // A user with no rules gets an empty sum rather than null.
        assertTrue(PermissionServiceHelper.getFieldRulesSum(6151L, BILL).getCanNotReadFields().isEmpty());
    }

    /**
     * Creates a data rule on BILL, failing the test if newDataRule returns false, and returns the
     * id read from the info afterwards.
     */
    static Long dataRule(String number, QFilter filter) {
        DataRuleInfo info = new DataRuleInfo();
        info.setNumber(number);
        info.setEntityNum(BILL);
        info.setFilter(filter);
        assertTrue(PermissionServiceHelper.newDataRule(info, new StringBuilder()));
        return info.getId();
    }

    @Test
    void dataPermissionFilters() {
        DataRulesInfo rules = new DataRulesInfo();
        rules.getDataRuleIds().add(dataRule("pt_dr_a", new QFilter("amount", ">", 100)));
        // 6160 receives pt_dr_a directly in add mode, and getDataRule renders its filter as amount
        // > 100. 6161, who has no rules, gets null from getDataPermission.
        assertTrue(PermissionServiceHelper.userAssignDataRules(6160L, rules, "add", new StringBuilder()));
        assertEquals("amount > 100", PermissionServiceHelper.getDataRule(6160L, APP, BILL, VIEW).toString());
        assertNull(PermissionServiceHelper.getDataPermission(6161L, APP, BILL));
    }

    @Test
    void dataRuleMaintenance() {
        Long id = dataRule("pt_dr_b", new QFilter("billno", "like", "B%"));
        assertFalse(PermissionServiceHelper.newDataRule(PermissionServiceHelper.queryDataRule(new QFilter[] { new QFilter("id", "=", id) }, null)[0], new StringBuilder()));
        DataRulesInfo rules = new DataRulesInfo();
        rules.getDataRuleIds().add(id);
        // Given to clerk, the rule reaches 6101 through the role, so his filter contains billno
        // like B%. Deleting by number then leaves no row for the id.
        assertTrue(PermissionServiceHelper.roleAssignDataRules(clerk, rules, "add", new StringBuilder()));
        assertEquals(Arrays.asList(id), PermissionServiceHelper.queryRoleDatatRules(clerk).getDataRuleIds());
        assertTrue(PermissionServiceHelper.getDataRule(6101L, APP, BILL, VIEW).toString().contains("billno like B%"));
        assertTrue(PermissionServiceHelper.delDataRule(new QFilter[] { new QFilter("number", "=", "pt_dr_b") }, new StringBuilder()));
        assertEquals(0, PermissionServiceHelper.queryDataRule(new QFilter[] { new QFilter("id", "=", id) }, null).length);
    }

    @Test
    void directorsAndOperationRules() {
        // Minimal metadata for the director lookup. perm_director links an operation-rule object
        // to a director and an org; that object joins an app, an entity and a rule with an
        // operation key.
        EntityMetadataCache.register(new BasedataEntityType("pt_bizapp", "t_pt_bizapp", String.class));
        EntityMetadataCache.register(new BasedataEntityType("pt_entity", "t_pt_entity", String.class));
        EntityMetadataCache.register(new BasedataEntityType("pt_oprule", "t_pt_oprule").addField("operation_key", "fopkey", String.class));
        EntityMetadataCache.register(new BasedataEntityType("pt_org", "t_pt_org").addField("number", "fnumber", String.class));
        EntityMetadataCache.register(new MainEntityType("pt_opruleobj", "t_pt_opruleobj").addRef("bizapp", "fbizappid", "pt_bizapp")
                .addRef("entitytype", "fentityid", "pt_entity").addRef("operationrule", "fruleid", "pt_oprule")
                .addField("objenabled", "fenabled", String.class));
        EntityMetadataCache.register(new MainEntityType("perm_director", "t_pt_director").addRef("operationruleobj", "fobjid", "pt_opruleobj")
                .addRef("director", "fdirector", "pt_org").addRef("org", "forgid", "pt_org"));
        // Two director rows share the rule object, director 6170 and org 3, under the enabled
        // audit rule on BILL.
        DB.execute(DBRoute.basedata, "insert into t_pt_bizapp (fid) values ('pt_app1')");
        DB.execute(DBRoute.basedata, "insert into t_pt_entity (fid) values ('pt_bill')");
        DB.execute(DBRoute.basedata, "insert into t_pt_oprule (fid, fopkey) values (1, 'audit')");
        DB.execute(DBRoute.basedata, "insert into t_pt_org (fid, fnumber) values (3, 'A'), (4, 'B'), (6170, 'U')");
        DB.execute(DBRoute.basedata, "insert into t_pt_opruleobj (fid, fbizappid, fentityid, fruleid, fenabled) values (1, 'pt_app1', 'pt_bill', 1, '1')");
        DB.execute(DBRoute.basedata, "insert into t_pt_director (fid, fobjid, fdirector, forgid) values (1, 1, 6170, 3), (2, 1, 6170, 3)");
        // With no org given, 6170 counts as director; org 3 matches and org 4 does not.
        assertTrue(PermissionServiceHelper.isDirector(APP, BILL, "audit", 6170L, null));
        assertTrue(PermissionServiceHelper.isDirector(APP, BILL, "audit", 6170L, 3L));
        assertFalse(PermissionServiceHelper.isDirector(APP, BILL, "audit", 6170L, 4L));
        // Both rows count, so org 3 appears twice; submit has no rule.
        assertEquals(Arrays.asList(3L, 3L), PermissionServiceHelper.getDirectorChargeOrgs(APP, BILL, "audit", 6170L));
        assertTrue(PermissionServiceHelper.getDirectorChargeOrgs(APP, BILL, "submit", 6170L).isEmpty());
        // an operation rule: user 6170 may delete only org rows numbered A
        DataRule rule = new DataRule();
        rule.setId("pt_r1");
        rule.setAppId(APP);
        rule.setEntityNum("pt_org");
        rule.setOperationKey("delete");
        rule.setFilter(new QFilter("number", "=", "A"));
        rule.getUserIds().add(6170L);
        SVC.putOperationRule(rule);
        // The rule is found by entity and operation key.
        assertEquals("pt_r1", PermissionServiceHelper.getOperationRule("pt_org", "delete").getId());
        StringBuilder tips = new StringBuilder();
        // Each id is checked against the rule's filter: row 3, numbered A, passes, while row 4
        // fails and its id goes into tips as 4.
        Map<Object, Boolean> ok = PermissionServiceHelper.checkOperationRule(6170L, "pt_org", "delete", Arrays.asList((Object) 3L, 4L), tips);
        assertTrue(ok.get(3L));
        assertFalse(ok.get(4L));
        assertEquals("4", tips.toString());
        // 6171 is not among the rule's users, so there is no filter.
        assertNull(PermissionServiceHelper.getOperationRuleFilter(6171L, APP, "pt_org", "delete", new StringBuilder()));
    }

    @Test
    void convertRuleTurnsBaseDataConditionsIntoIds() {
        // An order entity with a base-data field material, an entry lines whose base-data field is
        // item, and a plain qty. Materials are inserted with M1 twice and M2 once.
        EntityMetadataCache.register(new BasedataEntityType("pt_material", "t_pt_material").addField("number", "fnumber", String.class));
        MainEntityType order = new MainEntityType("pt_order", "t_pt_order").addRef("material", "fmaterialid", "pt_material")
                .addField("qty", "fqty", Integer.class);
        order.addEntry("lines", "t_pt_order_e").addRef("item", "fitemid", "pt_material");
        EntityMetadataCache.register(order);
        DB.execute(DBRoute.basedata, "insert into t_pt_material (fid, fnumber) values (71, 'M1'), (72, 'M2'), (73, 'M1')");
        String json = "{\"filterRow\":[{\"fieldName\":\"material.number\",\"compareType\":\"=\",\"value\":\"M1\"},"
                + "{\"fieldName\":\"lines.item.number\",\"compareType\":\"=\",\"value\":\"M2\"},{\"fieldName\":\"qty\",\"compareType\":\">\",\"value\":1}]}";
        Map<String, QFilter> rules = new HashMap<>();
        Map<String, QFilter> rows = new HashMap<>();
        // Each base-data number condition becomes an in over the matching ids: M1 gives 71 and 73
        // on material, M2 gives 72 on lines.item, and the plain qty condition stays as written.
        QFilter q = PermissionServiceHelper.convertRule(order, json, rules, rows);
        assertEquals("((material in [71, 73]) AND (lines.item in [72])) AND (qty > 1)", q.toString());
        // A second call with the same maps returns the very same QFilter object, and rows ends
        // with one entry per filter row.
        assertTrue(q == PermissionServiceHelper.convertRule(order, json, rules, rows));
        assertEquals(3, rows.size());
    }

    @Test
    void permissionItemsOfAnEntityAndEntityIds() {
        // Meta rows: pt_form has designs F1 and the template F9, linked from app pt_a1 by design
        // id F1 and from pt_a2 by number. F1 carries I1 and I2 and F9 carries I3, each with a
        // zh_CN name.
        String[] sql = { "insert into t_meta_bizunitrelform (fbizappid, fformid) values ('pt_a1', 'F1')", "insert into t_perm_bizobjapp (fbizappid, fbizobjid) values ('pt_a2', 'pt_form')",
            "insert into t_meta_entitydesign (fid, fnumber, fistemplate) values ('F1', 'pt_form', '0'), ('F9', 'pt_form', '1')",
            "insert into t_perm_functionperm (fdentitytypeid, fentitytypeid, fpermitemid) values ('F1', 'pt_form', 'I1'), ('F1', 'pt_form', 'I2'), ('F9', 'pt_form', 'I3')",
            "insert into t_perm_permitem_l (fid, flocaleid, fname) values ('I1', 'zh_CN', 'Zeta'), ('I2', 'zh_CN', 'Alpha'), ('I3', 'zh_CN', 'Tpl'), ('I1', 'en_US', 'Z')",
            "insert into t_meta_bizapp (fid, fdeploystatus) values ('pt_a1', '2'), ('pt_a2', '2')", "insert into t_meta_mainentityinfo (fid, fdentityid) values ('pt_form', 'F1')" };
        for (String s : sql) {
            DB.execute(DBRoute.meta, s);
        }
        // With the language set to zh_CN, names come from the zh_CN rows, not from the en_US one.
        RequestContext.get().setLang(Lang.zh_CN);
        List<Map<String, String>> list = PermissionServiceHelper.getPermObjectsByNumber("pt_form");
        // I3, on the template design F9, is left out, and the two items come back by name: Alpha
        // (I2) before Zeta (I1).
        assertEquals(2, list.size());
        assertEquals("Alpha", list.get(0).get("permItemName"));
        assertEquals("I1", list.get(1).get("permItemId"));
        assertTrue(PermissionServiceHelper.getPermObjectsByNumber("pt_none").isEmpty());
        assertEquals("F1", PermissionServiceHelper.getEntityIdByEntityNum("pt_form"));
        assertNull(PermissionServiceHelper.getDEntityidByEntityid("pt_none"));
        // Item names resolve by the number and by the id put in setUp.
        assertEquals("Add", PermissionServiceHelper.getPermItemNameByNumber("new"));
        assertEquals("View", PermissionServiceHelper.getPermItemNameById(VIEW));
        SVC.putPermCtrlType(PermissionServiceHelper.ENTITY_ORG, "Org");
        assertEquals("Org", PermissionServiceHelper.getPermCtrlTypeNameByNumber(PermissionServiceHelper.ENTITY_ORG));
    }

    @Test
    void accounts() {
        User u = new User();
        u.setNumber("pt_u1");
        // createUser fills in the id on the User. A second user with number pt_u1 is refused, and
        // a message lands in err.
        assertTrue(PermissionServiceHelper.createUser(u, new StringBuilder()));
        User same = new User();
        same.setNumber("pt_u1");
        StringBuilder err = new StringBuilder();
        assertFalse(PermissionServiceHelper.createUser(same, err));
        assertTrue(err.length() > 0);
        assertEquals("pt_u1", PermissionServiceHelper.queryUser(u.getId(), new StringBuilder()).getNumber());
        // After deletion, queryUser gives null.
        assertTrue(PermissionServiceHelper.deleteUser(Arrays.asList(u.getId()), new StringBuilder()));
        assertNull(PermissionServiceHelper.queryUser(u.getId(), new StringBuilder()));
    }

    @Test
    void businessRoles() {
        BizRoleInfo br = new BizRoleInfo();
        br.setNumber("pt_br");
        BizRoleInfo.BizRoleOrg org = new BizRoleInfo.BizRoleOrg();
        org.setOrgId(41L);
        br.getBizRoleOrgs().add(org);
        // Business role pt_br covers org 41 and bundles the clerk role, so 6180, bound to it,
        // passes on 41. Deleting the role by number takes that away, and a second delete by id
        // then fails.
        assertTrue(PermissionServiceHelper.newBizRole(br, new StringBuilder()));
        BizRoleInfo.CommonRole c = new BizRoleInfo.CommonRole();
        c.setRoleId(clerk);
        assertTrue(PermissionServiceHelper.modifyBizRoleCommRoles(br.getId(), Arrays.asList(c), new StringBuilder()));
        assertTrue(PermissionServiceHelper.userBundleBizRole(6180L, Collections.singletonMap(br.getId(), new Object[0]), new StringBuilder()));
        assertEquals(1, PermissionServiceHelper.checkFunctionPermission(6180L, 41L, BILL, VIEW));
        assertEquals(Arrays.asList(br.getId()), PermissionServiceHelper.getBizRolesByUserID(6180L));
        assertTrue(PermissionServiceHelper.delBizRoleByNum("pt_br", new StringBuilder()));
        assertEquals(0, PermissionServiceHelper.checkFunctionPermission(6180L, 41L, BILL, VIEW));
        assertFalse(PermissionServiceHelper.delBizRoleById(br.getId(), new StringBuilder()));
    }

    @Test
    void userGroups() {
        UserGroupAssignUserReq req = new UserGroupAssignUserReq();
        req.setGroupId(901L);
        req.getUserIds().addAll(Arrays.asList(6190L, 6191L));
        // Both lookup maps agree after one assignment: group 901 holds 6190 and 6191, and 6191
        // belongs to 901. A request with no group and no users fails.
        assertTrue(PermissionServiceHelper.userGroupsAssignUser(req).isSuccess());
        assertEquals(new HashSet<>(Arrays.asList(6190L, 6191L)), PermissionServiceHelper.getGrpIdUIdSetMap(Collections.singleton(901L)).get(901L));
        assertEquals(Collections.singleton(901L), PermissionServiceHelper.getUIdGrpIdSetMap(Collections.singleton(6191L)).get(6191L));
        assertFalse(PermissionServiceHelper.userGroupsAssignUser(new UserGroupAssignUserReq()).isSuccess());
    }

    @Test
    void viewSchemeConfig() {
        PermissionServiceHelper helper = new PermissionServiceHelper();
        // Config is kept per app and per app with entity. The entity value 8 wins while it exists,
        // and once it is deleted the query falls back to the app value 7; pt_vb has nothing to
        // delete.
        assertTrue(helper.setOrgFuncAndViewScheme("pt_va", 7L));
        assertTrue(helper.setOrgFuncAndViewScheme("pt_va", "pt_e", 8L));
        assertEquals(Long.valueOf(8L), helper.queryViewSchemeCfg("pt_va", "pt_e"));
        assertEquals(Long.valueOf(7L), helper.queryViewSchemeCfg("pt_va"));
        assertTrue(helper.deleteViewSchemeCfg("pt_va", "pt_e"));
        assertEquals(Long.valueOf(7L), helper.queryViewSchemeCfg("pt_va", "pt_e"));
        assertFalse(helper.deleteViewSchemeCfg("pt_vb"));
    }

    @Test
    void privacySchemes() {
        // AES 128 yields a scheme id, while ROT13 returns 0.
        long id = PermissionServiceHelper.addNewScheme("pt_s1", "Scheme 1", "AES", "128");
        assertEquals(0L, PermissionServiceHelper.addNewScheme("pt_s2", "Scheme 2", "ROT13", "1"));
        // A round trip by scheme id returns the plain text.
        JSONObject enc = PermissionServiceHelper.encryptData(id, "secret");
        assertTrue(enc.getBooleanValue("success") && !"secret".equals(enc.getString("data")));
        assertEquals("secret", PermissionServiceHelper.decryptData(id, enc.getString("data")).getString("data"));
        PrivacyDataModel m = new PrivacyDataModel();
        m.setValue("phone");
        // The same round trip, this time through PrivacyDataModel values keyed by scheme number.
        PrivacyDataModel sealed = PermissionServiceHelper.encryptData(Collections.singletonMap("pt_s1", Arrays.asList(m))).getData().get("pt_s1").get(0);
        assertFalse("phone".equals(sealed.getValue()));
        assertEquals("phone", PermissionServiceHelper.decryptData(Collections.singletonMap("pt_s1", Arrays.asList(sealed))).getData().get("pt_s1").get(0).getValue());
        // Signing by scheme number or by the id of the same scheme gives equal results.
        JSONObject sig = PermissionServiceHelper.generateSignature("data", "pt_s1");
        assertEquals(sig, PermissionServiceHelper.generateSignature("data", id));
        // Signing by tenant and account fails before resetLicenceScheme and succeeds after it.
        assertFalse(PermissionServiceHelper.generateSignature("data", "tenant", "acct").getBooleanValue("success"));
        assertTrue(PermissionServiceHelper.resetLicenceScheme("tenant", "acct").isSuccess());
        assertTrue(PermissionServiceHelper.generateSignature("data", "tenant", "acct").getBooleanValue("success"));
        // Once the scheme is disabled, both the enable check and encryption fail.
        SVC.setSchemeEnable(id, false);
        assertFalse(PermissionServiceHelper.checkSchemeEnable(id) || PermissionServiceHelper.encryptData(id, "x").getBooleanValue("success"));
        // The statement stored for the form and locale is returned as content.
        SVC.putPrivacyStmt("pt_form", "zh_CN", "We keep your phone.");
        assertEquals("We keep your phone.", PermissionServiceHelper.getUserPrivacyStmt("pt_form", "zh_CN", 6101L).get("content"));
    }

    @Test
    void sqlExportAndImport() throws Exception {
        // Exports the role's SQL into two files under a new temp directory, deletes the role, then
        // imports the files. The role comes back under the same id with its BILL grant. A missing
        // file makes the import return false.
        String temp = role("pt_exported");
        PermissionServiceHelper.roleAssignFuncPerm(temp, items(APP, BILL, VIEW), true, new StringBuilder());
        StringBuilder sql = PermissionServiceHelper.generateComRolesSql(Collections.singleton(temp));
        List<String> files = PermissionServiceHelper.exportDataBySqlFile(sql, Files.createTempDirectory("pt").toString(), 1);
        assertEquals(2, files.size());
        PermissionServiceHelper.deleteRole(PermissionServiceHelper.getRoleInfos(temp), new StringBuilder());
        assertTrue(PermissionServiceHelper.importDataBySqlFile(files));
        assertEquals("pt_exported", PermissionServiceHelper.getRoleInfos(temp).getNumber());
        assertEquals(Arrays.asList(BILL), PermissionServiceHelper.getAppEntityByRoleSet(Collections.singleton(temp)).get(APP));
        assertFalse(PermissionServiceHelper.importDataBySqlFile(Arrays.asList("/nonexistent/pt.sql")));
    }

    @Test
    void cacheReset() {
        // the service caches the old-admin setting until a clear
        SVC.setEnableOldAdmin(true);
        // Clearing makes the next read see true. Switching the setting to false is not seen until
        // clearAllCache, after which false is read.
        assertTrue(PermissionServiceHelper.clearHasEnableOldAdmin());
        assertTrue(PermissionServiceHelper.hasEnableOldAdmin());
        SVC.setEnableOldAdmin(false);
        assertTrue(PermissionServiceHelper.hasEnableOldAdmin());
        assertTrue(PermissionServiceHelper.clearAllCache() && PermissionServiceHelper.clearAllUserAppCache());
        assertFalse(PermissionServiceHelper.hasEnableOldAdmin());
    }
}
