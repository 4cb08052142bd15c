/*
 * Exercises NoCodePermissionServiceHelper against the service that ServiceFactory returns for
 * INoCodePermissionService. Before each test that service is cleared and reseeded with an org
 * tree, three roles for user 5 and two role permission sets. Tests then go only through the
 * helper, covering role upkeep and sort order, copying, app access, applied entity permissions,
 * permission items, hidden fields, data rule filters and the org and user scope of system roles.
 * Expected values follow from the seed: sales and buyer give the items, and only sales gives field
 * and row rules.
 */
package kd.bos.servicehelper.permission.nocode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.orm.query.QFilter;
import kd.bos.permission.nocode.api.INoCodePermissionService;
import kd.bos.permission.nocode.api.INoCodePermissionServiceStandIn;
import kd.bos.permission.nocode.model.PermItemEnum;
import kd.bos.permission.nocode.model.Role;
import kd.bos.permission.nocode.model.RolePerm;
import kd.bos.service.ServiceFactory;

class NoCodePermissionServiceHelperTest {
    /**
     * User id that every seeded role lists as a member; the edit data rule compares creator with
     * it, so filters print it as 5.
     */
    private static final long USER = 5L;

    /**
     * Builds a role named after its id plus " role", adds USER as a member and saves it through
     * the helper before returning it, so callers can add managers or orgs afterwards.
     */
    private static Role role(String id, String appId, boolean system) {
        Role role = new Role(id, id + " role", appId);
        role.setSystem(system);
        role.getUserIds().add(USER);
        NoCodePermissionServiceHelper.saveRole(role);
        return role;
    }

    @BeforeEach
    void putData() {
        INoCodePermissionServiceStandIn service = (INoCodePermissionServiceStandIn) ServiceFactory.getService(INoCodePermissionService.class);
        service.clear();
        service.addSubOrgs(1L, 2L, 3L);
        service.addOrgUsers(1L, 5L);
        service.addOrgUsers(3L, 6L, 7L);
        // Manager 9 and org 1 are added after saveRole has already run; appAccess and
        // systemRoleScopes expect these additions to be seen by the service.
        role("sales", "app1", false).getManagerIds().add(9L);
        role("buyer", "app2", false);
        role("sys", "app1", true).getOrgIds().add(1L);
        RolePerm perm = new RolePerm("sales").addPermItem("t3_bill", "view").addPermItem("t3_bill", "edit");
        perm.getNoPermProperties().put("t3_bill", Collections.singletonMap("view", Collections.singleton("price")));
        Map<String, QFilter> rules = new HashMap<>();
        // Data rules are keyed by item: view sees rows of org 1, edit sees only rows created by
        // USER, and delete, granted through buyer, gets no rule.
        rules.put("view", new QFilter("org", "=", 1L));
        rules.put("edit", new QFilter("creator", "=", USER));
        perm.getDataRules().put("t3_bill", rules);
        NoCodePermissionServiceHelper.saveRolePerm(perm);
        NoCodePermissionServiceHelper.saveRolePerm(new RolePerm("buyer").addPermItem("t3_bill", "delete"));
    }

    @Test
    void roleUpkeepAndOrder() {
        assertEquals("sales role", NoCodePermissionServiceHelper.getRole("sales").getName());
        // An empty string means every id was known; the next lines show that app1 roles then come
        // back in this order, and that an unknown id is returned instead.
        assertEquals("", NoCodePermissionServiceHelper.updateRoleSort(Arrays.asList("sys", "sales")));
        assertEquals(Arrays.asList("sys", "sales"),
                NoCodePermissionServiceHelper.getRoleByAppId("app1").stream().map(Role::getId).collect(Collectors.toList()));
        assertEquals("nope", NoCodePermissionServiceHelper.updateRoleSort(Arrays.asList("nope")));
        // All three seeded roles hold USER, but only sys is a system role.
        assertEquals(3, NoCodePermissionServiceHelper.getRoleByUserId(USER).size());
        assertEquals("sys", NoCodePermissionServiceHelper.getSystemRoleByUserId(USER).get(0).getId());
        NoCodePermissionServiceHelper.deleteRole(NoCodePermissionServiceHelper.getRole("buyer"));
        assertNull(NoCodePermissionServiceHelper.getRole("buyer"));
        // A role carrying only an app id removes both app1 roles, so with buyer already gone USER
        // has none left.
        NoCodePermissionServiceHelper.deleteRoleByAppId(new Role(null, null, "app1"));
        assertTrue(NoCodePermissionServiceHelper.getRoleByUserId(USER).isEmpty());
    }

    @Test
    void rolePermissionsAndCopy() {
        // The copy gets a new role id under the given name and the source items view and edit; an
        // unknown source role yields null.
        RolePerm copy = NoCodePermissionServiceHelper.copyRolePerm("sales", "sales copy");
        assertEquals("sales copy", NoCodePermissionServiceHelper.getRole(copy.getRoleId()).getName());
        assertEquals(new LinkedHashSet<>(Arrays.asList("view", "edit")),
                NoCodePermissionServiceHelper.getRolePerm(copy.getRoleId()).getEntityPermItems().get("t3_bill"));
        assertNull(NoCodePermissionServiceHelper.copyRolePerm("nope", "x"));
    }

