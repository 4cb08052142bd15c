/*
 * Runs the user helper against data built once in declare: entity types are registered, an org
 * tree R > D > C is added in view "01" through the org service, X and Y are saved outside that
 * tree, and four users with job entries are added through the helper itself. asAnn resets the
 * request user to ann before every test, and tests that need someone else switch it partway
 * through. The static ids are shared by all tests, so tests that add users (eve, zed, kim) delete
 * them at the end and leave the membership of the shared orgs unchanged.
 */
package kd.bos.servicehelper.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.org.api.IOrgService;
import kd.bos.org.api.IOrgServiceStandIn;
import kd.bos.org.model.OrgParam;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.api.IUserService;
import kd.bos.permission.api.IUserServiceStandIn;
import kd.bos.permission.model.AdminParam;
import kd.bos.permission.model.PersonQueryParam;
import kd.bos.permission.model.PersonQueryType;
import kd.bos.permission.model.Position;
import kd.bos.permission.model.UserParam;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * The host's part declares the user, theme and setting entities (the org ones through the org service's
 * stand-in), builds orgs R (a company) > D > C in view "01" through the org service, saves X and Y outside it,
 * and adds four users through the helper: boss (in charge of R), lead (in charge of D, part-time in C), ann
 * (in D) and bob (in C, disabled).
 */
class UserServiceHelperTest {
    /**
     * r, d and c get the fixed ids 11, 12 and 13 passed to the org service; x, y, the users and
     * the password strategy take the ids assigned when they are saved.
     */
    static long r, d, c, x, y, boss, lead, ann, bob, strategy;
    /**
     * Kept so tests can feed extra data the helper only reads: partner links, report types,
     * contacts, avatars and the default password.
     */
    static IUserServiceStandIn users;

    @BeforeAll
    static void declare() {
        // The org entity types must exist before the bos_org references below can be declared.
        IOrgServiceStandIn.declareEntities();
        // Password strategy: minimum length, flags for requiring digits, letters and special
        // characters, and how many earlier passwords may not be reused.
        reg(new BasedataEntityType("perm_pswstrategy", "t_perm_pswstrategy").addField("minlength", "fminlength", Integer.class)
                .addField("isnumber", "fisnumber", Boolean.class).addField("isletter", "fisletter", Boolean.class)
                .addField("isspecial", "fisspecial", Boolean.class).addField("repeattimes", "frepeattimes", Integer.class));
        // bos_user gets the common person fields plus a password strategy reference and a password
        // history string.
        MainEntityType user = person(new BasedataEntityType("bos_user", "t_sec_user"))
                .addRef("pswstrategy", "fpswstrategyid", "perm_pswstrategy").addField("pswhisstr", "fpswhisstr", String.class);
        // One entry row per department the user belongs to; the in-charge and part-time flags
        // decide main org, managers and membership in the queries below.
        user.addEntry("entryentity", "t_sec_userjob").addRef("dpt", "fdptid", "bos_org").addField("isincharge", "fisincharge", Boolean.class)
                .addField("ispartjob", "fispartjob", Boolean.class).addField("position", "fposition", String.class);
        reg(user);
        // The history type repeats the person fields with the user id and modify time;
        // userChangeLog saves a row here for a user that is not in bos_user.
        MainEntityType history = person(new MainEntityType("bos_user_history", "t_sec_user_h")).addField("user", "fuserid", Long.class)
                .addField("modifytime", "fmodifytime", Date.class);
        history.addEntry("entryentity", "t_sec_user_hjob").addRef("dpt", "fdptid", "bos_org").addField("ispartjob", "fispartjob", Boolean.class);
        reg(history);
        reg(new MainEntityType("bos_userposition", "t_sec_userposition").addRef("user", "fuserid", "bos_user")
                .addRef("org", "forgid", "bos_org").addField("isincharge", "fisincharge", Boolean.class));
        // Columns written by updateUserChange; "name" is the field the change log test overfills.
        reg(new MainEntityType("bos_userchange", "t_sec_userchange").addField("user", "fuserid", Long.class)
                .addField("number", "fnumber", String.class).addField("phone", "fphone", String.class).addField("name", "fname", String.class)
                .addField("changetime", "fchangetime", Date.class).addField("type", "ftype", String.class));
        MainEntityType theme = new BasedataEntityType("bas_uitheme", "t_bas_uitheme").addField("number", "fnumber", String.class)
                .addField("name", "fname", LocaleString.class).addField("version", "fversion", Long.class);
        // Each of these becomes a string field whose column is the name with an "f" prefix.
        for (String f : new String[] { "thumbnail", "color", "background", "content", "enable", "ispreset", "preview1", "preview2", "preview3" }) {
            theme.addField(f, "f" + f, String.class);
        }
        reg(theme.addField("isdefault", "fisdefault", Boolean.class));
        reg(new MainEntityType("bas_useruitheme", "t_bas_useruitheme").addRef("user", "fuserid", "bos_user").addRef("theme", "fthemeid", "bas_uitheme"));
        reg(new MainEntityType("bas_userdefaultorg", "t_bas_userdefaultorg").addField("user", "fuserid", Long.class).addRef("org", "forgid", "bos_org"));
        reg(new MainEntityType("bos_user_isfirstlogin", "t_sec_firstlogin").addField("user", "fuserid", Long.class)
                .addField("isfirstlogin", "fisfirstlogin", Boolean.class));
        reg(new MainEntityType("bas_mainpagesetting", "t_bas_mainpagesetting").addField("enablemobiletheme", "fmobiletheme", Boolean.class)
                .addField("enablemobdesignthemecolor", "fmobcolor", Boolean.class));
        reg(new MainEntityType("bas_usersetting", "t_bas_usersetting").addField("user", "fuserid", Long.class)
                .addField("key", "fkey", String.class).addField("setting", "fsetting", String.class));

        // The default tree view "01" that the org tree is added to.
        save("bos_org_viewschema", "id", 1L, "number", "01", "treetype", "01", "isdefault", true, "enable", true);
        // R has parent 0 and is the only org given pattern type "1"; the tests later expect R as
        // ann's company and as the company name in the change log.
        r = org(11L, "R", 0L, "1");
        d = org(12L, "D", r, null);
        c = org(13L, "C", d, null);
        // X and Y are saved directly and not placed in the view, so no user is under them through
        // the tree; ann does not belong to X, and Y has no manager to report to.
        x = (Long) save("bos_org", "number", "X", "name", "X").getPkValue();
        y = (Long) save("bos_org", "number", "Y", "name", "Y").getPkValue();
        // Rules read by verifyPSWStrategy: at least 8 characters, digits, letters and special
        // characters required, and neither of the last 2 passwords may be reused.
        strategy = (Long) save("perm_pswstrategy", "minlength", 8, "isnumber", true, "isletter", true, "isspecial", true,
                "repeattimes", 2).getPkValue();
        users = (IUserServiceStandIn) ServiceFactory.getService(IUserService.class);
        // boss is in charge of R, which makes boss the superior of anyone whose department reports
        // up to R.
        boss = add("boss", true, job(r, true, false, "Boss"));
        // lead is in charge of D and also holds a part-time job in C, so C appears only in queries
        // that include part-time jobs.
        lead = add("lead", true, job(d, true, false, "Lead"), job(c, false, true, "Adviser"));
        ann = add("ann", true, job(d, false, false, "Dev"));
        // bob is in C but disabled; some queries still list him, others leave him out.
        bob = add("bob", false, job(c, false, false, "Dev"));
        // Both ann and bob join partner 500, ann with the flag set;
        // partnersContactsAndUserAttributes expects bob to be in charge of no partner.
        users.addBizPartnerUser(500L, ann, true);
        users.addBizPartnerUser(500L, bob, false);
    }