    @Test
    void appAccess() {
        // Manager 9 is only on sales, so only app1 is manageable, while USER can use both apps.
        // The authorized map goes app, entity, items and keeps only the asked items, so view drops
        // out of app1.
        assertEquals(Collections.singleton("app1"), NoCodePermissionServiceHelper.getManageAppIds(9L));
        assertEquals(new LinkedHashSet<>(Arrays.asList("app1", "app2")), NoCodePermissionServiceHelper.getUsableAppIds(USER));
        Map<String, Map<String, Set<String>>> auth = NoCodePermissionServiceHelper.getAuthorizedAppEntityNumbers(USER,
                Arrays.asList("edit", "delete"));
        assertEquals(Collections.singleton("edit"), auth.get("app1").get("t3_bill"));
        assertEquals(Collections.singleton("delete"), auth.get("app2").get("t3_bill"));
    }

    @Test
    void appliedPermissions() {
        Map<String, Set<String>> apply = new HashMap<>();
        apply.put("t3_bill", new LinkedHashSet<>(Arrays.asList("app1", "app2")));
        // The apply map goes from entity number to app ids, while the getters read it back keyed
        // by app or by entity; deleting app1 for t3_bill leaves app2. An empty map is reported as
        // failure.
        assertTrue(NoCodePermissionServiceHelper.applyPerm(apply).isSuccess());
        assertEquals(Collections.singleton("t3_bill"),
                NoCodePermissionServiceHelper.getAppliedAppPerm(Collections.singletonList("app2")).get("app2"));
        assertTrue(NoCodePermissionServiceHelper.deleteAppliedPerm(Collections.singletonMap("t3_bill", Collections.singleton("app1"))).isSuccess());
        assertEquals(Collections.singleton("app2"),
                NoCodePermissionServiceHelper.getAppliedEntityPerm(Collections.singletonList("t3_bill")).get("t3_bill"));
        assertFalse(NoCodePermissionServiceHelper.applyPerm(new HashMap<>()).isSuccess());
    }

    @Test
    void permItemsAndHiddenFields() {
        // Without an app, items from sales in app1 and buyer in app2 are merged in that order;
        // naming app2 leaves only delete. Hidden fields come keyed by item, and app2 has none
        // because buyer sets none.
        assertEquals(new LinkedHashSet<>(Arrays.asList("view", "edit", "delete")), NoCodePermissionServiceHelper.getPermItems(USER, "t3_bill"));
        assertEquals(Collections.singleton("delete"), NoCodePermissionServiceHelper.getPermItems(USER, "app2", "t3_bill"));
        assertEquals(Collections.singleton("price"), NoCodePermissionServiceHelper.getNoPermProperties(USER, "t3_bill").get("view"));
        assertTrue(NoCodePermissionServiceHelper.getNoPermProperties(USER, "app2", "t3_bill").isEmpty());
    }

    @Test
    void dataRuleFilters() {
        // With one item the rule is returned as is; asking for all items of app1 joins the view
        // and edit rules with OR, and the string is passed as the failure message. Items without a
        // rule, such as delete, are absent from the map.
        assertEquals("org = 1", NoCodePermissionServiceHelper.getDataRuleFilter(USER, "t3_bill", PermItemEnum.VIEW).toString());
        String both = NoCodePermissionServiceHelper.getDataRuleFilter(USER, "app1", "t3_bill").toString();
        assertTrue(both.contains(") OR ("), both);
        List<String> items = Arrays.asList("edit", "delete");
        Map<String, QFilter> filters = NoCodePermissionServiceHelper.getDataRuleFilters(USER, "t3_bill", items);
        assertEquals("creator = 5", filters.get("edit").toString());
        assertFalse(filters.containsKey("delete"));
    }

    @Test
    void systemRoleScopes() {
        // The sys role holds org 1; with sub orgs the scope grows to 1, 2 and 3. The user scope
        // takes the users of those orgs, 5 from org 1 and 6 and 7 from org 3, while without sub
        // orgs only 5 remains.
        assertEquals(Collections.singleton(1L), NoCodePermissionServiceHelper.getSystemRoleOrgIds(USER, false));
        assertEquals(new LinkedHashSet<>(Arrays.asList(1L, 2L, 3L)), NoCodePermissionServiceHelper.getSystemRoleOrgIds(USER, true));
        assertEquals("id in [1, 2, 3]", NoCodePermissionServiceHelper.getSystemRoleOrgFilter(USER, true).toString());
        assertEquals(new LinkedHashSet<>(Arrays.asList(5L, 6L, 7L)), NoCodePermissionServiceHelper.getSystemRoleUserIds(USER, true));
        assertEquals("id in [5]", NoCodePermissionServiceHelper.getSystemRoleUserFilter(USER, false).toString());
    }
}