    static void reg(MainEntityType type) {
        EntityMetadataCache.register(type);
    }

    /**
     * Returns the id it was given, so callers keep the fixed ids instead of reading one back.
     */
    static long org(long id, String number, long parent, String patternType) {
        OrgParam p = new OrgParam();
        p.setId(id);
        p.setNumber(number);
        p.setName("Org " + number);
        p.setDuty("01");
        p.setParentId(parent);
        p.setPatternType(patternType);
        ServiceFactory.getService(IOrgService.class).add(p);
        return id;
    }

    /**
     * Adds the person fields shared by bos_user and bos_user_history and returns the type for
     * chaining.
     */
    static MainEntityType person(MainEntityType t) {
        for (String f : new String[] { "number", "fuid", "phone", "email", "usertype" }) {
            t.addField(f, "f" + f, String.class);
        }
        return t.addField("name", "fname", LocaleString.class).addField("enable", "fenable", Boolean.class)
                .addField("createtime", "fcreatetime", Date.class).addField("disabledate", "fdisabledate", Date.class);
    }

    /**
     * Fields come in name/value pairs, so an even count is required; the saved object is returned
     * so callers can read the primary key assigned on save.
     */
    static DynamicObject save(String entity, Object... fields) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fields.length; i += 2) {
            obj.set((String) fields[i], fields[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[] { obj });
        return obj;
    }

    /**
     * Keys match the job entry fields declared in declare, so the map can serve as one entry row.
     */
    static Map<String, Object> job(long dpt, boolean incharge, boolean partjob, String position) {
        Map<String, Object> job = new HashMap<>();
        job.put("dpt", dpt);
        job.put("isincharge", incharge);
        job.put("ispartjob", partjob);
        job.put("position", position);
        return job;
    }

    @SafeVarargs
    static long add(String number, boolean enable, Map<String, Object>... jobs) {
        Map<String, Object> data = new HashMap<>();
        data.put("number", number);
        data.put("name", "Name " + number);
        data.put("fuid", "u-" + number);
        data.put("phone", "139" + number);
        data.put("enable", enable);
        data.put("usertype", "1");
        data.put("createtime", new Date());
        data.put("entryentity", Arrays.asList(jobs));
        UserParam p = param(0L, data);
        UserServiceHelper.add(Collections.singletonList(p));
        assertTrue(p.isSuccess(), p.getMsg());
        return p.getId();
    }

    /**
     * A null data map is used for calls that only need the id, such as delete and enable.
     */
    static UserParam param(long id, Map<String, Object> data) {
        UserParam p = new UserParam();
        p.setId(id);
        p.setDataMap(data);
        return p;
    }

    /**
     * Boxes the ids in argument order, since several assertions compare ordered lists.
     */
    static List<Long> ids(long... ids) {
        List<Long> list = new java.util.ArrayList<>();
        for (long id : ids) {
            list.add(id);
        }
        return list;
    }

    static Set<Long> set(long... ids) {
        return new HashSet<>(ids(ids));
    }

    @BeforeEach
    void asAnn() {
        // Every test starts with ann as the current user, whatever the previous test switched to.
        RequestContext.get().setUserId(String.valueOf(ann));
    }

    @Test
    void currentUserAndUserRecords() {
        assertEquals(ann, UserServiceHelper.getCurrentUserId());
        assertEquals("ann", UserServiceHelper.getCurrentUser("number").getString("number"));
        // Unknown id 999 is dropped, leaving two records.
        List<Map<String, Object>> infos = UserServiceHelper.getUserInfoByID(ids(ann, bob, 999L));
        assertEquals(2, infos.size());
        for (Map<String, Object> info : infos) {
            // Each record carries the same id under both "id" and "userID", and usertype under
            // "type".
            assertEquals(info.get("id"), info.get("userID"));
            assertEquals("1", info.get("type"));
        }
        assertEquals("u-lead", UserServiceHelper.getUserInfoByID(lead).get("uid"));
        assertEquals(lead, UserServiceHelper.getUserInfoByID(lead).get("userID"));
        // An unknown id yields an empty map rather than null.
        assertTrue(UserServiceHelper.getUserInfoByID(999L).isEmpty());
        // Only the requested fields are loaded, and phone is among them.
        assertEquals("139ann", UserServiceHelper.getUserInfoByID(ann, "number,phone").getString("phone"));
    }

    @Test
    void currentUserDepartmentRecords() {
        // With the flag off ann's only department is D; with it on the result grows to two orgs.
        DynamicObjectCollection depts = UserServiceHelper.getCurrentUserDepts("number", false);
        assertEquals(1, depts.size());
        assertEquals("D", depts.get(0).getString("number"));
        assertEquals(2, UserServiceHelper.getCurrentUserDepts("number", true).size());
        RequestContext.get().setUserId(String.valueOf(lead));
        // lead is directly in charge of D only; the flag widens this to two, while bob is in
        // charge of nothing either way.
        assertEquals(1, UserServiceHelper.getCurrentUserInchargeDepts("name", false).size());
        assertEquals(2, UserServiceHelper.getCurrentUserInchargeDepts("name", true).size());
        RequestContext.get().setUserId(String.valueOf(bob));
        assertTrue(UserServiceHelper.getCurrentUserInchargeDepts("name", true).isEmpty());
    }

    @Test
    void orgMembershipThroughTheUserService() {
        // lead's main org is D, his job that is not part-time; an unknown user gives 0.
        assertEquals(d, UserServiceHelper.getUserMainOrgId(lead));
        assertEquals(0L, UserServiceHelper.getUserMainOrgId(999L));
        // The list form returns one user-to-org map per known user; 999 is left out.
        assertEquals(Collections.singletonMap(bob, c), UserServiceHelper.getUserMainOrgId(ids(bob, 999L)).get(0));
        // ann is in D, lead in D and bob in C, giving D, D, C, which comes back without duplicates
        // as [d, c].
        assertEquals(ids(d, c), UserServiceHelper.getUserMainOrgIds(ids(ann, lead, bob)));
        // With the flag set, lead's part-time C counts as well; getMangedOrgsOfUser keeps only D,
        // where he is in charge.
        assertEquals(ids(d, c), UserServiceHelper.getInchargeOrgs(lead, true));
        assertEquals(ids(d), UserServiceHelper.getMangedOrgsOfUser(lead));
        assertEquals(ids(d, c), UserServiceHelper.getOrgsUserJoin(lead));
        assertEquals(ids(d), UserServiceHelper.getUserDepartments(ids(lead), true, false).get(lead));
        assertTrue(UserServiceHelper.getUserDepartments(999L, false, false).isEmpty());
        // bob's department C plus its superiors D and R.
        assertEquals(set(c, d, r), UserServiceHelper.getDepartmentIncludeSuperior(bob));
    }

    @Test
    void orgMembershipThroughOwnQueries() {
        // Includes lead's part-time department C; user 0 yields an empty list.
        assertEquals(ids(d, c), UserServiceHelper.getAllDepartmentByUserId(lead));
        assertTrue(UserServiceHelper.getAllDepartmentByUserId(0L).isEmpty());
        // true leaves out part-time jobs, so only D remains.
        assertEquals(ids(d), UserServiceHelper.getUserDepartment(lead, true));
        assertEquals(ids(d, c), UserServiceHelper.getUserDepartment(lead, false));
        assertTrue(UserServiceHelper.isUserBelongTo(lead, d));
        assertTrue(UserServiceHelper.isUserBelongTo(bob, c));
        // By default membership follows the tree upward: ann is in D, whose parent is R; with the
        // flag false only direct departments count.
        assertTrue(UserServiceHelper.isUserBelongTo(ann, r));
        // X is outside the tree, so ann is not a member even through superiors.
        assertFalse(UserServiceHelper.isUserBelongTo(ann, x));
        assertFalse(UserServiceHelper.isUserBelongTo(ann, r, false));
        assertFalse(UserServiceHelper.isUserBelongTo(999L, d));
    }

    @Test
    void usersOfAnOrg() {
        // Peers are the other users of ann's department D; passing true includes ann herself.
        assertEquals(ids(lead), UserServiceHelper.getUsersOfEqualLevel(ann));
        assertEquals(set(lead, ann), new HashSet<>(UserServiceHelper.getUsersOfEqualLevel(ann, true)));
        assertTrue(UserServiceHelper.getUsersOfEqualLevel(0L).isEmpty());
        // C's direct users are lead (part-time) and bob, who is listed although disabled.
        assertEquals(set(lead, bob), new HashSet<>(UserServiceHelper.getDirectUsersOfOrg(c)));
        // All users of D include users of its child C, so bob appears.
        assertEquals(set(lead, ann, bob), new HashSet<>(UserServiceHelper.getAllUsersOfOrg(d)));
        // With these flags bob, in the child org C, is not returned.
        assertEquals(set(lead, ann), UserServiceHelper.getAllUsersOfOrg(ids(d), true, false));
        // The last list narrows the result to the given ids: boss is not under D, so only ann is
        // left.
        assertEquals(set(ann), UserServiceHelper.getAllUsersOfOrg(ids(d), true, true, ids(ann, boss)));
        // For C with these arguments only lead is returned; disabled bob is not.
        assertEquals(set(lead), UserServiceHelper.getAllUsersOfOrg(1, ids(c), false, true));
        // Partner users under D: ann and bob, both linked to partner 500.
        assertEquals(set(ann, bob), UserServiceHelper.getAllPartnerUsersOfOrg(ids(d), true, true));
    }

    @Test
    void managersSuperiorsAndSubordinates() {
        // D's manager is lead, the user in charge of it; org 0 gives an empty list.
        assertEquals(ids(lead), UserServiceHelper.getManagersOfOrg(d));
        assertTrue(UserServiceHelper.getManagersOfOrg(0L).isEmpty());
        // ann's superior is lead, who is in charge of her department; lead's superior is boss, in
        // charge of D's parent R.
        assertEquals(set(lead), UserServiceHelper.getUserInfoBySuperior(ann).keySet());
        assertEquals(set(boss), UserServiceHelper.getUserInfoBySuperior(lead).keySet());
        assertEquals(lead, UserServiceHelper.getUserSuperior("bos_user", ann, d, null).get(0).get("user"));
        assertEquals(boss, UserServiceHelper.getUserSuperior("bos_user", lead, d, null).get(0).get("user"));
        // One level above ann's direct superior lead is boss.
        assertEquals(boss, UserServiceHelper.getUserIndirectSuperior("bos_user", ann, d, null).get(0).get("user"));
        // Y has no manager, so ann has no superior there.
        assertTrue(UserServiceHelper.getUserSuperior("bos_user", ann, y, null).isEmpty());
        assertEquals(set(boss), UserServiceHelper.getUserInfoByIndirectSuperior(ann).keySet());
        // Two levels below boss reach lead, ann and bob; level 0 below lead gives only ann.
        assertEquals(set(lead, ann, bob), new HashSet<>(UserServiceHelper.getUserSubordinate(boss, 2)));
        assertEquals(ids(ann), UserServiceHelper.getUserSubordinate(lead, 0));
        assertTrue(UserServiceHelper.getUserSubordinate(ann, 0).isEmpty());
        // ann manages no one, so no one reports to her.
        assertTrue(UserServiceHelper.getUsersBySuperior(ann).isEmpty());
        List<Long> found = new java.util.ArrayList<>();
        // This overload fills the given list and returns null on success; a null query type
        // returns a message string instead.
        assertNull(UserServiceHelper.getPerson(d, 0L, PersonQueryType.ORG_MANAGER, found));
        assertEquals(ids(lead), found);
        assertEquals("unknown query type", UserServiceHelper.getPerson(d, 0L, null, found));
        PersonQueryParam peers = new PersonQueryParam();
        peers.setUserId(ann);
        peers.setQueryType(PersonQueryType.PEER);
        // PEER and SUBORDINATE match the answers of getUsersOfEqualLevel and getUserSubordinate
        // for the same users.
        assertEquals(ids(lead), UserServiceHelper.getPerson(peers));
        peers.setUserId(lead);
        peers.setQueryType(PersonQueryType.SUBORDINATE);
        assertEquals(ids(ann), UserServiceHelper.getPerson(peers));
    }

    @Test
    void userChangeLog() {
        // updateUserChange is an instance method, unlike the static methods used elsewhere.
        UserServiceHelper helper = new UserServiceHelper();
        Map<String, Object> change = new HashMap<>();
        change.put("userID", ann);
        change.put("number", "ann");
        change.put("changeTime", java.sql.Timestamp.valueOf("2024-03-01 10:00:00"));
        change.put("changeType", "2");
        // The keys userID, number, changeTime and changeType are mapped to the change columns.
        assertTrue(helper.updateUserChange(change));
        Map<String, Object> tooLong = new HashMap<>(change);
        tooLong.put("name", String.join("", Collections.nCopies(2001, "x"))); // past the column's 2000
        // A value too long for its column makes the call return false.
        assertFalse(helper.updateUserChange(tooLong));
        Map<String, Object> bobChange = new HashMap<>(change);
        bobChange.put("userID", bob);
        bobChange.put("changeTime", java.sql.Timestamp.valueOf("2024-03-02 10:00:00"));
        Map<String, Object> ghostChange = new HashMap<>(bobChange);
        ghostChange.put("userID", 777L);
        ghostChange.put("changeTime", java.sql.Timestamp.valueOf("2024-03-03 10:00:00"));
        // A batch may mix known users and user 777, which has no bos_user row.
        assertTrue(helper.updateUserChange(Arrays.asList(bobChange, ghostChange)));
        // An empty batch returns false.
        assertFalse(helper.updateUserChange(Collections.<Map<String, Object>>emptyList()));
        // A history row for 777 with a job in D lets the change log resolve a department, manager
        // and company for a user missing from bos_user.
        DynamicObject ghost = save("bos_user_history", "user", 777L, "number", "ghost", "usertype", "1", "enable", false,
                "modifytime", new Date());
        ghost.getDynamicObjectCollection("entryentity").addNew().set("dpt", d);
        SaveServiceHelper.save(new DynamicObject[] { ghost });

        // Only changes from bob's change time onward: bob's, then 777's as ghost, in time order.
        List<Map<String, Object>> log = UserServiceHelper.getUserChangeInfos("2024-03-02", true, false);
        assertEquals(2, log.size());
        assertEquals("bob", log.get(0).get("number"));
        // C has no one in charge, so bob has no charger; ghost's department D gives lead's name.
        assertNull(log.get(0).get("chargerName"));
        assertEquals("ghost", log.get(1).get("number"));
        assertEquals("Name lead", log.get(1).get("chargerName"));
        // ghost's company resolves to R through D.
        assertEquals("Org R", UserServiceHelper.getUserChangeInfos("2024-03-02").get(1).get("companyName"));
        assertEquals(d, log.get(1).get("dptId"));
        // Starting at ann's change time takes in all three changes.
        assertEquals(3, UserServiceHelper.getUserChangeInfos("2024-03-01 00:00:00", false, false).size());
        Map<Object, Set<String>> types = new HashMap<>();
        // An empty time applies no filter; the change types are grouped per user id, which arrives
        // as a string.
        for (Map<String, Object> row : UserServiceHelper.getUserChangeInfos("", false, false)) {
            types.computeIfAbsent(row.get("id"), k -> new HashSet<>()).add((String) row.get("type"));
        }
        assertEquals(new HashSet<>(Arrays.asList("1", "4")), types.get(String.valueOf(bob)));
        assertEquals(Collections.singleton("1"), types.get(String.valueOf(ann)));
        // A date that cannot be parsed throws.
        assertThrows(KDBizException.class, () -> UserServiceHelper.getUserChangeInfos("2024-ab-01"));
    }

    @Test
    void uiThemes() {
        // T1 is the default; T3 has enable "0".
        theme("T1", 3L, "1", true, "{\"main\":\"#fff\"}", null);
        long t2 = theme("T2", 5L, "1", false, "{\"main\":\"#000\"}", "p1");
        long t3 = theme("T3", 1L, "0", false, "{}", null);
        // ann has no own theme yet, so she gets the default T1, whose version 3 comes back as the
        // string "3".
        assertEquals("T1", UserServiceHelper.getDefaultUIThemeNumAndVer().get("themeNum"));
        assertEquals("3", UserServiceHelper.getUserThemeNumAndVer(ann).get("themeVer"));
        // Two of the three themes have enable "1".
        assertEquals(2, UserServiceHelper.getDefaultUIThemeNumAndVerList().length);
        assertEquals("{\"main\":\"#000\"}", UserServiceHelper.getThemeCSS("T2"));
        // An unknown theme number throws when reading CSS, but setUserTheme only returns false.
        assertThrows(KDException.class, () -> UserServiceHelper.getThemeCSS("NOPE"));
        assertFalse(UserServiceHelper.setUserTheme(ann, "NOPE"));
        assertTrue(UserServiceHelper.setUserTheme(ann, "T2"));
        assertEquals("T2", UserServiceHelper.getUserThemeNumAndVer(ann).get("themeNum"));
        assertEquals(t2, UserServiceHelper.getUserThemeID(ann));
        Map<String, Object> now = UserServiceHelper.getUserThemeNumAndVerNew(ann);
        // The content JSON is returned parsed as a map.
        assertEquals("#000", ((Map<?, ?>) now.get("content")).get("main"));
        // No main page setting row exists yet, so the mobile theme flag is false.
        assertEquals(false, now.get("enableMobileTheme"));
        // Switched by id to T3, which has enable "0"; the newer lookup then falls back to the
        // default T1.
        UserServiceHelper.setUserTheme(ann, t3);
        assertEquals("T1", UserServiceHelper.getUserThemeNumAndVerNew(ann).get("number"));
        // Saving this row turns the mobile theme flag on for the default theme lookup.
        save("bas_mainpagesetting", "enablemobiletheme", true);
        Map<String, Object> def = UserServiceHelper.getDefaultUIThemeNumAndVerNew();
        assertEquals("T1", def.get("number"));
        assertEquals(true, def.get("enableMobileTheme"));
        Map<String, Object> all = UserServiceHelper.getUserTheme(ann);
        // getUserTheme still reports ann's stored theme T3 and lists all three; T2, second in the
        // list, carries its preview as a one-element list.
        assertEquals("T3", all.get("currentTheme"));
        List<?> themes = (List<?>) all.get("allThemes");
        assertEquals(3, themes.size());
        assertEquals(Collections.singletonList("p1"), ((Map<?, ?>) themes.get(1)).get("previewImg"));
        // bob never chose a theme, so 0.
        assertEquals(0L, UserServiceHelper.getUserThemeID(bob));
    }

    static long theme(String number, long version, String enable, boolean isDefault, String content, String preview) {
        return (Long) save("bas_uitheme", "number", number, "name", number, "version", version, "enable", enable, "isdefault",
                isDefault, "content", content, "preview2", preview).getPkValue();
    }

    @Test
    void defaultLoginOrg() {
        // 0 before any default is set; the second set replaces the first and leaves one row.
        assertEquals(0L, UserServiceHelper.getUserDefaultOrgID(ann));
        UserServiceHelper.setUserDefaultOrg(ann, d);
        UserServiceHelper.setUserDefaultOrg(ann, c);
        assertEquals(c, UserServiceHelper.getUserDefaultOrgID(ann));
        assertEquals(1, QueryServiceHelper.query("bas_userdefaultorg", "id", null).size());
        // Switching to 0 leaves the context on c.
        UserServiceHelper.switchUserDefaultOrg(c);
        UserServiceHelper.switchUserDefaultOrg(0L);
        assertEquals(c, RequestContext.get().getOrgId());
    }

    @Test
    void firstLoginFlag() {
        // bob has no first-login row, so he counts as first login; user 0 does not.
        assertTrue(UserServiceHelper.isFirstLogin(bob));
        assertFalse(UserServiceHelper.isFirstLogin(0L));
        // Repeating the update still leaves a single row.
        UserServiceHelper.updateFirstLoginFlag(bob);
        UserServiceHelper.updateFirstLoginFlag(bob);
        assertFalse(UserServiceHelper.isFirstLogin(bob));
        assertEquals(1, QueryServiceHelper.query("bos_user_isfirstlogin", "id", null).size());
    }

    @Test
    void enableStateAndMainJob() {
        assertTrue(UserServiceHelper.isUserEnable(ann));
        assertFalse(UserServiceHelper.isUserEnable(bob));
        Map<Long, Boolean> enable = UserServiceHelper.isUserEnable(ids(ann, bob, 999L));
        // The unknown id is included and mapped to false.
        assertEquals(3, enable.size());
        assertEquals(false, enable.get(999L));
        assertEquals("Lead", UserServiceHelper.getUserMainJob(lead));
        // An unknown user gives an empty string, not null; in the list form ann's main job is Dev.
        assertEquals("", UserServiceHelper.getUserMainJob(999L));
        assertEquals("Dev", UserServiceHelper.getUserMainJob(ids(lead, ann)).get(ann));
    }

    @Test
    void passwords() {
        // Set first, since eve is created afterwards with this default password.
        users.setUserDefaultPsw("Kd@123456");
        assertEquals("Kd@123456", UserServiceHelper.getUserDefaultPsw());
        // eve is in X, outside the tree, so the shared org results stay the same.
        long eve = add("eve", true, job(x, false, false, "Dev"));
        Map<String, Object> data = new HashMap<>();
        data.put("pswstrategy", strategy);
        // Attaches the strategy made in declare; until now eve has none.
        UserServiceHelper.update(Collections.singletonList(param(eve, data)));
        // The three-argument form checks the old password; the two-argument form sets one without
        // it.
        assertEquals(true, UserServiceHelper.changePsw(eve, "Kd@123456", "New#pass1").get("success"));
        Map<String, Object> wrong = UserServiceHelper.changePsw(eve, "wrong", "Other#pw2");
        assertEquals(false, wrong.get("success"));
        assertEquals("old password is wrong", wrong.get("msg"));
        assertEquals(true, UserServiceHelper.changePsw(eve, "Other#pw2").get("success"));
        RequestContext.get().setUserId(String.valueOf(eve));
        // As eve the strategy applies: "short" fails the length rule, "abcdefgh1" lacks a special
        // character, and "New#pass1" is one of her last 2 passwords (New#pass1, Other#pw2);
        // "Fresh#pass9" passes.
        assertEquals("新密码长度应在8到20位", UserServiceHelper.verifyPSWStrategy("short").get("msg"));
        assertEquals("新密码需要包含特殊字符", UserServiceHelper.verifyPSWStrategy("abcdefgh1").get("msg"));
        assertEquals("新密码不能与前2次旧密码一致", UserServiceHelper.verifyPSWStrategy("New#pass1").get("msg"));
        assertEquals(true, UserServiceHelper.verifyPSWStrategy("Fresh#pass9").get("success"));
        RequestContext.get().setUserId(String.valueOf(ann));
        // ann has no strategy, so the check reports that it does not exist.
        assertEquals("密码策略不存在", UserServiceHelper.verifyPSWStrategy("Fresh#pass9").get("msg"));
        // Removes eve so later tests see the same users.
        UserServiceHelper.delete(Collections.singletonList(param(eve, null)));
    }

    @Test
    void userMaintenance() {
        long zed = add("zed", true, job(x, false, false, "Dev"));
        UserParam again = param(zed, new HashMap<String, Object>());
        // Adding with the id of an existing user marks the param as failed rather than throwing.
        UserServiceHelper.add(Collections.singletonList(again));
        assertFalse(again.isSuccess());
        // An update changes only the fields in its map.
        UserServiceHelper.update(Collections.singletonList(param(zed, Collections.singletonMap("email", "zed@example.com"))));
        Map<String, Object> got = UserServiceHelper.get(ids(zed)).get(0);
        assertEquals("zed@example.com", got.get("email"));
        // Keys come back in order: id, then the requested fields, then the entry holding the
        // requested entry fields.
        assertEquals(Arrays.asList("id", "number", "entryentity"),
                new java.util.ArrayList<>(UserServiceHelper.get(ids(zed), new String[] { "number" }, new String[] { "dpt" }).get(0).keySet()));
        assertEquals(x, UserServiceHelper.getPosition(ids(zed)).get(0).get("dpt"));
        List<UserParam> zedOnly = Collections.singletonList(param(zed, null));
        // disableUser and enableUser flip the enable flag, while disable and enable add and remove
        // zed's org membership.
        UserServiceHelper.disableUser(zedOnly);
        assertFalse(UserServiceHelper.isUserEnable(zed));
        UserServiceHelper.enableUser(zedOnly);
        assertTrue(UserServiceHelper.isUserEnable(zed));
        UserServiceHelper.disable(zedOnly);
        assertTrue(UserServiceHelper.getOrgsUserJoin(zed).isEmpty());
        UserServiceHelper.enable(zedOnly);
        assertEquals(ids(x), UserServiceHelper.getOrgsUserJoin(zed));
        // disableHR hides zed from the users of X; enableHR brings him back.
        UserServiceHelper.disableHR(zedOnly);
        assertTrue(UserServiceHelper.getAllUsersOfOrg(ids(x), false, false).isEmpty());
        UserServiceHelper.enableHR(zedOnly);
        assertEquals(set(zed), UserServiceHelper.getAllUsersOfOrg(ids(x), false, false));
        // The new entry list replaces zed's jobs, and its single job becomes the main one.
        UserServiceHelper.updatePosition(Collections.singletonList(param(zed,
                Collections.<String, Object>singletonMap("entryentity", Arrays.asList(job(x, true, false, "Chief"))))));
        assertEquals("Chief", UserServiceHelper.getUserMainJob(zed));
        // With an existing id this updates the number instead of adding.
        UserServiceHelper.addOrUpdate(Collections.singletonList(param(zed, Collections.<String, Object>singletonMap("number", "zed2"))));
        assertEquals("zed2", UserServiceHelper.getUserInfoByID(zed).get("number"));
        UserServiceHelper.delete(zedOnly);
        assertTrue(UserServiceHelper.get(ids(zed)).isEmpty());
        // Deleting an already deleted user marks the param as failed.
        UserServiceHelper.delete(zedOnly);
        assertFalse(zedOnly.get(0).isSuccess());
    }

    @Test
    void jobsPostsAndReportLines() {
        long kim = add("kim", true, job(x, false, false, "Dev"));
        Map<String, String> jobInY = new HashMap<>();
        jobInY.put("user", String.valueOf(kim));
        jobInY.put("dpt", String.valueOf(y));
        jobInY.put("ispartjob", "1");
        // Values are strings here; an empty result means no failures.
        assertTrue(UserServiceHelper.addOrUpdatePosition(Collections.singletonList(jobInY)).isEmpty());
        // Job ids are grouped by department; kim has exactly one job in Y.
        Set<Long> jobIds = UserServiceHelper.getPositionIdsByDptId(ids(y)).get(y);
        assertEquals(1, jobIds.size());
        // Once disabled, the job no longer makes kim a user of Y.
        UserServiceHelper.disablePosition(jobIds);
        assertTrue(UserServiceHelper.getAllUsersOfOrg(ids(y), false, true).isEmpty());
        Set<Long> withUnknown = new HashSet<>(jobIds);
        withUnknown.add(999L);
        // The result holds only failures, keyed by job id, so only the unknown 999 appears.
        assertEquals(Collections.singleton(999L), UserServiceHelper.enablePosition(withUnknown).keySet());
        // Making Y main is confirmed by the main org query; deleting the job leaves only X.
        assertTrue(UserServiceHelper.setMainPositionByDptIds(Collections.singletonMap(kim, y)).isEmpty());
        assertEquals(y, UserServiceHelper.getUserMainOrgId(kim));
        UserServiceHelper.deletePosition(jobIds);
        assertEquals(ids(x), UserServiceHelper.getOrgsUserJoin(kim));
        // Removes kim before the position part, which does not use him.
        UserServiceHelper.delete(Collections.singletonList(param(kim, null)));

        // Each position has one holder; its id is read back after saving.
        long p1 = post("P-BOSS", boss), p2 = post("P-LEAD", lead), p3 = post("P-DEV", ann);
        // Type 1 enabled and type 2 disabled: the false flag lists only enabled types, true lists
        // both.
        users.addReportType(1L, "line", "Line", true);
        users.addReportType(2L, "dotted", "Dotted", false);
        assertEquals(set(1L), UserServiceHelper.getReportType(false).keySet());
        assertEquals(2, UserServiceHelper.getReportType(true).size());
        // Failures are keyed by position: the line with unknown type 9 fails for p1, while p2→p1
        // and p3→p2 are stored.
        Map<Long, String> failed = UserServiceHelper.addOrUpdateReportRelation(Arrays.asList(line(1L, p2, p1), line(1L, p3, p2), line(9L, p1, p2)));
        assertEquals(set(p1), failed.keySet());
        assertEquals("P-BOSS", UserServiceHelper.getSuperiorPositions(1L, ids(p2, p3)).get(p2).get("number"));
        assertEquals("P-LEAD", UserServiceHelper.getSuperiorPosition(1L, p3));
        // With the flag, p3's superior p2 is returned along with p3.
        assertEquals(set(p3, p2), UserServiceHelper.getPositions(ids(p3), true).keySet());
        assertEquals(Collections.singleton("P-DEV"), UserServiceHelper.getPositionsByNumber(Arrays.asList("P-DEV"), false).keySet());
        // ann holds P-DEV, which reports to p2, so she is under p2.
        Set<DynamicObject> under = UserServiceHelper.getPeopleUnderPosition(set(p2)).get(p2);
        assertEquals("ann", under.iterator().next().getString("number"));
        Map<Long, Set<Long>> drop = Collections.singletonMap(1L, set(p3, p1));
        // p1 has no type-1 line of its own, so only it is returned as failed; p3's line is removed
        // and it has no superior after that.
        assertEquals(set(p1), UserServiceHelper.deleteReportRelation(drop).get(1L).keySet());
        assertNull(UserServiceHelper.getSuperiorPosition(1L, p3));
    }

    static long post(String number, long holder) {
        Position p = new Position();
        p.setNumber(number);
        p.getUserIds().add(holder);
        UserServiceHelper.addOrUpdatePositions(Collections.singletonList(p));
        return p.getId();
    }

    static Map<String, Long> line(long type, long position, long superior) {
        Map<String, Long> line = new LinkedHashMap<>();
        line.put("reporttype", type);
        line.put("position", position);
        line.put("superior", superior);
        return line;
    }

    @Test
    void partnersContactsAndUserAttributes() {
        assertEquals(ids(500L), UserServiceHelper.getBizPartnerByUserId(ann));
        assertTrue(UserServiceHelper.getInChargeOfBizPartnerByUserId(bob).isEmpty());
        Map<String, Object> ask = new HashMap<>();
        ask.put("partnerId", 501L);
        ask.put("partnerUsers", ids(boss));
        // success is the string "true" or "false"; a request without partner data gives "false".
        assertEquals("true", UserServiceHelper.updateBizPartnerUserInfo(ask).get("success"));
        assertEquals(ids(boss), UserServiceHelper.getBizPartnerUserInfo(ask).get("partnerUsers"));
        assertEquals("false", UserServiceHelper.updateBizPartnerUserInfo(new HashMap<String, Object>()).get("success"));
        users.addContactType("wechat", "WeChat");
        users.addUserContact(ann, "wechat", "ann_wx");
        assertEquals("wechat", UserServiceHelper.getAllUserContactType().get(0).get("number"));
        assertEquals(Arrays.asList("ann_wx"), UserServiceHelper.getUserContact(ids(ann)).get(ann).get("wechat"));
        // bob has no contact of that type, giving an empty list rather than a missing key.
        assertTrue(UserServiceHelper.getUserContact("wechat", ids(ann, bob)).get(bob).isEmpty());
        users.setUserAvatar(ann, "/avatar/ann.png");
        users.setImageServer("http://127.0.0.1:8080/images");
        // The path is the image server followed by the avatar path; bob has no avatar and is left
        // out.
        assertEquals(Collections.singletonMap(ann, "http://127.0.0.1:8080/images/avatar/ann.png"),
                UserServiceHelper.getUserAvatarPath(ids(ann, bob), true));
        // ann's usertype "1" gives base type 1.
        assertEquals(Integer.valueOf(1), UserServiceHelper.getUserBaseTypeByIds(ids(ann)).get(ann));
        assertEquals(ids(1L), UserServiceHelper.getAllUserType(false));
        // ann's company is R, reached from D; the unknown user is left out.
        assertEquals(Collections.singletonMap(ann, r), UserServiceHelper.getCompanyByUserIds(ids(ann, 999L)));
    }

    @Test
    void orgsAUserMaySwitchTo() {
        // lead may switch to D and C, the departments of his jobs.
        HasPermOrgResult orgs = UserServiceHelper.getUserChangeAbleOrg(lead, true);
        assertFalse(orgs.hasAllOrgPerm());
        assertEquals(set(d, c), new HashSet<>(orgs.getHasPermOrgs()));
        assertTrue(UserServiceHelper.getUserChangeAbleOrg(999L, false).getHasPermOrgs().isEmpty());
        // a super admin holds every org: with queryWhenAll the orgs of the views are listed
        AdminParam admin = new AdminParam();
        admin.setUserId(boss);
        admin.setAdminType(PermissionServiceHelper.ADMINTYPE_SUPERADMIN);
        PermissionServiceHelper.modifyUserAsOrgAdmin(Collections.singletonList(admin));
        // Without the query flag a super admin gets an empty org list, since holding all orgs
        // needs no list.
        assertTrue(UserServiceHelper.getUserChangeAbleOrg(boss, false).getHasPermOrgs().isEmpty());
        assertTrue(UserServiceHelper.getUserChangeAbleOrg(boss, true).getHasPermOrgs().containsAll(ids(r, d, c)));
    }

    @Test
    void sdkUserService() {
        // The wrapper reads the same request context, so it also starts as ann.
        UserService service = new UserService();
        assertEquals(ann, service.getCurrentUserId());
        assertEquals("ann", service.getCurrentUser("number").getString("number"));
        // These overloads take the user id as an argument instead of reading the current user.
        assertEquals(ids(d, c), service.getCurrentUserDept(lead));
        assertEquals(ids(d), service.getCurrentUserInchargeDept(lead));
        assertEquals(ids(d, c), service.getCurrentUserInchargeDepts(lead));
        assertEquals("D", service.getCurrentUserDeptCollection("number").get(0).getString("number"));
        // ann is in charge of nothing; as lead the same query returns two orgs.
        assertTrue(service.getCurrentUserInchargeDeptCollection("number").isEmpty());
        assertEquals(set(d, c), new HashSet<>(service.getCurrentUserDepts(lead)));
        // ann's company is R.
        assertEquals(r, service.getCurrentUserCompany().get("id"));
        RequestContext.get().setUserId(String.valueOf(lead));
        assertEquals(2, service.getCurrentUserInchargeDeptsCollection("number").size());
        // Setting the same key twice replaces the value, so one row holding "light" remains.
        service.setSetting(lead, "theme", "dark");
        service.setSetting(lead, "theme", "light");
        DynamicObjectCollection settings = QueryServiceHelper.query("bas_usersetting", "key,setting", null);
        assertEquals(1, settings.size());
        assertEquals("light", settings.get(0).getString("setting"));
    }
}
