// Stand-in for the platform: the permission service, every method answering from state kept in memory:
// roles and their function items, users' roles and direct or disabled items on orgs (or other dimension
// objects), admins and super users, user groups, data, field and operation rules, business roles, accounts,
// app and entity mappings, view schemes and privacy schemes. Writes change that state; the host's part puts
// in what no service method writes (catalogue items, menus, field and operation rules...).
package kd.bos.permission.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.privacy.model.PrivacyDataModel;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.model.AdminParam;
import kd.bos.permission.model.AdminType;
import kd.bos.permission.model.AssignDataRulesInfo;
import kd.bos.permission.model.Bizpartner;
import kd.bos.permission.model.BizpartnerUser;
import kd.bos.permission.model.DataRuleInfo;
import kd.bos.permission.model.DataRulesInfo;
import kd.bos.permission.model.PermRes;
import kd.bos.permission.model.PermResult;
import kd.bos.permission.model.SaveEntityMapInfo;
import kd.bos.permission.model.User;
import kd.bos.permission.model.perm.LogDrInfo;
import kd.bos.permission.model.perm.SchemeDataProcessingResult;
import kd.bos.permission.model.perm.req.CheckPermissionReq;
import kd.bos.permission.model.perm.req.PermLogReq;
import kd.bos.permission.model.perm.req.RoleAssignUserDimReq;
import kd.bos.permission.model.perm.req.UserAssignDimRoleReq;
import kd.bos.permission.model.perm.req.UserAssignUserGroupReq;
import kd.bos.permission.model.perm.req.UserGroupAssignUserReq;
import kd.bos.permission.model.perm.req.admin.GetAdminChargeUserReq;
import kd.bos.permission.model.perm.req.app.GetExtAppAndOrgnlAppRelReq;
import kd.bos.permission.model.perm.req.field.FieldControlRules2RuleReq;
import kd.bos.permission.model.perm.req.field.GetFieldControlRulesReq;
import kd.bos.permission.model.perm.req.form.GetAppIdByFormNumReq;
import kd.bos.permission.model.perm.req.user.CheckUserBizAppReq;
import kd.bos.permission.model.perm.req.user.GetUidByPermItemReq;
import kd.bos.permission.model.perm.req.user.GetUsableEntitiesInfoReq;
import kd.bos.permission.model.perm.req.user.UserDirectAssignReq;
import kd.bos.permission.model.perm.req.userrole.GetDimIdRoleIdSetMapReq;

public class PermissionServiceStandIn implements PermissionService {
    private final List<Object[]> dataRules = new CopyOnWriteArrayList<>();

    public void addDataRule(long userId, String appId, String entityName, QFilter filter) {
        dataRules.add(new Object[] { userId, appId, entityName, filter });
    }

    public void clearDataRules() {
        dataRules.clear();
    }

    /** The current user's data-rule filters on the entity in the app. */
    public List<QFilter> getPermAndBdCtrlFilter(String appId, String entityName, Map<String, Object> customParam) {
        List<QFilter> filters = new ArrayList<>();
        long userId = RequestContext.get().getCurrUserId();
        for (Object[] rule : dataRules) {
            if (rule[0].equals(userId) && (rule[1] == null || Objects.equals(rule[1], appId))
                    && Objects.equals(rule[2], entityName)) {
                filters.add((QFilter) rule[3]);
            }
        }
        return filters;
    }

    // Administrators and the apps each user may use (the administrator checks).
    private final Set<Long> adminUsers = ConcurrentHashMap.newKeySet();
    private final Map<Long, Set<String>> userBizApps = new ConcurrentHashMap<>();

    public void setAdminUser(long userId, boolean admin) {
        if (admin) {
            adminUsers.add(userId);
        } else {
            adminUsers.remove(userId);
        }
    }

    public void setUserBizApps(long userId, List<String> appIds) {
        Set<String> apps = ConcurrentHashMap.newKeySet();
        apps.addAll(appIds);
        userBizApps.put(userId, apps);
    }

    public boolean isAdminUser(long userId) {
        return adminUsers.contains(userId);
    }

    /** A super user is an admin of type "10" (put with modifyUserAsOrgAdmin). */
    public boolean isSuperUser(long userId) {
        return isAdminUser(userId, ADMIN_SUPER);
    }

    /** The apps the user's grants give, with those put through setUserBizApps. */
    public List<String> getUserBizApps(Long userID) {
        Set<String> apps = appsOf(userID);
        apps.addAll(userBizApps.getOrDefault(userID, Collections.<String>emptySet()));
        return new ArrayList<>(apps);
    }

    public Boolean checkUserBizApp(Long userID, String appID) {
        return getUserBizApps(userID).contains(appID);
    }

    // ---- The rest of the service. State in memory: roles and their function items, each user's roles and
    // direct or disabled items per dimension object (an org of "bos_org" or an object of another dimension
    // type), admins, super users, user groups, data rules, field rules, operation rules, business roles,
    // accounts, app and entity mappings, view-scheme settings and privacy schemes. Writes change it; reads
    // answer from it. Item keys are "appId|entityNum|permItemId"; an empty app in a check means any app.

    private static final String ORG = "bos_org";

    /** A user's role (what = role id) or item (what = item key) on one dimension object. */
    private static final class Grant {
        final long userId;
        final String dimType;
        final long dimObjId;
        final boolean includeSub;
        final String what;

        Grant(long userId, String dimType, long dimObjId, boolean includeSub, String what) {
            this.userId = userId;
            this.dimType = dimType == null || dimType.isEmpty() ? ORG : dimType;
            this.dimObjId = dimObjId;
            this.includeSub = includeSub;
            this.what = what;
        }

        boolean same(Grant g) {
            return userId == g.userId && dimType.equals(g.dimType) && dimObjId == g.dimObjId && what.equals(g.what);
        }
    }

    private final Map<String, RoleInfo> roles = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> roleItems = new ConcurrentHashMap<>();
    private final List<Grant> roleGrants = new CopyOnWriteArrayList<>();
    private final List<Grant> directItems = new CopyOnWriteArrayList<>();
    private final List<Grant> disabledItems = new CopyOnWriteArrayList<>();
    private final Map<Long, Long> orgParents = new ConcurrentHashMap<>();
    /** permission item id -> {number, name}; ctrl type number -> name. */
    private final Map<String, String[]> permItems = new ConcurrentHashMap<>();
    private final Map<String, String> ctrlTypes = new ConcurrentHashMap<>();
    /** entity number -> items ("new", "view"...) whose permission is bound to another form's. */
    private final Map<String, Set<String>> bindings = new ConcurrentHashMap<>();
    /** app id -> menu id -> {entityNum, permItemId}. */
    private final Map<String, Map<String, String[]>> menus = new ConcurrentHashMap<>();
    private final Set<String> anonymousForms = ConcurrentHashMap.newKeySet();
    private final Map<Long, Set<String>> appBlack = new ConcurrentHashMap<>();

    private static String key(String appId, String entityNum, String permItemId) {
        return (appId == null ? "" : appId) + "|" + entityNum + "|" + permItemId;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The host's part: org orgId lies under parentId (for grants that include sub-orgs). */
    public void putOrgParent(long orgId, long parentId) {
        orgParents.put(orgId, parentId);
    }

    /** The host's part: a permission item of the catalogue. */
    public void putPermItem(String id, String number, String name) {
        permItems.put(id, new String[] { number, name });
    }

    /** The host's part: a permission control type (dimension) and its name. */
    public void putPermCtrlType(String number, String name) {
        ctrlTypes.put(number, name);
    }

    /** The host's part: the item (by number, e.g. "new", "view") of an entity is bound to another form's. */
    public void bindPerm(String entityNum, String permItemNumber) {
        bindings.computeIfAbsent(entityNum, k -> ConcurrentHashMap.newKeySet()).add(permItemNumber);
    }

    /** The host's part: a menu of an app that opens an entity and needs a permission item. */
    public void putMenu(String appId, String menuId, String entityNum, String permItemId) {
        menus.computeIfAbsent(appId, k -> new ConcurrentHashMap<>()).put(menuId, new String[] { entityNum, permItemId });
    }


    /** The host's part: a form open to anonymous users, an app barred to a user. */
    public void putAnonymousForm(String formNum) {
        anonymousForms.add(formNum);
    }

    public void putAppBlack(long userId, String appId) {
        appBlack.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet()).add(appId);
    }

    private boolean under(long orgId, long topId) {
        Set<Long> seen = new HashSet<>();
        for (Long o = orgId; o != null && seen.add(o); o = orgParents.get(o)) {
            if (o == topId) {
                return true;
            }
        }
        return false;
    }

    private void addScope(Set<Long> objs, Grant g) {
        objs.add(g.dimObjId);
        if (g.includeSub) {
            for (Long org : orgParents.keySet()) {
                if (under(org, g.dimObjId)) {
                    objs.add(org);
                }
            }
        }
    }

    /** The entity and app whose permission is checked for a form (after the check-entity mapping). */
    private String[] checkTarget(String appId, String entityNum) {
        for (SaveEntityMapInfo m : entityMaps) {
            if (Objects.equals(m.getSrcEntityNum(), entityNum) && (empty(appId) || Objects.equals(m.getSrcAppId(), appId))) {
                return new String[] { m.getTargetAppId(), m.getTargetEntityNum() };
            }
        }
        return new String[] { appId, entityNum };
    }

    private static boolean itemMatch(String itemKey, String appId, String entityNum, String permItemId) {
        String[] k = itemKey.split("\\|", -1);
        return (empty(appId) || k[0].isEmpty() || k[0].equals(appId)) && (entityNum == null || k[1].equals(entityNum))
                && (permItemId == null || k[2].equals(permItemId));
    }

    private boolean roleHas(String roleId, String appId, String entityNum, String permItemId) {
        for (String k : roleItems.getOrDefault(roleId, Collections.emptySet())) {
            if (itemMatch(k, appId, entityNum, permItemId)) {
                return true;
            }
        }
        return false;
    }

    /** Every grant the user holds on the dimension: roles, direct items, business roles (not disabled ones). */
    private List<Grant> grantsOf(long userId) {
        List<Grant> list = new ArrayList<>();
        for (Grant g : roleGrants) {
            if (g.userId == userId) {
                list.add(g);
            }
        }
        for (Grant g : directItems) {
            if (g.userId == userId) {
                list.add(g);
            }
        }
        for (Map.Entry<Long, Map<Long, Object[]>> e : bizRoleUsers.entrySet()) {
            BizRoleInfo br = bizRoles.get(e.getKey());
            if (br == null || !e.getValue().containsKey(userId)) {
                continue;
            }
            for (BizRoleInfo.BizRoleOrg o : br.getBizRoleOrgs()) {
                for (BizRoleInfo.CommonRole r : br.getCommonRoles()) {
                    list.add(new Grant(userId, ORG, o.getOrgId(), o.isIncludeSub(), r.getRoleId()));
                }
                for (BizRoleInfo.BizRolePerm p : br.getBizRolePerms()) {
                    list.add(new Grant(userId, ORG, o.getOrgId(), o.isIncludeSub(),
                            key(p.getAppId(), p.getEntityNum(), p.getPermItemId())));
                }
            }
        }
        return list;
    }

    private boolean grants(Grant g, String appId, String entityNum, String permItemId) {
        return g.what.contains("|") ? itemMatch(g.what, appId, entityNum, permItemId)
                : roleHas(g.what, appId, entityNum, permItemId);
    }

    /** The objects of the dimension on which the user holds the item (null entity/item: any). */
    private Set<Long> permObjs(long userId, String dimType, String appId, String entityNum, String permItemId) {
        String dt = empty(dimType) ? ORG : dimType;
        String[] t = entityNum == null ? new String[] { appId, null } : checkTarget(appId, entityNum);
        Set<Long> objs = new LinkedHashSet<>();
        for (Grant g : grantsOf(userId)) {
            if (g.dimType.equals(dt) && grants(g, t[0], t[1], permItemId)) {
                addScope(objs, g);
            }
        }
        Set<Long> off = new HashSet<>();
        for (Grant g : disabledItems) {
            if (g.userId == userId && g.dimType.equals(dt) && itemMatch(g.what, t[0], t[1], permItemId)) {
                addScope(off, g);
            }
        }
        for (Map.Entry<Long, Map<Long, Object[]>> e : bizRoleUsers.entrySet()) {
            BizRoleInfo br = bizRoles.get(e.getKey());
            if (br != null && e.getValue().containsKey(userId) && ORG.equals(dt)) {
                for (BizRoleInfo.BizRoleDisPerm p : br.getBizRoleDisPerms()) {
                    if (itemMatch(key(p.getAppId(), p.getEntityNum(), p.getPermItemId()), t[0], t[1], permItemId)) {
                        for (BizRoleInfo.BizRoleOrg o : br.getBizRoleOrgs()) {
                            addScope(off, new Grant(userId, ORG, o.getOrgId(), o.isIncludeSub(), ""));
                        }
                    }
                }
            }
        }
        objs.removeAll(off);
        return objs;
    }

    private boolean anyPerm(long userId, String appId, String entityNum, String permItemId) {
        return !permObjs(userId, ORG, appId, entityNum, permItemId).isEmpty();
    }

    /** Item ids whose catalogue number is number (and number itself, for items not in the catalogue). */
    private Set<String> itemIdsOf(String number) {
        Set<String> ids = new HashSet<>();
        ids.add(number);
        for (Map.Entry<String, String[]> e : permItems.entrySet()) {
            if (number.equals(e.getValue()[0])) {
                ids.add(e.getKey());
            }
        }
        return ids;
    }

    private boolean hasItemNumber(long userId, String appId, String entityNum, String number) {
        for (String id : itemIdsOf(number)) {
            if (anyPerm(userId, appId, entityNum, id)) {
                return true;
            }
        }
        return false;
    }

    // -- 1. function-permission checks

    public List<Long> getUserOrgs(long userId) {
        return new ArrayList<>(permObjs(userId, ORG, null, null, null));
    }

    public List<Long> getAllPermissionOrgs(Long userId, String entityNum, String permItemId) {
        return new ArrayList<>(permObjs(userId, ORG, null, entityNum, permItemId));
    }

    public List<Long> getAllPermissionOrgs(Long userId, String appId, String entityNum, String permItemId) {
        return new ArrayList<>(permObjs(userId, ORG, appId, entityNum, permItemId));
    }

    public int checkFunctionPermission(long userID, long orgID, String entityNum, String permitItemID) {
        return permObjs(userID, ORG, null, entityNum, permitItemID).contains(orgID) ? 1 : 0;
    }

    public int checkFuncPermByDim(long userId, long dimObjId, String entityNum, String permItemId, String dimType) {
        return permObjs(userId, dimType, null, entityNum, permItemId).contains(dimObjId) ? 1 : 0;
    }

    public boolean hasNewPermission(long userID, String entityNum) {
        return hasItemNumber(userID, null, entityNum, "new");
    }

    public boolean hasNewPermission(long userID, String appId, String entityNum) {
        return hasItemNumber(userID, appId, entityNum, "new");
    }

    public boolean hasSpecificPerm(long userID, String entityNum, String permItemId) {
        return anyPerm(userID, null, entityNum, permItemId);
    }

    public boolean hasSpecificPerm(long userID, String appId, String entityNum, String permItemId) {
        return anyPerm(userID, appId, entityNum, permItemId);
    }

    public boolean hasSpecificPerm(long userId, String orgViewType, String appId, String entityNum, String permItemId) {
        return anyPerm(userId, appId, entityNum, permItemId);
    }

    public boolean hasViewPermission(long userId, String entityNum) {
        return hasItemNumber(userId, null, entityNum, "view");
    }

    public boolean hasViewPermission(long userId, String appId, String entityNum) {
        return hasItemNumber(userId, appId, entityNum, "view");
    }

    public int checkPermission(long userId, String dimType, long dimObjId, String appId, String entityNum, String permItemId) {
        return permObjs(userId, dimType, appId, entityNum, permItemId).contains(dimObjId) ? 1 : 0;
    }

    public boolean checkPermission(Long userId, String appId, String entityNum, String permItemId) {
        return anyPerm(userId, appId, entityNum, permItemId);
    }

    public PermResult checkPermission(CheckPermissionReq req) {
        boolean ok = req.getOrgId() == null ? anyPerm(req.getUserId(), req.getAppId(), req.getEntityNum(), req.getPermItemId())
                : checkPermission(req.getUserId(), req.getOrgId(), req.getAppId(), req.getEntityNum(), req.getPermItemId()) == 1;
        return result(ok, ok ? null : "no permission", ok);
    }

    public int checkPermission(Long userId, Long orgId, String orgViewType, String appId, String entityNum, String permItemId) {
        return checkPermission(userId, orgId, appId, entityNum, permItemId);
    }

    public int checkPermission(Long userId, Map<Long, String> orgIdViewTypeMap, String appId, String entityNum, String permItemId) {
        Set<Long> objs = permObjs(userId, ORG, appId, entityNum, permItemId);
        return !orgIdViewTypeMap.isEmpty() && objs.containsAll(orgIdViewTypeMap.keySet()) ? 1 : 0;
    }

    public int checkPermission(Long userId, String dimType, List<Long> dimObjIds, String appId, String entityNum, String permItemId) {
        Set<Long> objs = permObjs(userId, dimType, appId, entityNum, permItemId);
        return !dimObjIds.isEmpty() && objs.containsAll(dimObjIds) ? 1 : 0;
    }

    public int checkPermission(Long userId, Long orgId, String appId, String entityNum, String permItemId) {
        return permObjs(userId, ORG, appId, entityNum, permItemId).contains(orgId) ? 1 : 0;
    }

    public Map<String, Boolean> checkMultiPermItemInfos(long pUserId, String pAppId, String pFormNum, Set<String> pPermItems) {
        Map<String, Boolean> map = new HashMap<>();
        for (String item : pPermItems) {
            map.put(item, anyPerm(pUserId, pAppId, pFormNum, item));
        }
        return map;
    }

    public Map<String, Boolean> checkMultiPermItemInfos(long pUserId, String pFormNum, Set<String> pPermItems, boolean pNeedCheckMenuApp) {
        Map<String, Boolean> map = checkMultiPermItemInfos(pUserId, (String) null, pFormNum, pPermItems);
        if (pNeedCheckMenuApp) {
            Set<String> apps = appsOfForm(pFormNum);
            Set<String> black = appBlack.getOrDefault(pUserId, Collections.emptySet());
            boolean open = apps.isEmpty() || !black.containsAll(apps);
            map.replaceAll((k, v) -> v && open);
        }
        return map;
    }

    private Set<String> appsOfForm(String formNum) {
        Set<String> apps = new HashSet<>();
        for (Map.Entry<String, Map<String, String[]>> e : menus.entrySet()) {
            for (String[] m : e.getValue().values()) {
                if (m[0].equals(formNum)) {
                    apps.add(e.getKey());
                }
            }
        }
        return apps;
    }

    public Map<String, Boolean> getMultiPermItemInfos(long pUserId, String pAppId, String pFormNum) {
        return getHasPermItems(pUserId, pAppId, pFormNum);
    }

    /** Every catalogue item, and every item granted on the form, with whether the user holds it. */
    public Map<String, Boolean> getHasPermItems(Long userId, String appId, String formNum) {
        Set<String> items = new TreeSet<>(permItems.keySet());
        for (Set<String> keys : roleItems.values()) {
            for (String k : keys) {
                if (itemMatch(k, appId, formNum, null)) {
                    items.add(k.split("\\|", -1)[2]);
                }
            }
        }
        Map<String, Boolean> map = new LinkedHashMap<>();
        for (String item : items) {
            map.put(item, anyPerm(userId, appId, formNum, item));
        }
        return map;
    }

    public boolean isAnonymousUserAccess(String formNum) {
        return anonymousForms.contains(formNum);
    }

    // -- 2. binding flags

    public boolean isBindingAddNewPerm(String entityNum) {
        return bindings.getOrDefault(entityNum, Collections.emptySet()).contains("new");
    }

    public boolean isBindingViewPerm(String entityNum) {
        return bindings.getOrDefault(entityNum, Collections.emptySet()).contains("view");
    }

    public boolean hasBindingFunctionPerm(String entityNum) {
        return !bindings.getOrDefault(entityNum, Collections.emptySet()).isEmpty();
    }

    // -- 3. permitted orgs and dimension objects

    public HasPermOrgResult getAllPermOrgs(Long userId, String appId, String entityNum, String permItemId) {
        return orgResult(userId, appId, entityNum, permItemId);
    }

    public HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, String appId, String entityNum, String permItemId, boolean mustQuery) {
        return orgResult(userId, appId, entityNum, permItemId);
    }

    public HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, String appId, String entityNum, String permItemId,
            boolean mustQuery, boolean includeDisable) {
        return orgResult(userId, appId, entityNum, permItemId);
    }

    public HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, String appId, String entityNum, String permItemId) {
        return orgResult(userId, appId, entityNum, permItemId);
    }

    public HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, boolean needFilterOrgView, String appId,
            String entityNum, String permItemId) {
        return orgResult(userId, appId, entityNum, permItemId);
    }

    public HasPermOrgResult getAuthorizedBizOrg(Long userId, String orgViewType, String appId, String entityNum, String permItemId) {
        return orgResult(userId, appId, entityNum, permItemId);
    }

    public HasPermOrgResult getUserHasPermOrgs(long userID) {
        return orgResult(userID, null, null, null);
    }

    public HasPermOrgResult getUserHasPermOrgs(long userID, boolean mustQueryAll) {
        return orgResult(userID, null, null, null);
    }

    private HasPermOrgResult orgResult(long userId, String appId, String entityNum, String permItemId) {
        return new HasPermOrgResult(isSuperUser(userId), new ArrayList<>(permObjs(userId, ORG, appId, entityNum, permItemId)));
    }

    public HasPermDimObjResult getUserHasPermDimObjs(long userID, String dimType) {
        return new HasPermDimObjResult(new ArrayList<>(permObjs(userID, dimType, null, null, null)));
    }

    public HasPermDimObjResult getHasPermDimObjs(long userID, String appId, String entityNum, String permItemNum) {
        Set<Long> objs = new LinkedHashSet<>();
        for (String id : itemIdsOf(permItemNum)) {
            for (String dt : dimTypesOf(userID)) {
                objs.addAll(permObjs(userID, dt, appId, entityNum, id));
            }
        }
        return new HasPermDimObjResult(new ArrayList<>(objs));
    }

    public HasPermDimObjResult getHasPermDimObjs(long userID, String appId, String dimType) {
        return new HasPermDimObjResult(new ArrayList<>(permObjs(userID, dimType, appId, null, null)));
    }

    private Set<String> dimTypesOf(long userId) {
        Set<String> types = new LinkedHashSet<>();
        for (Grant g : grantsOf(userId)) {
            types.add(g.dimType);
        }
        return types;
    }

    public DimensionPermOrgResult getAllPermDimObj(Long userId, String appId, String entityNum, String permItemId) {
        Map<String, List<Long>> map = new LinkedHashMap<>();
        for (String dt : dimTypesOf(userId)) {
            Set<Long> objs = permObjs(userId, dt, appId, entityNum, permItemId);
            if (!objs.isEmpty()) {
                map.put(dt, new ArrayList<>(objs));
            }
        }
        return new DimensionPermOrgResult(map);
    }

    // -- 4. admins

    private static final String ADMIN_SUPER = "10";
    private final Map<Long, AdminParam> admins = new ConcurrentHashMap<>();
    private volatile boolean enableOldAdmin;
    /** The service's cached reading of the setting, dropped by clearHasEnableOldAdmin and clearAllCache. */
    private volatile Boolean enableOldAdminCache;


    /** The host's part: whether the old admin scheme is on. */
    public void setEnableOldAdmin(boolean enable) {
        enableOldAdmin = enable;
    }



    public boolean isAdminUser(long userId, String type) {
        AdminParam p = admins.get(userId);
        return p != null && type.equals(p.getAdminType());
    }

    public boolean isAdminUserWithParaMap(long userId, String type, Map<String, Object> paraMap) {
        return isAdminUser(userId, type);
    }

    public boolean isAdminUser(long userId, AdminType adminType) {
        return adminType != null && isAdminUser(userId, adminType.getValue());
    }

    public boolean isAdminUserWithParaMap(long userId, AdminType adminType, Map<String, Object> paraMap) {
        return isAdminUser(userId, adminType);
    }

    private static AdminType adminType(String value) {
        AdminType t = new AdminType();
        t.setValue(value);
        return t;
    }

    public AdminType getAdminType(long userId) {
        AdminParam p = admins.get(userId);
        return p == null ? null : adminType(p.getAdminType());
    }

    /** Adds, changes or (delete flag) removes org admins. */
    public void modifyUserAsOrgAdmin(List<AdminParam> paramList) {
        for (AdminParam p : paramList) {
            if (p.isDelete()) {
                admins.remove(p.getUserId());
            } else {
                admins.put(p.getUserId(), p);
            }
            setAdminUser(p.getUserId(), !p.isDelete());
        }
    }

    private List<Long> chargeOrgs(Long adminUserId) {
        AdminParam p = admins.get(adminUserId);
        return p == null ? new ArrayList<>() : new ArrayList<>(p.getOrgIds());
    }

    public List<Long> getAdminChargeOrgs(Long adminUserId) {
        return chargeOrgs(adminUserId);
    }

    public HasPermOrgResult getAdminChargeOrg(Long adminUserId, String orgViewType, boolean mustQueryAll) {
        return new HasPermOrgResult(isSuperUser(adminUserId), chargeOrgs(adminUserId));
    }

    public HasPermOrgResult getAdminChargeOrgWithParaMap(Long adminUserId, String orgViewType, boolean mustQueryAll,
            Map<String, Object> paraMap) {
        return getAdminChargeOrg(adminUserId, orgViewType, mustQueryAll);
    }

    /** Users the admin names, and users holding a grant on an org the admin is in charge of. */
    public List<Long> getAdminChargeUsers(Long adminUserId) {
        Set<Long> users = new LinkedHashSet<>(getAdminExtraUserWithParaMap(adminUserId, null));
        List<Long> orgs = chargeOrgs(adminUserId);
        for (Grant g : allGrants()) {
            if (g.dimType.equals(ORG) && orgs.contains(g.dimObjId)) {
                users.add(g.userId);
            }
        }
        return new ArrayList<>(users);
    }

    private List<Grant> allGrants() {
        List<Grant> list = new ArrayList<>(roleGrants);
        list.addAll(directItems);
        return list;
    }

    public UserScopeResult getAdminChargeUser(Long adminUserId, boolean mustQueryAll) {
        return new UserScopeResult(new LinkedHashSet<>(getAdminChargeUsers(adminUserId)));
    }

    public UserScopeResult getAdminChargeUser(GetAdminChargeUserReq req) {
        return getAdminChargeUser(req.getAdminUserId(), req.isMustQueryAll());
    }

    public List<Long> getAdminExtraUserWithParaMap(Long adminUserId, Map<String, Object> paraMap) {
        AdminParam p = admins.get(adminUserId);
        return p == null ? new ArrayList<>() : new ArrayList<>(p.getUserIds());
    }

    public List<String> getAdminChargeApps(Long adminUserId) {
        AdminParam p = admins.get(adminUserId);
        return p == null ? new ArrayList<>() : new ArrayList<>(p.getAppIds());
    }

    public List<String> getAdminChargeApps(Long adminUserId, Map<String, Object> paraMap) {
        return getAdminChargeApps(adminUserId);
    }

    public AdminAppResult getAdminApps(Long userId) {
        return new AdminAppResult(getAdminChargeApps(userId));
    }

    /** With returnExtAppId, the extension apps of the admin's apps are added. */
    public AdminAppResult getAdminApps(Long userId, boolean returnExtAppId) {
        List<String> apps = getAdminChargeApps(userId);
        if (returnExtAppId) {
            for (Map.Entry<String, String> e : extApps.entrySet()) {
                if (apps.contains(e.getValue()) && !apps.contains(e.getKey())) {
                    apps.add(e.getKey());
                }
            }
        }
        return new AdminAppResult(apps);
    }

    /** Orgs on which the admin's users hold grants outside the orgs the admin is in charge of. */
    public List<Long> getUserBeyondChargeOrg(long adminUserId) {
        List<Long> orgs = chargeOrgs(adminUserId);
        List<Long> users = getAdminChargeUsers(adminUserId);
        Set<Long> beyond = new LinkedHashSet<>();
        for (Grant g : allGrants()) {
            if (g.dimType.equals(ORG) && users.contains(g.userId) && !orgs.contains(g.dimObjId)) {
                beyond.add(g.dimObjId);
            }
        }
        return new ArrayList<>(beyond);
    }

    public boolean hasEnableOldAdmin() {
        Boolean cached = enableOldAdminCache;
        if (cached == null) {
            enableOldAdminCache = cached = enableOldAdmin;
        }
        return cached;
    }

    // -- 5. apps, menus, usable forms

    private final Map<String, String> extApps = new ConcurrentHashMap<>();

    /** The host's part: an extension app of an original app. */
    public void putExtApp(String extAppId, String originalAppId) {
        extApps.put(extAppId, originalAppId);
    }

    /** The user's item keys: those of the user's roles and direct items, less disabled ones. */
    private Set<String> itemKeysOf(long userId) {
        Set<String> keys = new LinkedHashSet<>();
        for (Grant g : grantsOf(userId)) {
            if (g.what.contains("|")) {
                keys.add(g.what);
            } else {
                keys.addAll(roleItems.getOrDefault(g.what, Collections.emptySet()));
            }
        }
        for (Grant g : disabledItems) {
            if (g.userId == userId) {
                keys.remove(g.what);
            }
        }
        return keys;
    }



    /** The apps of the user's items, less those barred to him. */
    private Set<String> appsOf(long userId) {
        Set<String> apps = new TreeSet<>();
        for (String k : itemKeysOf(userId)) {
            apps.add(k.split("\\|", -1)[0]);
        }
        apps.remove("");
        apps.removeAll(appBlack.getOrDefault(userId, Collections.emptySet()));
        return apps;
    }

    public PermResult checkUserBizApp(CheckUserBizAppReq req) {
        boolean ok = checkUserBizApp(req.getUserId(), req.getAppId());
        return result(ok, ok ? null : "app not open to the user", ok);
    }

    public List<String> getAllNoPermMenuIdsByAppId(Long userId, String appId) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, String[]> m : menus.getOrDefault(appId, Collections.emptyMap()).entrySet()) {
            if (!anyPerm(userId, appId, m.getValue()[0], m.getValue()[1])) {
                ids.add(m.getKey());
            }
        }
        Collections.sort(ids);
        return ids;
    }

    public Map<String, Set<String>> getUserNoPermMenuByBatchApp(Long userId, Set<String> appIdSet) {
        Map<String, Set<String>> map = new HashMap<>();
        for (String appId : appIdSet) {
            map.put(appId, new TreeSet<>(getAllNoPermMenuIdsByAppId(userId, appId)));
        }
        return map;
    }

    public Set<Long> getAppUser(String appId) {
        Set<Long> users = new TreeSet<>();
        for (Grant g : allGrants()) {
            if (appsOf(g.userId).contains(appId)) {
                users.add(g.userId);
            }
        }
        return users;
    }

    public Set<String> getAppBlackSet(Long userId) {
        return new TreeSet<>(appBlack.getOrDefault(userId, Collections.emptySet()));
    }

    /** JSON {appId: {entityNum: [permItemId...]}} of the user's items. */
    public String getUsableEntitiesInfo(Long userId) {
        JSONObject apps = new JSONObject(true);
        for (String k : itemKeysOf(userId)) {
            String[] p = k.split("\\|", -1);
            JSONObject ents = apps.containsKey(p[0]) ? apps.getJSONObject(p[0]) : new JSONObject(true);
            apps.put(p[0], ents);
            JSONArray items = ents.containsKey(p[1]) ? ents.getJSONArray(p[1]) : new JSONArray();
            ents.put(p[1], items);
            if (!items.contains(p[2])) {
                items.add(p[2]);
            }
        }
        return apps.toJSONString();
    }

    public String getUsableEntitiesInfo(GetUsableEntitiesInfoReq req) {
        return getUsableEntitiesInfo(req.getUserId());
    }

    public Set<Long> getUidByPermItem(GetUidByPermItemReq req) {
        Set<Long> users = new TreeSet<>();
        for (Grant g : allGrants()) {
            if (anyPerm(g.userId, req.getAppId(), req.getEntityNum(), req.getPermItemId())) {
                users.add(g.userId);
            }
        }
        return users;
    }

    // -- 6. app/entity mapping and check-permission entity mapping

    private final Map<String, List<String>> entityApps = new ConcurrentHashMap<>();
    private final List<SaveEntityMapInfo> entityMaps = new CopyOnWriteArrayList<>();

    /** Maps each entity to the apps it belongs to; an empty entity number is refused. */
    public boolean saveEntityAppRelation(Map<String, List<String>> entityAppMap, StringBuilder errorInfo) {
        for (String entityNum : entityAppMap.keySet()) {
            if (empty(entityNum)) {
                errorInfo.append("empty entity number");
                return false;
            }
        }
        for (Map.Entry<String, List<String>> e : entityAppMap.entrySet()) {
            entityApps.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        return true;
    }

    public Map<String, List<String>> getAppEntityByRoleSet(Set<String> roleIdSet) {
        Map<String, List<String>> map = new TreeMap<>();
        for (String roleId : roleIdSet) {
            for (String k : roleItems.getOrDefault(roleId, Collections.emptySet())) {
                String[] p = k.split("\\|", -1);
                List<String> ents = map.computeIfAbsent(p[0], a -> new ArrayList<>());
                if (!ents.contains(p[1])) {
                    ents.add(p[1]);
                }
            }
        }
        return map;
    }

    private static boolean allUserApp(String appId) {
        AppInfo app = AppMetadataCache.getAppInfo(appId);
        return app != null && app.isAllUserApp();
    }

    /** The entities (by app) of the apps open to all users, as saved with saveEntityAppRelation. */
    public Map<String, List<String>> getCheckPermAllUserAppEntMap() {
        Map<String, List<String>> map = new TreeMap<>();
        for (Map.Entry<String, List<String>> e : entityApps.entrySet()) {
            for (String app : e.getValue()) {
                if (allUserApp(app)) {
                    map.computeIfAbsent(app, a -> new ArrayList<>()).add(e.getKey());
                }
            }
        }
        return map;
    }

    /** {entity number, app id} whose permission is checked for the form in the app. */
    public String[] changeCheckPermEntity(String pSrcEntNum, String pSrcAppId) {
        String[] t = checkTarget(pSrcAppId, pSrcEntNum);
        return new String[] { t[1], t[0] };
    }

    public List<SaveEntityMapInfo> getAllCheckPermEntityMap() {
        return new ArrayList<>(entityMaps);
    }

    public PermResult saveCheckPermEntMap(List<SaveEntityMapInfo> pEntityMapList, boolean isAdd) {
        for (SaveEntityMapInfo m : pEntityMapList) {
            if (empty(m.getSrcEntityNum()) || empty(m.getTargetEntityNum())) {
                return result(false, "source and target entity are needed", null);
            }
        }
        for (SaveEntityMapInfo m : pEntityMapList) {
            entityMaps.removeIf(o -> Objects.equals(o.getSrcEntityNum(), m.getSrcEntityNum())
                    && Objects.equals(o.getSrcAppId(), m.getSrcAppId()));
            if (isAdd) {
                entityMaps.add(m);
            }
        }
        return result(true, null, pEntityMapList.size());
    }

    /** The apps the service knows (of role items, entity relations, menus), by id or (returnNum) number;
     * apps open to all users only with includeSpecificApp. */
    public List<String> queryAllSysApp(boolean returnNum, boolean includeSpecificApp) {
        Set<String> apps = new TreeSet<>(menus.keySet());
        entityApps.values().forEach(apps::addAll);
        for (Set<String> keys : roleItems.values()) {
            keys.forEach(k -> apps.add(k.split("\\|", -1)[0]));
        }
        apps.remove("");
        List<String> list = new ArrayList<>();
        for (String app : apps) {
            if (includeSpecificApp || !allUserApp(app)) {
                list.add(returnNum ? AppMetadataCache.getAppNumberById(app) : app);
            }
        }
        return list;
    }

    public Map<String, String> getExtAppAndOrgnlAppRel(GetExtAppAndOrgnlAppRelReq req) {
        Map<String, String> map = new HashMap<>();
        for (String appId : req.getAppIds()) {
            if (extApps.containsKey(appId)) {
                map.put(appId, extApps.get(appId));
            }
        }
        return map;
    }

    /** Each form's app: the first saved with saveEntityAppRelation, else the app of a menu that opens it. */
    public Map<String, String> getAppIdByFormNum(GetAppIdByFormNumReq req) {
        Map<String, String> map = new HashMap<>();
        for (String form : req.getFormNums()) {
            List<String> apps = entityApps.get(form);
            Set<String> menuApps = appsOfForm(form);
            String app = apps != null && !apps.isEmpty() ? apps.get(0) : menuApps.isEmpty() ? null : new TreeSet<>(menuApps).first();
            if (app != null) {
                map.put(form, app);
            }
        }
        return map;
    }

    // -- 7. copying a user's permissions

    public void copyUserPermission(long sourceUserId, long targetUserId, boolean copyUserPerm, boolean copyRole, boolean copyDisFunPerm) {
        copyUserPermission(sourceUserId, targetUserId, copyUserPerm, copyRole, false, copyDisFunPerm, null);
    }

    public void copyUserPermission(long sourceUserId, long targetUserId, boolean copyUserPerm, boolean copyRole,
            boolean copyDisFunPerm, StringBuilder licAssignMsg) {
        copyUserPermission(sourceUserId, targetUserId, copyUserPerm, copyRole, false, copyDisFunPerm, licAssignMsg);
    }

    public void copyUserPermission(long sourceUserId, long targetUserId, boolean copyUserPerm, boolean copyRole,
            boolean copyBizRole, boolean copyDisFunPerm, StringBuilder licAssignMsg) {
        if (copyUserPerm) {
            copyGrants(directItems, sourceUserId, targetUserId);
        }
        if (copyRole) {
            copyGrants(roleGrants, sourceUserId, targetUserId);
        }
        if (copyDisFunPerm) {
            copyGrants(disabledItems, sourceUserId, targetUserId);
        }
        if (copyBizRole) {
            for (Map<Long, Object[]> users : bizRoleUsers.values()) {
                if (users.containsKey(sourceUserId)) {
                    users.put(targetUserId, users.get(sourceUserId));
                }
            }
        }
    }

    public void copyUserPermission(long sourceUserId, List<Long> targetUserIds, boolean copyUserPerm, boolean copyRole,
            boolean copyBizRole, boolean copyDisFunPerm, StringBuilder licAssignMsg) {
        for (Long target : targetUserIds) {
            copyUserPermission(sourceUserId, target, copyUserPerm, copyRole, copyBizRole, copyDisFunPerm, licAssignMsg);
        }
    }

    private static void copyGrants(List<Grant> list, long from, long to) {
        for (Grant g : new ArrayList<>(list)) {
            if (g.userId == from) {
                put(list, new Grant(to, g.dimType, g.dimObjId, g.includeSub, g.what), true);
            }
        }
    }

    /** Adds (replacing the same grant) or removes a grant. */
    private static void put(List<Grant> list, Grant g, boolean add) {
        list.removeIf(g::same);
        if (add) {
            list.add(g);
        }
    }

    // -- 8. role assignment to users on dimension objects

    private boolean checkRole(String roleId) {
        return roleId != null && roles.containsKey(roleId);
    }

    /** assignInfo: dimension object -> users. */
    public boolean roleAssignOrgUser(String roleId, String dimType, Map<Long, List<Long>> assignInfo, Map<Long, Boolean> orgInfo, boolean ifAdd) {
        if (!checkRole(roleId)) {
            return false;
        }
        for (Map.Entry<Long, List<Long>> e : assignInfo.entrySet()) {
            for (Long user : e.getValue()) {
                put(roleGrants, new Grant(user, dimType, e.getKey(), sub(orgInfo, e.getKey()), roleId), ifAdd);
            }
        }
        return true;
    }

    private static boolean sub(Map<Long, Boolean> info, Long id) {
        return info != null && Boolean.TRUE.equals(info.get(id));
    }

    /** Object-array forms: element 0 of each array is the id (user, object or role); the rest is not read. */
    private static Map<Long, List<Object>> firsts(Map<Long, List<Object[]>> assignInfo) {
        Map<Long, List<Object>> map = new LinkedHashMap<>();
        for (Map.Entry<Long, List<Object[]>> e : assignInfo.entrySet()) {
            List<Object> ids = new ArrayList<>();
            for (Object[] a : e.getValue()) {
                ids.add(a[0]);
            }
            map.put(e.getKey(), ids);
        }
        return map;
    }

    private static long asLong(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(String.valueOf(o));
    }

    public boolean roleAssignOrgUser(String roleId, Map<Long, List<Object[]>> assignInfo, String dimType, Map<Long, Boolean> dimObjInfo, boolean ifAdd) {
        Map<Long, List<Long>> map = new LinkedHashMap<>();
        for (Map.Entry<Long, List<Object>> e : firsts(assignInfo).entrySet()) {
            List<Long> users = new ArrayList<>();
            e.getValue().forEach(o -> users.add(asLong(o)));
            map.put(e.getKey(), users);
        }
        return roleAssignOrgUser(roleId, dimType, map, dimObjInfo, ifAdd);
    }

    /** assignInfo: user -> dimension objects. */
    public boolean roleAssignUserOrg(String roleId, String dimType, Map<Long, List<Long>> assignInfo, Map<Long, Boolean> orgInfo, boolean ifAdd) {
        if (!checkRole(roleId)) {
            return false;
        }
        for (Map.Entry<Long, List<Long>> e : assignInfo.entrySet()) {
            for (Long obj : e.getValue()) {
                put(roleGrants, new Grant(e.getKey(), dimType, obj, sub(orgInfo, obj), roleId), ifAdd);
            }
        }
        return true;
    }

    public boolean roleAssignUserOrg(String roleId, Map<Long, List<Object[]>> assignInfo, String dimType, Map<Long, Boolean> dimObjInfo, boolean ifAdd) {
        Map<Long, List<Long>> map = new LinkedHashMap<>();
        for (Map.Entry<Long, List<Object>> e : firsts(assignInfo).entrySet()) {
            List<Long> objs = new ArrayList<>();
            e.getValue().forEach(o -> objs.add(asLong(o)));
            map.put(e.getKey(), objs);
        }
        return roleAssignUserOrg(roleId, dimType, map, dimObjInfo, ifAdd);
    }

    /** assignInfo: dimension object -> role ids; unknown roles are refused. */
    public boolean userAssignRole(Long userId, String dimType, Map<Long, List<String>> assignInfo, Map<Long, Boolean> orgInfo, boolean ifAdd) {
        for (List<String> ids : assignInfo.values()) {
            for (String roleId : ids) {
                if (!checkRole(roleId)) {
                    return false;
                }
            }
        }
        for (Map.Entry<Long, List<String>> e : assignInfo.entrySet()) {
            for (String roleId : e.getValue()) {
                put(roleGrants, new Grant(userId, dimType, e.getKey(), sub(orgInfo, e.getKey()), roleId), ifAdd);
            }
        }
        return true;
    }

    public boolean userAssignRole(Long userId, Map<Long, List<Object[]>> assignInfo, String dimType, Map<Long, Boolean> orgInfo, boolean ifAdd) {
        Map<Long, List<String>> map = new LinkedHashMap<>();
        for (Map.Entry<Long, List<Object>> e : firsts(assignInfo).entrySet()) {
            List<String> ids = new ArrayList<>();
            e.getValue().forEach(o -> ids.add(String.valueOf(o)));
            map.put(e.getKey(), ids);
        }
        return userAssignRole(userId, dimType, map, orgInfo, ifAdd);
    }

    public PermResult roleAssignUserDim(List<RoleAssignUserDimReq> reqList, PermLogReq permLogReq) {
        for (RoleAssignUserDimReq r : reqList) {
            if (!checkRole(r.getRoleId())) {
                return result(false, "no role " + r.getRoleId(), null);
            }
        }
        for (RoleAssignUserDimReq r : reqList) {
            put(roleGrants, new Grant(r.getUserId(), r.getDimType(), r.getDimObjId(), r.isIncludeSub(), r.getRoleId()), !r.isDelete());
        }
        logs.add(new Object[] { "roleAssignUserDim", reqList, permLogReq });
        return result(true, null, reqList.size());
    }

    public PermResult userAssignDimRole(List<UserAssignDimRoleReq> reqList, PermLogReq permLogReq) {
        for (UserAssignDimRoleReq r : reqList) {
            if (!checkRole(r.getRoleId())) {
                return result(false, "no role " + r.getRoleId(), null);
            }
        }
        for (UserAssignDimRoleReq r : reqList) {
            put(roleGrants, new Grant(r.getUserId(), r.getDimType(), r.getDimObjId(), r.isIncludeSub(), r.getRoleId()), !r.isDelete());
        }
        logs.add(new Object[] { "userAssignDimRole", reqList, permLogReq });
        return result(true, null, reqList.size());
    }

    public Set<String> getRolesByUser(Long userId) {
        Set<String> ids = new TreeSet<>();
        for (Grant g : roleGrants) {
            if (g.userId == userId) {
                ids.add(g.what);
            }
        }
        return ids;
    }

    public List<Long> getUsersByRoleID(String roleID) {
        Set<Long> users = new TreeSet<>();
        for (Grant g : roleGrants) {
            if (g.what.equals(roleID)) {
                users.add(g.userId);
            }
        }
        return new ArrayList<>(users);
    }

    public List<Long> getUsersByRoleNum(String roleNum) {
        for (RoleInfo r : roles.values()) {
            if (Objects.equals(r.getNumber(), roleNum)) {
                return getUsersByRoleID(r.getId());
            }
        }
        return new ArrayList<>();
    }

    public Map<Long, Set<String>> getDimIdRoleIdSetMap(GetDimIdRoleIdSetMapReq req) {
        Map<Long, Set<String>> map = new TreeMap<>();
        String dt = empty(req.getDimType()) ? ORG : req.getDimType();
        for (Grant g : roleGrants) {
            if (g.userId == req.getUserId() && g.dimType.equals(dt)) {
                map.computeIfAbsent(g.dimObjId, k -> new TreeSet<>()).add(g.what);
            }
        }
        return map;
    }

    // -- 9. common roles and their function items

    private final AtomicLong ids = new AtomicLong(1000);

    private static PermResult result(boolean success, String msg, Object data) {
        PermResult r = new PermResult();
        r.setSuccess(success);
        r.setMsg(msg);
        r.setData(data);
        return r;
    }

    private static boolean fail(StringBuilder info, String msg) {
        if (info != null) {
            info.append(msg);
        }
        return false;
    }

    public RoleInfo getRoleInfos(String roleId) {
        return roleId == null ? null : roles.get(roleId);
    }

    /** A role needs a number not taken by another role; a role without id gets a new one. */
    public boolean newRole(RoleInfo roleInfo, StringBuilder processInfo) {
        if (empty(roleInfo.getNumber())) {
            return fail(processInfo, "a role needs a number");
        }
        for (RoleInfo r : roles.values()) {
            if (r.getNumber().equals(roleInfo.getNumber()) || r.getId().equals(roleInfo.getId())) {
                return fail(processInfo, "role " + roleInfo.getNumber() + " exists");
            }
        }
        if (empty(roleInfo.getId())) {
            roleInfo.setId(String.valueOf(ids.incrementAndGet()));
        }
        roles.put(roleInfo.getId(), roleInfo);
        return true;
    }

    public boolean modifyRole(RoleInfo roleInfo, StringBuilder processInfo) {
        if (roleInfo.getId() == null || !roles.containsKey(roleInfo.getId())) {
            return fail(processInfo, "no role " + roleInfo.getId());
        }
        roles.put(roleInfo.getId(), roleInfo);
        return true;
    }

    /** Removes the role with its items, its grants to users and its data rules. */
    public boolean deleteRole(RoleInfo roleInfo, StringBuilder processInfo) {
        String id = roleInfo.getId();
        if (id == null || roles.remove(id) == null) {
            return fail(processInfo, "no role " + id);
        }
        roleItems.remove(id);
        roleGrants.removeIf(g -> g.what.equals(id));
        roleDataRules.remove(id);
        return true;
    }

    public RoleInfo[] queryRoles(QFilter q) {
        List<RoleInfo> list = new ArrayList<>();
        for (RoleInfo r : new TreeMap<>(roles).values()) {
            if (q == null || q.test(p -> "id".equals(p) ? r.getId() : "number".equals(p) ? r.getNumber() : "name".equals(p) ? r.getName() : null)) {
                list.add(r);
            }
        }
        return list.toArray(new RoleInfo[0]);
    }

    /** permInfoMap: app -> entity -> items, added to or removed from the role. */
    public boolean roleAssignFuncPerm(String roleID, Map<String, Map<String, List<String>>> permInfoMap, boolean addOrRemove, StringBuilder processInfo) {
        if (!checkRole(roleID)) {
            return fail(processInfo, "no role " + roleID);
        }
        Set<String> keys = roleItems.computeIfAbsent(roleID, k -> ConcurrentHashMap.newKeySet());
        for (String k : keys(permInfoMap)) {
            if (addOrRemove) {
                keys.add(k);
            } else {
                keys.remove(k);
            }
        }
        return true;
    }

    private static List<String> keys(Map<String, Map<String, List<String>>> appEntityItems) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, Map<String, List<String>>> a : appEntityItems.entrySet()) {
            for (Map.Entry<String, List<String>> e : a.getValue().entrySet()) {
                for (String item : e.getValue()) {
                    keys.add(key(a.getKey(), e.getKey(), item));
                }
            }
        }
        return keys;
    }

    // -- 10. direct and disabled items of a user

    public PermResult userDirectAssignPerm(UserDirectAssignReq req) {
        boolean ok = userDirectAssignPerm(req.getUserId(), req.getDimType(), req.getDimObjId(), req.getAppEntityPermItemMap(),
                req.isAddOrRemove(), req.isIncludeSub());
        return result(ok, ok ? null : "user and dimension object are needed", null);
    }

    public boolean userDirectAssignPerm(Long userId, String dimType, Long dimObjId, Map<String, Map<String, List<String>>> appEntityPermItemMap,
            boolean addOrRemove, boolean isIncludeSub) {
        if (userId == null || dimObjId == null) {
            return false;
        }
        for (String k : keys(appEntityPermItemMap)) {
            put(directItems, new Grant(userId, dimType, dimObjId, isIncludeSub, k), addOrRemove);
        }
        return true;
    }

    public boolean userDisFuncPerm(Long userId, String dimType, List<Long> dimObjIds, Map<String, Map<String, List<String>>> appEntityPermItemMap,
            boolean addOrRemove) {
        if (userId == null || dimObjIds == null) {
            return false;
        }
        for (Long obj : dimObjIds) {
            for (String k : keys(appEntityPermItemMap)) {
                put(disabledItems, new Grant(userId, dimType, obj, false, k), addOrRemove);
            }
        }
        return true;
    }

    /** Takes every role, direct and disabled item from the users. */
    public boolean deleteUserPermission(List<Long> userIds, StringBuilder errorInfo) {
        if (userIds == null || userIds.isEmpty()) {
            return fail(errorInfo, "no user given");
        }
        for (List<Grant> list : Arrays.asList(roleGrants, directItems, disabledItems)) {
            list.removeIf(g -> userIds.contains(g.userId));
        }
        return true;
    }

    // -- 11. field control rules (fields a user may not read or write, per org)

    /** user|app|entity -> org -> rule. */
    private final Map<String, Map<Long, FieldControlRule>> fieldRules = new ConcurrentHashMap<>();

    /** The host's part: the field rule of a user on an entity in an org. */
    public void putFieldControlRule(long userId, long orgId, String appId, String entityNum, FieldControlRule rule) {
        fieldRules.computeIfAbsent(userId + "|" + key(appId, entityNum, ""), k -> new ConcurrentHashMap<>()).put(orgId, rule);
    }

    public Map<Long, FieldControlRule> getAllFieldControlRule(long userId, String appId, String entityNum) {
        Map<Long, FieldControlRule> map = new TreeMap<>();
        for (Map.Entry<String, Map<Long, FieldControlRule>> e : fieldRules.entrySet()) {
            String[] k = e.getKey().split("\\|", 2);
            if (k[0].equals(String.valueOf(userId)) && itemMatch(k[1], appId, entityNum, "")) {
                map.putAll(e.getValue());
            }
        }
        return map;
    }

    private static FieldControlRule sum(Iterable<FieldControlRule> rules) {
        FieldControlRule sum = new FieldControlRule();
        for (FieldControlRule r : rules) {
            sum.getCanNotReadFields().addAll(r.getCanNotReadFields());
            sum.getCanNotWriteFields().addAll(r.getCanNotWriteFields());
        }
        return sum;
    }

    public FieldControlRule getFieldRulesSum(Long userId, String appId, String entityNum) {
        return sum(getAllFieldControlRule(userId, appId, entityNum).values());
    }

    public FieldControlRule getFieldControlRule(long userId, long orgId, String appId, String entityNum) {
        FieldControlRule r = getAllFieldControlRule(userId, appId, entityNum).get(orgId);
        return r == null ? new FieldControlRule() : r;
    }

    public FieldControlRule getFieldControlRule(GetFieldControlRulesReq req) {
        return req.getOrgId() == null ? getFieldRulesSum(req.getUserId(), req.getAppId(), req.getEntityNum())
                : getFieldControlRule(req.getUserId(), req.getOrgId(), req.getAppId(), req.getEntityNum());
    }

    public FieldControlRules getFieldControlRulesV8(GetFieldControlRulesReq req) {
        FieldControlRules rules = getFieldControlRules(req.getUserId(), req.getAppId(), req.getEntityNum());
        if (req.getOrgId() != null) {
            rules.getOrgRules().keySet().retainAll(Collections.singleton(req.getOrgId()));
        }
        return rules;
    }

    public FieldControlRules getFieldControlRules(long userId, String appId, String entityNum) {
        FieldControlRules rules = new FieldControlRules();
        rules.getOrgRules().putAll(getAllFieldControlRule(userId, appId, entityNum));
        return rules;
    }

    /** The rules by org id (as text), with "all" for their sum. */
    public PermRes<Map<String, FieldControlRule>> fieldControlRules2RuleMap(FieldControlRules2RuleReq req) {
        PermRes<Map<String, FieldControlRule>> res = new PermRes<>();
        if (req.getRules() == null) {
            res.setMsg("no rules given");
            return res;
        }
        Map<String, FieldControlRule> map = new LinkedHashMap<>();
        req.getRules().getOrgRules().forEach((org, r) -> map.put(String.valueOf(org), r));
        map.put("all", sum(req.getRules().getOrgRules().values()));
        res.setSuccess(true);
        res.setData(map);
        return res;
    }

    // -- 12/13. data rules: rules (a filter on an entity) assigned to users, to users per org and to roles

    private final Map<Long, DataRuleInfo> dataRuleInfos = new ConcurrentHashMap<>();
    private final Map<Long, Set<Long>> userDataRules = new ConcurrentHashMap<>();
    private final Map<Long, Map<Long, Set<Long>>> userOrgDataRules = new ConcurrentHashMap<>();
    private final Map<String, Set<Long>> roleDataRules = new ConcurrentHashMap<>();

    private static QFilter copy(QFilter f) {
        return f == null ? null : QFilter.fromSerializedString(f.toSerializedString());
    }

    private static QFilter orAll(List<QFilter> filters) {
        QFilter all = null;
        for (QFilter f : filters) {
            all = all == null ? copy(f) : all.or(copy(f));
        }
        return all;
    }

    private void addRules(List<QFilter> out, Collection<Long> ruleIds, String entityNum) {
        for (Long id : ruleIds) {
            DataRuleInfo r = dataRuleInfos.get(id);
            if (r != null && Objects.equals(r.getEntityNum(), entityNum)) {
                out.add(r.getFilter());
            }
        }
    }

    /** The user's rules on the entity (all orgs when orgId is null): his own, his roles', those put with addDataRule. */
    private List<QFilter> rulesOf(long userId, String appId, String entityNum, Long orgId) {
        List<QFilter> out = new ArrayList<>();
        addRules(out, userDataRules.getOrDefault(userId, Collections.emptySet()), entityNum);
        for (Map.Entry<Long, Set<Long>> e : userOrgDataRules.getOrDefault(userId, Collections.emptyMap()).entrySet()) {
            if (orgId == null || orgId.equals(e.getKey())) {
                addRules(out, e.getValue(), entityNum);
            }
        }
        for (Grant g : roleGrants) {
            if (g.userId == userId && (orgId == null || g.dimType.equals(ORG) && g.dimObjId == orgId)) {
                addRules(out, roleDataRules.getOrDefault(g.what, Collections.emptySet()), entityNum);
            }
        }
        for (Object[] rule : dataRules) {
            if (rule[0].equals(userId) && (rule[1] == null || Objects.equals(rule[1], appId)) && Objects.equals(rule[2], entityNum)) {
                out.add((QFilter) rule[3]);
            }
        }
        return out;
    }

    public QFilter getDataRule(long userID, String appId, String entityNum, String permItemId) {
        return orAll(rulesOf(userID, appId, entityNum, null));
    }

    public QFilter getDataRule(long userId, String appId, String entityNum, String permItemId, Long orgId) {
        return orAll(rulesOf(userId, appId, entityNum, orgId));
    }

    /** The user's rule on the base data that the form's field refers to. */
    public QFilter getDataRuleForBdProp(long userID, String appId, String formnumber, String basedatafieldnumber) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(formnumber);
        DynamicProperty p = type == null ? null : type.getProperty(basedatafieldnumber);
        return p instanceof BasedataProp ? getDataRule(userID, appId, ((BasedataProp) p).getBaseEntityId(), null) : null;
    }

    /** Whether every row that the filters select also passes the user's data rule. */
    public boolean matchDataRule(long userID, String appId, String entityNum, String permItemId, QFilter[] qFilters) {
        QFilter rule = getDataRule(userID, appId, entityNum, permItemId);
        if (rule == null) {
            return true;
        }
        List<QFilter> withRule = new ArrayList<>(Arrays.asList(qFilters));
        withRule.add(rule);
        return ORM.create().query(entityNum, "id", qFilters).size()
                == ORM.create().query(entityNum, "id", withRule.toArray(new QFilter[0])).size();
    }

    public QFilter getDataPermission(long userId, String appId, String entityNum) {
        return getDataRule(userId, appId, entityNum, null);
    }

    /** The data rule and "org in the orgs where the user holds any item on the entity". */
    public QFilter getDataPermWithOrg(long userId, String appId, String entityNum) {
        QFilter org = new QFilter("org", QCP.in, new ArrayList<>(permObjs(userId, ORG, appId, entityNum, null)));
        QFilter rule = getDataRule(userId, appId, entityNum, null);
        return rule == null ? org : org.and(rule);
    }

    /** Per org of the list: "org = that org" and the user's rule there; the orgs joined by or. */
    public QFilter getDataPermission(long userID, String appId, String entityNum, List<Long> orgIdList) {
        List<QFilter> perOrg = new ArrayList<>();
        for (Long orgId : orgIdList) {
            QFilter f = new QFilter("org", QCP.equals, orgId);
            QFilter rule = getDataRule(userID, appId, entityNum, null, orgId);
            perOrg.add(rule == null ? f : f.and(rule));
        }
        return orAll(perOrg);
    }

    private boolean ruleMatches(QFilter[] filters, DataRuleInfo r) {
        for (QFilter q : filters == null ? new QFilter[0] : filters) {
            if (q != null && !q.test(p -> "id".equals(p) ? r.getId() : "number".equals(p) ? r.getNumber()
                    : "name".equals(p) ? r.getName() : "entitynum".equalsIgnoreCase(p) ? r.getEntityNum() : null)) {
                return false;
            }
        }
        return true;
    }

    public boolean newDataRule(DataRuleInfo dataRuleInfo, StringBuilder processInfo) {
        if (empty(dataRuleInfo.getNumber()) || empty(dataRuleInfo.getEntityNum())) {
            return fail(processInfo, "a data rule needs a number and an entity");
        }
        for (DataRuleInfo r : dataRuleInfos.values()) {
            if (r.getNumber().equals(dataRuleInfo.getNumber())) {
                return fail(processInfo, "data rule " + r.getNumber() + " exists");
            }
        }
        if (dataRuleInfo.getId() == null) {
            dataRuleInfo.setId(ids.incrementAndGet());
        }
        dataRuleInfos.put(dataRuleInfo.getId(), dataRuleInfo);
        return true;
    }

    public boolean delDataRule(QFilter[] qfilter, StringBuilder processInfo) {
        List<Long> gone = new ArrayList<>();
        for (DataRuleInfo r : dataRuleInfos.values()) {
            if (ruleMatches(qfilter, r)) {
                gone.add(r.getId());
            }
        }
        if (gone.isEmpty()) {
            return fail(processInfo, "no data rule matches");
        }
        dataRuleInfos.keySet().removeAll(gone);
        return true;
    }

    public boolean modifyDataRule(Long oldDataRuleId, DataRuleInfo dataRuleInfo, StringBuilder processInfo) {
        if (oldDataRuleId == null || !dataRuleInfos.containsKey(oldDataRuleId)) {
            return fail(processInfo, "no data rule " + oldDataRuleId);
        }
        dataRuleInfo.setId(oldDataRuleId);
        dataRuleInfos.put(oldDataRuleId, dataRuleInfo);
        return true;
    }

    public DataRuleInfo[] queryDataRule(QFilter[] qfilter, StringBuilder processInfo) {
        List<DataRuleInfo> list = new ArrayList<>();
        for (DataRuleInfo r : new TreeMap<>(dataRuleInfos).values()) {
            if (ruleMatches(qfilter, r)) {
                list.add(r);
            }
        }
        return list.toArray(new DataRuleInfo[0]);
    }

    private static DataRulesInfo rulesInfo(Set<Long> ruleIds) {
        DataRulesInfo info = new DataRulesInfo();
        info.getDataRuleIds().addAll(new TreeSet<>(ruleIds));
        return info;
    }

    public DataRulesInfo queryUserDatatRules(Long userId) {
        return rulesInfo(userDataRules.getOrDefault(userId, Collections.emptySet()));
    }

    public AssignDataRulesInfo queryUserDataRules(Long userId) {
        AssignDataRulesInfo info = new AssignDataRulesInfo();
        userOrgDataRules.getOrDefault(userId, Collections.emptyMap()).forEach((org, rs) -> info.getOrgDataRuleIds().put(org, new ArrayList<>(new TreeSet<>(rs))));
        return info;
    }

    public DataRulesInfo queryRoleDatatRules(String roleId) {
        return rulesInfo(roleDataRules.getOrDefault(roleId, Collections.emptySet()));
    }

    /** assignMode "delete" takes the rules away, "cover" replaces the held ones, anything else adds. */
    private boolean assign(Set<Long> held, Collection<Long> ruleIds, String assignMode, StringBuilder processInfo) {
        for (Long id : ruleIds) {
            if (!dataRuleInfos.containsKey(id)) {
                return fail(processInfo, "no data rule " + id);
            }
        }
        if ("delete".equals(assignMode)) {
            held.removeAll(ruleIds);
        } else {
            if ("cover".equals(assignMode)) {
                held.clear();
            }
            held.addAll(ruleIds);
        }
        return true;
    }

    public boolean userAssignDataRules(Long userId, DataRulesInfo dataRulesInfo, String assignMode, StringBuilder processInfo) {
        return assign(userDataRules.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet()), dataRulesInfo.getDataRuleIds(), assignMode, processInfo);
    }

    public boolean userAssignDataRules(Long userId, AssignDataRulesInfo assignDataRulesInfo, String assignMode, StringBuilder processInfo) {
        Map<Long, Set<Long>> byOrg = userOrgDataRules.computeIfAbsent(userId, k -> new ConcurrentHashMap<>());
        for (Map.Entry<Long, List<Long>> e : assignDataRulesInfo.getOrgDataRuleIds().entrySet()) {
            if (!assign(byOrg.computeIfAbsent(e.getKey(), k -> ConcurrentHashMap.newKeySet()), e.getValue(), assignMode, processInfo)) {
                return false;
            }
        }
        return true;
    }

    public boolean roleAssignDataRules(String roleId, DataRulesInfo dataRulesInfo, String assignMode, StringBuilder processInfo) {
        if (!checkRole(roleId)) {
            return fail(processInfo, "no role " + roleId);
        }
        return assign(roleDataRules.computeIfAbsent(roleId, k -> ConcurrentHashMap.newKeySet()), dataRulesInfo.getDataRuleIds(), assignMode, processInfo);
    }

    private final List<Object[]> logs = new CopyOnWriteArrayList<>();

    /** Records a data-rule change (before, after, users) in the permission log; gives the log's size. */
    public PermResult justDrPermLog(LogDrInfo pre, LogDrInfo after, Set<String> userIdSet, PermLogReq permLogReq) {
        if (userIdSet == null || userIdSet.isEmpty()) {
            return result(false, "no user given", null);
        }
        logs.add(new Object[] { pre, after, new TreeSet<>(userIdSet), permLogReq });
        return result(true, null, logs.size());
    }

    // -- 14. operation rules: a filter on the rows an operation may touch, for users, user groups or roles

    private final Map<String, DataRule> opRules = new ConcurrentHashMap<>();

    /** The host's part: an operation rule. */
    public void putOperationRule(DataRule rule) {
        opRules.put(rule.getId(), rule);
    }

    public DataRule getOperationRule(String appId, String entityNum, String operationType) {
        for (DataRule r : new TreeMap<>(opRules).values()) {
            if (r.isEnabled() && (appId == null || appId.equals(r.getAppId())) && Objects.equals(r.getEntityNum(), entityNum)
                    && Objects.equals(r.getOperationKey(), operationType)) {
                return r;
            }
        }
        return null;
    }

    private boolean ruleFor(DataRule r, long userId) {
        if (r.getUserIds().contains(userId)) {
            return true;
        }
        for (Long grp : r.getUserGroupIds()) {
            if (groupUsers.getOrDefault(grp, Collections.emptySet()).contains(userId)) {
                return true;
            }
        }
        return !Collections.disjoint(r.getRoleIds(), getRolesByUser(userId));
    }

    /** The rules of the operation that apply to the user, joined by or; null when none applies. */
    public QFilter getOperationRuleFilter(Long userId, String appId, String entityNum, String operationKey, StringBuilder sbNotMatchTips) {
        List<QFilter> filters = new ArrayList<>();
        for (DataRule r : new TreeMap<>(opRules).values()) {
            if (r.isEnabled() && (appId == null || appId.equals(r.getAppId())) && Objects.equals(r.getEntityNum(), entityNum)
                    && Objects.equals(r.getOperationKey(), operationKey) && ruleFor(r, userId)) {
                filters.add(r.getFilter());
                if (sbNotMatchTips != null) {
                    sbNotMatchTips.append(sbNotMatchTips.length() == 0 ? "" : ", ").append(r.getId());
                }
            }
        }
        return orAll(filters);
    }

    public QFilter getOperationRuleFilter(String appId, String entityNum, String operationKey, StringBuilder sbNotMatchTips) {
        return getOperationRuleFilter(RequestContext.get().getCurrUserId(), appId, entityNum, operationKey, sbNotMatchTips);
    }

    /** Per row id: whether the row passes the operation rules; the ids that fail are named in the tips. */
    public Map<Object, Boolean> checkOperationRule(Long userId, String entityNum, String operationKey, List<Object> pkIds, StringBuilder sbNotMatchTips) {
        QFilter filter = getOperationRuleFilter(userId, null, entityNum, operationKey, null);
        Set<Object> pass = new HashSet<>();
        if (filter != null && !pkIds.isEmpty()) {
            for (DynamicObject row : ORM.create().query(entityNum, "id", new QFilter[] { new QFilter("id", QCP.in, pkIds), filter })) {
                pass.add(String.valueOf(row.get("id")));
            }
        }
        Map<Object, Boolean> map = new LinkedHashMap<>();
        for (Object pk : pkIds) {
            boolean ok = filter == null || pass.contains(String.valueOf(pk));
            map.put(pk, ok);
            if (!ok && sbNotMatchTips != null) {
                sbNotMatchTips.append(sbNotMatchTips.length() == 0 ? "" : ", ").append(pk);
            }
        }
        return map;
    }

    // -- 16. names from the permission item catalogue and the control types

    public String getPermCtrlTypeNameByNumber(String number) {
        return number == null ? null : ctrlTypes.get(number);
    }

    public String getPermItemNameById(String id) {
        String[] item = id == null ? null : permItems.get(id);
        return item == null ? null : item[1];
    }

    public String getPermItemNameByNumber(String number) {
        for (String[] item : permItems.values()) {
            if (item[0].equals(number)) {
                return item[1];
            }
        }
        return null;
    }

    // -- 17. user and business-partner accounts of the permission service

    private final Map<Long, User> users = new ConcurrentHashMap<>();
    private final Map<Long, Bizpartner> bizpartners = new ConcurrentHashMap<>();
    private final Map<Long, BizpartnerUser> bizpartnerUsers = new ConcurrentHashMap<>();

    /** Adds an account under a new id (or its own); the number must be free. */
    private <T> boolean create(Map<Long, T> map, T obj, Long id, String number, Function<T, String> numberOf,
            Consumer<Long> setId, StringBuilder errorInfo) {
        if (number != null) {
            for (T o : map.values()) {
                if (number.equals(numberOf.apply(o))) {
                    return fail(errorInfo, "number " + number + " is taken");
                }
            }
        }
        if (id != null && map.containsKey(id)) {
            return fail(errorInfo, "id " + id + " is taken");
        }
        Long newId = id == null ? ids.incrementAndGet() : id;
        setId.accept(newId);
        map.put(newId, obj);
        return true;
    }

    private static <T> boolean modify(Map<Long, T> map, Long id, T obj, StringBuilder errorInfo) {
        if (id == null || !map.containsKey(id)) {
            return fail(errorInfo, "no account " + id);
        }
        map.put(id, obj);
        return true;
    }

    private static <T> boolean delete(Map<Long, T> map, List<Long> ids, StringBuilder errorInfo) {
        for (Long id : ids) {
            if (!map.containsKey(id)) {
                return fail(errorInfo, "no account " + id);
            }
        }
        map.keySet().removeAll(ids);
        return true;
    }

    private static <T> T query(Map<Long, T> map, Long id, StringBuilder errorInfo) {
        T obj = id == null ? null : map.get(id);
        if (obj == null) {
            fail(errorInfo, "no account " + id);
        }
        return obj;
    }

    public boolean createUser(User user, StringBuilder errorInfo) {
        return !empty(user.getNumber()) ? create(users, user, user.getId(), user.getNumber(), User::getNumber, user::setId, errorInfo)
                : fail(errorInfo, "a user needs a number");
    }

    public boolean createBizpartner(Bizpartner bizpartner, StringBuilder errorInfo) {
        return !empty(bizpartner.getNumber())
                ? create(bizpartners, bizpartner, bizpartner.getId(), bizpartner.getNumber(), Bizpartner::getNumber, bizpartner::setId, errorInfo)
                : fail(errorInfo, "a business partner needs a number");
    }

    /** The partner and the user of the account must exist. */
    public boolean createBizpartnerUser(BizpartnerUser bizpartner_user, StringBuilder errorInfo) {
        if (!bizpartners.containsKey(bizpartner_user.getBizpartnerId()) || !users.containsKey(bizpartner_user.getUserId())) {
            return fail(errorInfo, "no such business partner or user");
        }
        return create(bizpartnerUsers, bizpartner_user, bizpartner_user.getId(), null, null, bizpartner_user::setId, errorInfo);
    }

    public boolean modifyUser(User user, StringBuilder errorInfo) {
        return modify(users, user.getId(), user, errorInfo);
    }

    public boolean modifyBizpartner(Bizpartner bizpartner, StringBuilder errorInfo) {
        return modify(bizpartners, bizpartner.getId(), bizpartner, errorInfo);
    }

    public boolean modifyBizpartnerUser(BizpartnerUser bizpartner_user, StringBuilder errorInfo) {
        return modify(bizpartnerUsers, bizpartner_user.getId(), bizpartner_user, errorInfo);
    }

    public boolean deleteBizpartner(List<Long> ids, StringBuilder errorInfo) {
        return delete(bizpartners, ids, errorInfo);
    }

    public boolean deleteBizpartnerUser(List<Long> ids, StringBuilder errorInfo) {
        return delete(bizpartnerUsers, ids, errorInfo);
    }

    public boolean deleteUser(List<Long> ids, StringBuilder errorInfo) {
        return delete(users, ids, errorInfo);
    }

    public User queryUser(Long id, StringBuilder errorInfo) {
        return query(users, id, errorInfo);
    }

    public Bizpartner queryBizpartner(Long id, StringBuilder errorInfo) {
        return query(bizpartners, id, errorInfo);
    }

    public BizpartnerUser queryBizpartnerUser(Long id, StringBuilder errorInfo) {
        return query(bizpartnerUsers, id, errorInfo);
    }

    // -- 18. business roles: items, disabled items, common roles and orgs, bound to users

    private final Map<Long, BizRoleInfo> bizRoles = new ConcurrentHashMap<>();
    private final Map<Long, Map<Long, Object[]>> bizRoleUsers = new ConcurrentHashMap<>();

    public BizRoleInfo[] queryBizRoles(QFilter qfilter) {
        List<BizRoleInfo> list = new ArrayList<>();
        for (BizRoleInfo r : new TreeMap<>(bizRoles).values()) {
            if (qfilter == null || qfilter.test(p -> "id".equals(p) ? r.getId() : "number".equals(p) ? r.getNumber() : "name".equals(p) ? r.getName() : null)) {
                list.add(r);
            }
        }
        return list.toArray(new BizRoleInfo[0]);
    }

    public BizRoleInfo getBizRoleInfoById(Long bizRoleId) {
        return bizRoleId == null ? null : bizRoles.get(bizRoleId);
    }

    public List<BizRoleInfo.BizRolePerm> getBizRolePermByBizRoleId(Long bizRoleId) {
        BizRoleInfo r = getBizRoleInfoById(bizRoleId);
        return r == null ? new ArrayList<>() : new ArrayList<>(r.getBizRolePerms());
    }

    public List<BizRoleInfo.BizRoleDisPerm> getBizRoleDisPermByBizRoleId(Long bizRoleId) {
        BizRoleInfo r = getBizRoleInfoById(bizRoleId);
        return r == null ? new ArrayList<>() : new ArrayList<>(r.getBizRoleDisPerms());
    }

    public List<Long> getUsersByBizRoleID(Long bizRoleId) {
        return new ArrayList<>(new TreeSet<>(bizRoleUsers.getOrDefault(bizRoleId, Collections.emptyMap()).keySet()));
    }

    public List<Long> getUsersByBizRoleNum(String bizRoleNumber) {
        for (BizRoleInfo r : bizRoles.values()) {
            if (Objects.equals(r.getNumber(), bizRoleNumber)) {
                return getUsersByBizRoleID(r.getId());
            }
        }
        return new ArrayList<>();
    }

    public List<Long> getBizRolesByUserID(Long userId) {
        Set<Long> list = new TreeSet<>();
        bizRoleUsers.forEach((role, us) -> {
            if (us.containsKey(userId)) {
                list.add(role);
            }
        });
        return new ArrayList<>(list);
    }

    public boolean newBizRole(BizRoleInfo bizRoleInfo, StringBuilder processInfo) {
        if (empty(bizRoleInfo.getNumber())) {
            return fail(processInfo, "a business role needs a number");
        }
        return create(bizRoles, bizRoleInfo, bizRoleInfo.getId(), bizRoleInfo.getNumber(), BizRoleInfo::getNumber, bizRoleInfo::setId, processInfo);
    }

    public boolean modifyBizRole(BizRoleInfo bizRoleInfo, StringBuilder processInfo) {
        return modify(bizRoles, bizRoleInfo.getId(), bizRoleInfo, processInfo);
    }

    private BizRoleInfo bizRole(Long bizRoleId, StringBuilder processInfo) {
        BizRoleInfo r = getBizRoleInfoById(bizRoleId);
        if (r == null) {
            fail(processInfo, "no business role " + bizRoleId);
        }
        return r;
    }

    public boolean modifyBizRoleCommRoles(Long bizRoleId, List<BizRoleInfo.CommonRole> roles, StringBuilder processInfo) {
        BizRoleInfo r = bizRole(bizRoleId, processInfo);
        for (BizRoleInfo.CommonRole c : roles) {
            if (!checkRole(c.getRoleId())) {
                return fail(processInfo, "no role " + c.getRoleId());
            }
        }
        if (r != null) {
            r.setCommonRoles(new ArrayList<>(roles));
        }
        return r != null;
    }

    public boolean modifyBizRoleOrgs(Long bizRoleId, List<BizRoleInfo.BizRoleOrg> bizRoleOrgs, StringBuilder processInfo) {
        BizRoleInfo r = bizRole(bizRoleId, processInfo);
        if (r != null) {
            r.setBizRoleOrgs(new ArrayList<>(bizRoleOrgs));
        }
        return r != null;
    }

    private static <T> void addOrRemove(List<T> list, List<T> items, Function<T, String> keyOf, boolean add) {
        for (T item : items) {
            list.removeIf(o -> keyOf.apply(o).equals(keyOf.apply(item)));
            if (add) {
                list.add(item);
            }
        }
    }

    public boolean bizRoleAssignFuncPerm(Long bizRoleId, List<BizRoleInfo.BizRolePerm> bizRolePerms, boolean addOrRemove, StringBuilder processInfo) {
        BizRoleInfo r = bizRole(bizRoleId, processInfo);
        if (r != null) {
            addOrRemove(r.getBizRolePerms(), bizRolePerms, p -> key(p.getAppId(), p.getEntityNum(), p.getPermItemId()), addOrRemove);
        }
        return r != null;
    }

    public boolean bizRoleDisFuncPerm(Long bizRoleId, List<BizRoleInfo.BizRoleDisPerm> bizRoleDisPerms, boolean addOrRemove, StringBuilder processInfo) {
        BizRoleInfo r = bizRole(bizRoleId, processInfo);
        if (r != null) {
            addOrRemove(r.getBizRoleDisPerms(), bizRoleDisPerms, p -> key(p.getAppId(), p.getEntityNum(), p.getPermItemId()), addOrRemove);
        }
        return r != null;
    }

    /** bundleInfos: business role -> the bundle's details (kept as given). */
    public boolean userBundleBizRole(Long userId, Map<Long, Object[]> bundleInfos, StringBuilder processInfo) {
        for (Long bizRoleId : bundleInfos.keySet()) {
            if (bizRole(bizRoleId, processInfo) == null) {
                return false;
            }
        }
        bundleInfos.forEach((role, info) -> bizRoleUsers.computeIfAbsent(role, k -> new ConcurrentHashMap<>()).put(userId, info));
        return true;
    }

    public boolean userUnBundleBizRole(Long userId, Set<Long> bizRoleIds, StringBuilder processInfo) {
        for (Long role : bizRoleIds) {
            bizRoleUsers.getOrDefault(role, new HashMap<>()).remove(userId);
        }
        return true;
    }

    /** bundleInfos: user -> the bundle's details (kept as given). */
    public boolean bizRoleBundleUser(Long bizRoleId, Map<Long, Object[]> bundleInfos, StringBuilder processInfo) {
        if (bizRole(bizRoleId, processInfo) == null) {
            return false;
        }
        bizRoleUsers.computeIfAbsent(bizRoleId, k -> new ConcurrentHashMap<>()).putAll(bundleInfos);
        return true;
    }

    public boolean bizRoleUnBundleUser(Long bizRoleId, Set<Long> userIds, StringBuilder processInfo) {
        if (bizRole(bizRoleId, processInfo) == null) {
            return false;
        }
        bizRoleUsers.getOrDefault(bizRoleId, new HashMap<>()).keySet().removeAll(userIds);
        return true;
    }

    public boolean clearBizRoleUserBundingByBizRoleId(Long bizRoleId, StringBuilder processInfo) {
        return bizRoleUnBundleUser(bizRoleId, new HashSet<>(getUsersByBizRoleID(bizRoleId)), processInfo);
    }

    public boolean clearBizRoleUserBundingByUserId(Long userId, StringBuilder processInfo) {
        return userUnBundleBizRole(userId, new HashSet<>(getBizRolesByUserID(userId)), processInfo);
    }

    public boolean delBizRoleById(Long bizRoleId, StringBuilder processInfo) {
        if (bizRole(bizRoleId, processInfo) == null) {
            return false;
        }
        bizRoles.remove(bizRoleId);
        bizRoleUsers.remove(bizRoleId);
        return true;
    }

    public boolean delBizRoleByNum(String bizRoleNum, StringBuilder processInfo) {
        for (BizRoleInfo r : bizRoles.values()) {
            if (Objects.equals(r.getNumber(), bizRoleNum)) {
                return delBizRoleById(r.getId(), processInfo);
            }
        }
        return fail(processInfo, "no business role " + bizRoleNum);
    }

    // -- 19. user groups

    private final Map<Long, Set<Long>> groupUsers = new ConcurrentHashMap<>();

    private void group(long groupId, long userId, boolean delete) {
        Set<Long> us = groupUsers.computeIfAbsent(groupId, k -> ConcurrentHashMap.newKeySet());
        if (delete) {
            us.remove(userId);
        } else {
            us.add(userId);
        }
    }

    public PermResult userAssignUserGroup(UserAssignUserGroupReq req) {
        if (req.getUserId() == null) {
            return result(false, "no user given", null);
        }
        req.getGroupIds().forEach(g -> group(g, req.getUserId(), req.isDelete()));
        return result(true, null, req.getGroupIds().size());
    }

    public PermResult userGroupsAssignUser(UserGroupAssignUserReq req) {
        if (req.getGroupId() == null) {
            return result(false, "no user group given", null);
        }
        req.getUserIds().forEach(u -> group(req.getGroupId(), u, req.isDelete()));
        return result(true, null, req.getUserIds().size());
    }

    public PermResult userAssignUserGroupWithPermLog(List<UserAssignUserGroupReq> req, PermLogReq permLogReq) {
        for (UserAssignUserGroupReq r : req) {
            PermResult one = userAssignUserGroup(r);
            if (!one.isSuccess()) {
                return one;
            }
        }
        logs.add(new Object[] { "userAssignUserGroup", req, permLogReq });
        return result(true, null, req.size());
    }

    public PermResult userGroupsAssignUserWithPermLog(List<UserGroupAssignUserReq> req, PermLogReq permLogReq) {
        for (UserGroupAssignUserReq r : req) {
            PermResult one = userGroupsAssignUser(r);
            if (!one.isSuccess()) {
                return one;
            }
        }
        logs.add(new Object[] { "userGroupsAssignUser", req, permLogReq });
        return result(true, null, req.size());
    }

    public Map<Long, Set<Long>> getGrpIdUIdSetMap(Set<Long> usrGrpIdSet) {
        Map<Long, Set<Long>> map = new TreeMap<>();
        for (Long g : usrGrpIdSet) {
            map.put(g, new TreeSet<>(groupUsers.getOrDefault(g, Collections.emptySet())));
        }
        return map;
    }

    public Map<Long, Set<Long>> getUIdGrpIdSetMap(Set<Long> uIdSet) {
        Map<Long, Set<Long>> map = new TreeMap<>();
        for (Long u : uIdSet) {
            Set<Long> grps = new TreeSet<>();
            groupUsers.forEach((g, us) -> {
                if (us.contains(u)) {
                    grps.add(g);
                }
            });
            map.put(u, grps);
        }
        return map;
    }

    // -- 20. org function and view scheme per app (entity " " = the whole app)

    private final Map<String, Long[]> viewSchemes = new ConcurrentHashMap<>();

    public boolean setOrgFuncAndViewScheme(String appId, String entityNum, Long orgFunc, Long viewScheme) {
        if (empty(appId) || viewScheme == null) {
            return false;
        }
        viewSchemes.put(appId + "|" + (entityNum == null ? " " : entityNum), new Long[] { orgFunc, viewScheme });
        return true;
    }

    public boolean setOrgFuncAndViewScheme(String appId, Long orgFunc, Long viewScheme) {
        return setOrgFuncAndViewScheme(appId, " ", orgFunc, viewScheme);
    }

    /** The entity's view scheme, else the app's. */
    public Long queryViewSchemeCfg(String appId, String entityNum) {
        Long[] cfg = viewSchemes.get(appId + "|" + entityNum);
        return cfg != null ? cfg[1] : " ".equals(entityNum) ? null : queryViewSchemeCfg(appId);
    }

    public Long queryViewSchemeCfg(String appId) {
        Long[] cfg = viewSchemes.get(appId + "| ");
        return cfg == null ? null : cfg[1];
    }

    public boolean deleteViewSchemeCfg(String appId, String entityNum) {
        return viewSchemes.remove(appId + "|" + entityNum) != null;
    }

    public boolean deleteViewSchemeCfg(String appId) {
        return viewSchemes.remove(appId + "| ") != null;
    }

    // -- 23. caches: only the old-admin setting is cached (see hasEnableOldAdmin); every other read answers
    // from the state, so there is no user-app cache to drop. A clear always succeeds.

    public boolean clearAllCache() {
        return clearHasEnableOldAdmin();
    }

    public boolean clearAllUserAppCache() {
        return true;
    }

    public boolean clearHasEnableOldAdmin() {
        enableOldAdminCache = null;
        return true;
    }

    // -- 21. privacy: encryption schemes (algorithm, key length, a key made from the scheme), signatures,
    // licence schemes per tenant and account, privacy statements

    /** id -> {number, name, algorithm, length, enabled}. */
    private final Map<Long, Object[]> schemes = new ConcurrentHashMap<>();
    private final Map<String, Long> licenceSchemes = new ConcurrentHashMap<>();
    private final Map<String, String> privacyStmts = new ConcurrentHashMap<>();

    /** The host's part: the privacy statement of a form in a language; enable or disable a scheme. */
    public void putPrivacyStmt(String formId, String locale, String content) {
        privacyStmts.put(formId + "|" + locale, content);
    }

    public void setSchemeEnable(long schemeId, boolean enable) {
        Object[] s = schemes.get(schemeId);
        if (s != null) {
            s[4] = enable;
        }
    }

    private static Map<String, List<Integer>> algorithms(String... names) {
        Map<String, List<Integer>> map = new TreeMap<>();
        for (String name : names) {
            try {
                javax.crypto.Cipher.getInstance(name);
                int max = javax.crypto.Cipher.getMaxAllowedKeyLength(name);
                List<Integer> lengths = new ArrayList<>();
                for (int len : "AES".equals(name) ? new int[] { 128, 192, 256 } : new int[] { 168 }) {
                    if (len <= max) {
                        lengths.add(len);
                    }
                }
                map.put(name, lengths);
            } catch (java.security.GeneralSecurityException e) {
                // not offered by this runtime
            }
        }
        return map;
    }

    public Map<String, List<Integer>> getSupportAlgorithms() {
        return algorithms("AES", "DESede");
    }

    public Map<String, List<Integer>> getSupportFileAlgorithms() {
        return algorithms("AES");
    }

    /** A new scheme, or 0 when the algorithm or length is not supported or the number is taken. */
    public long addNewScheme(String schemeNumber, String schemeName, String algorithm, String length) {
        List<Integer> lengths = getSupportAlgorithms().get(algorithm);
        if (lengths == null || length == null || !lengths.contains(Integer.valueOf(length)) || schemeByNumber(schemeNumber) != null) {
            return 0L;
        }
        long id = ids.incrementAndGet();
        schemes.put(id, new Object[] { schemeNumber, schemeName, algorithm, Integer.valueOf(length), Boolean.TRUE });
        return id;
    }

    private Long schemeByNumber(String number) {
        for (Map.Entry<Long, Object[]> e : schemes.entrySet()) {
            if (e.getValue()[0].equals(number)) {
                return e.getKey();
            }
        }
        return null;
    }

    private DynamicObject schemeObject(long id) {
        MainEntityType type = new MainEntityType("perm_encryptscheme", null);
        type.addField("number", "fnumber", String.class).addField("name", "fname", String.class)
                .addField("algorithm", "falgorithm", String.class).addField("length", "flength", Integer.class)
                .addField("enable", "fenable", Boolean.class);
        Object[] s = schemes.get(id);
        DynamicObject obj = new DynamicObject(type);
        obj.setPkValue(id);
        String[] names = { "number", "name", "algorithm", "length", "enable" };
        for (int i = 0; i < names.length; i++) {
            obj.set(names[i], s[i]);
        }
        return obj;
    }

    public List<DynamicObject> getSchemes() {
        List<DynamicObject> list = new ArrayList<>();
        new TreeSet<>(schemes.keySet()).forEach(id -> list.add(schemeObject(id)));
        return list;
    }

    public List<DynamicObject> getFileEncryptionSchemes() {
        List<DynamicObject> list = new ArrayList<>();
        for (DynamicObject s : getSchemes()) {
            if (getSupportFileAlgorithms().getOrDefault(s.getString("algorithm"), Collections.emptyList()).contains(s.get("length"))) {
                list.add(s);
            }
        }
        return list;
    }

    public PermResult getScheme(Long schemeId) {
        return schemeId != null && schemes.containsKey(schemeId) ? result(true, null, schemeObject(schemeId))
                : result(false, "no scheme " + schemeId, null);
    }

    public PermResult getScheme(String schemeNumber) {
        Long id = schemeByNumber(schemeNumber);
        return id == null ? result(false, "no scheme " + schemeNumber, null) : getScheme(id);
    }

    public boolean checkSchemeEnable(long schemeId) {
        Object[] s = schemes.get(schemeId);
        return s != null && Boolean.TRUE.equals(s[4]);
    }

    /** The scheme's cipher: its key is made from the scheme's id and number. */
    private javax.crypto.Cipher cipher(long schemeId, int mode) throws java.security.GeneralSecurityException {
        if (!checkSchemeEnable(schemeId)) {
            throw new java.security.GeneralSecurityException("scheme " + schemeId + " is missing or disabled");
        }
        Object[] s = schemes.get(schemeId);
        String algorithm = (String) s[2];
        byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest((schemeId + "|" + s[0]).getBytes(StandardCharsets.UTF_8));
        byte[] key = Arrays.copyOf(digest, "AES".equals(algorithm) ? (Integer) s[3] / 8 : 24);
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
        c.init(mode, new javax.crypto.spec.SecretKeySpec(key, algorithm));
        return c;
    }

    private String crypt(long schemeId, String data, boolean encrypt) throws java.security.GeneralSecurityException {
        if (encrypt) {
            return Base64.getEncoder().encodeToString(cipher(schemeId, javax.crypto.Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8)));
        }
        try {
            return new String(cipher(schemeId, javax.crypto.Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new java.security.GeneralSecurityException("not an encrypted text", e);
        }
    }

    private JSONObject cryptJson(long schemeId, String bizData, boolean encrypt) {
        JSONObject json = new JSONObject(true);
        try {
            json.put("data", crypt(schemeId, bizData, encrypt));
            json.put("success", true);
        } catch (java.security.GeneralSecurityException e) {
            json.put("success", false);
            json.put("message", e.getMessage());
        }
        return json;
    }

    public JSONObject encryptData(long schemeId, String bizData) {
        return cryptJson(schemeId, bizData, true);
    }

    public JSONObject decryptData(long schemeId, String bizData) {
        return cryptJson(schemeId, bizData, false);
    }

    /** bizData: scheme number -> items; each item's value is replaced by its encrypted (decrypted) text. */
    private SchemeDataProcessingResult cryptModels(Map<String, List<PrivacyDataModel>> bizData, boolean encrypt) {
        SchemeDataProcessingResult res = new SchemeDataProcessingResult();
        Map<String, List<PrivacyDataModel>> out = new LinkedHashMap<>();
        try {
            for (Map.Entry<String, List<PrivacyDataModel>> e : bizData.entrySet()) {
                Long id = schemeByNumber(e.getKey());
                if (id == null) {
                    throw new java.security.GeneralSecurityException("no scheme " + e.getKey());
                }
                List<PrivacyDataModel> list = new ArrayList<>();
                for (PrivacyDataModel m : e.getValue()) {
                    PrivacyDataModel n = new PrivacyDataModel();
                    n.setValue(m.getValue() == null ? null : crypt(id, m.getValue(), encrypt));
                    list.add(n);
                }
                out.put(e.getKey(), list);
            }
            res.setSuccess(true);
            res.setData(out);
        } catch (java.security.GeneralSecurityException e) {
            res.setMsg(e.getMessage());
        }
        return res;
    }

    public SchemeDataProcessingResult encryptData(Map<String, List<PrivacyDataModel>> bizData) {
        return cryptModels(bizData, true);
    }

    public SchemeDataProcessingResult decryptData(Map<String, List<PrivacyDataModel>> bizData) {
        return cryptModels(bizData, false);
    }

    /** {"success", "signature"}: HmacSHA256 of the data under the scheme's key, in Base64. */
    private JSONObject sign(String data, Long schemeId) {
        JSONObject json = new JSONObject(true);
        if (schemeId == null || !checkSchemeEnable(schemeId) || data == null) {
            json.put("success", false);
            json.put("message", "no enabled scheme or no data");
            return json;
        }
        try {
            byte[] key = java.security.MessageDigest.getInstance("SHA-256").digest((schemeId + "|" + schemes.get(schemeId)[0]).getBytes(StandardCharsets.UTF_8));
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(key, "HmacSHA256"));
            json.put("success", true);
            json.put("signature", Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.GeneralSecurityException e) {
            json.put("success", false);
            json.put("message", e.getMessage());
        }
        return json;
    }

    /** A map is signed as "k1=v1&k2=v2..." in key order. */
    private static String text(Map<String, String> data) {
        StringBuilder sb = new StringBuilder();
        new TreeMap<>(data).forEach((k, v) -> sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(v));
        return sb.toString();
    }

    public JSONObject generateSignature(String data, long schemeId) {
        return sign(data, schemeId);
    }

    public JSONObject generateSignature(String data, String schemeNumber) {
        return sign(data, schemeByNumber(schemeNumber));
    }

    public JSONObject generateSignature(String data, String tenant, String accountID) {
        return sign(data, licenceSchemes.get(tenant + "|" + accountID));
    }

    public JSONObject generateSignature(Map<String, String> data, long schemeId) {
        return sign(text(data), schemeId);
    }

    public JSONObject generateSignature(Map<String, String> data, String schemeNumber) {
        return sign(text(data), schemeByNumber(schemeNumber));
    }

    public JSONObject generateSignature(Map<String, String> data, String tenant, String accountID) {
        return sign(text(data), licenceSchemes.get(tenant + "|" + accountID));
    }

    /** Gives the tenant's account a new signing scheme (the old one no longer signs for it). */
    public PermResult resetLicenceScheme(String tenant, String accountID) {
        if (empty(tenant) || empty(accountID)) {
            return result(false, "tenant and account are needed", null);
        }
        long id = ids.incrementAndGet();
        schemes.put(id, new Object[] { "licence_" + tenant + "_" + accountID + "_" + id, tenant + "/" + accountID, "AES", 128, Boolean.TRUE });
        licenceSchemes.put(tenant + "|" + accountID, id);
        return result(true, null, id);
    }

    public Map<String, String> getUserPrivacyStmt(String formid, String locale, Long userId) {
        Map<String, String> map = new LinkedHashMap<>();
        String content = privacyStmts.get(formid + "|" + locale);
        if (content != null) {
            map.put("formId", formid);
            map.put("locale", locale);
            map.put("userId", String.valueOf(userId));
            map.put("content", content);
        }
        return map;
    }

    // -- 22. permission data as SQL ("insert into t (cols) values (...);" one a line), files, upgrades

    private static String sqlValue(Object v) {
        return v == null ? "null" : v instanceof Number || v instanceof Boolean ? String.valueOf(v)
                : "'" + String.valueOf(v).replace("'", "''") + "'";
    }

    private static void insert(StringBuilder sb, String table, String cols, Object... values) {
        sb.append("insert into ").append(table).append(" (").append(cols).append(") values (");
        for (int i = 0; i < values.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(sqlValue(values[i]));
        }
        sb.append(");\n");
    }

    public StringBuilder generateComRolesSql(Set<String> roleIds) {
        StringBuilder sb = new StringBuilder();
        for (String id : new TreeSet<>(roleIds)) {
            RoleInfo r = roles.get(id);
            if (r != null) {
                insert(sb, "t_perm_role", "fid, fnumber, fname", r.getId(), r.getNumber(), r.getName());
                for (String k : new TreeSet<>(roleItems.getOrDefault(id, Collections.emptySet()))) {
                    String[] p = k.split("\\|", -1);
                    insert(sb, "t_perm_rolefuncperm", "froleid, fbizappid, fentitytypeid, fpermitemid", id, p[0], p[1], p[2]);
                }
            }
        }
        return sb;
    }

    public StringBuilder generateBizRolesSql(Set<Long> bizRoleIds) {
        StringBuilder sb = new StringBuilder();
        for (Long id : new TreeSet<>(bizRoleIds)) {
            BizRoleInfo r = bizRoles.get(id);
            if (r != null) {
                insert(sb, "t_perm_bizrole", "fid, fnumber, fname", r.getId(), r.getNumber(), r.getName());
            }
        }
        return sb;
    }

    public StringBuilder generateOpRulesSql(Set<String> rulesId, boolean containEnabledStatus, boolean containUser, boolean containUserGroup,
            boolean containRole) {
        StringBuilder sb = new StringBuilder();
        for (String id : new TreeSet<>(rulesId)) {
            DataRule r = opRules.get(id);
            if (r == null) {
                continue;
            }
            insert(sb, "t_perm_oprule", "fid, fbizappid, fentitytypeid, foperationkey, ffilter" + (containEnabledStatus ? ", fenable" : ""),
                    containEnabledStatus ? new Object[] { id, r.getAppId(), r.getEntityNum(), r.getOperationKey(), filterText(r), r.isEnabled() }
                            : new Object[] { id, r.getAppId(), r.getEntityNum(), r.getOperationKey(), filterText(r) });
            if (containUser) {
                new TreeSet<>(r.getUserIds()).forEach(u -> insert(sb, "t_perm_opruleuser", "fruleid, fuserid", id, u));
            }
            if (containUserGroup) {
                new TreeSet<>(r.getUserGroupIds()).forEach(g -> insert(sb, "t_perm_oprulegroup", "fruleid, fgroupid", id, g));
            }
            if (containRole) {
                new TreeSet<>(r.getRoleIds()).forEach(role -> insert(sb, "t_perm_opruleroleid", "fruleid, froleid", id, role));
            }
        }
        return sb;
    }

    private static String filterText(DataRule r) {
        return r.getFilter() == null ? null : r.getFilter().toSerializedString();
    }

    /** Writes the statements into files under exportPath, at most threshold statements a file (all when <= 0). */
    public List<String> exportDataBySqlFile(StringBuilder sbSql, String exportPath, int threshold) {
        List<String> lines = new ArrayList<>();
        for (String line : sbSql.toString().split("\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line);
            }
        }
        List<String> files = new ArrayList<>();
        int size = threshold <= 0 ? Math.max(lines.size(), 1) : threshold;
        try {
            Files.createDirectories(Paths.get(exportPath));
            for (int i = 0; i < lines.size(); i += size) {
                Path file = Paths.get(exportPath, "perm_data_" + (files.size() + 1) + ".sql");
                Files.write(file, lines.subList(i, Math.min(lines.size(), i + size)), StandardCharsets.UTF_8);
                files.add(file.toString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return files;
    }

    /** Reads the statements back into the state; false (nothing applied) when a file or statement is not understood. */
    public boolean importDataBySqlFile(List<String> fileUrlList) {
        List<Object[]> rows = new ArrayList<>();
        java.util.regex.Pattern stmt = java.util.regex.Pattern.compile("insert into (\\w+) \\(([^)]*)\\) values \\((.*)\\);");
        try {
            for (String url : fileUrlList) {
                for (String line : Files.readAllLines(Paths.get(url), StandardCharsets.UTF_8)) {
                    java.util.regex.Matcher m = stmt.matcher(line.trim());
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    if (!m.matches()) {
                        return false;
                    }
                    rows.add(new Object[] { m.group(1), m.group(2).split(",\\s*"), sqlValues(m.group(3)) });
                }
            }
        } catch (IOException | java.nio.file.InvalidPathException e) {
            return false;
        }
        for (Object[] row : rows) {
            Map<String, Object> v = new HashMap<>();
            String[] cols = (String[]) row[1];
            List<Object> vals = (List<Object>) row[2];
            for (int i = 0; i < cols.length && i < vals.size(); i++) {
                v.put(cols[i], vals.get(i));
            }
            applyRow((String) row[0], v);
        }
        return true;
    }

    private static List<Object> sqlValues(String text) {
        List<Object> vals = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) == '\'') {
                StringBuilder sb = new StringBuilder();
                for (i++; i < text.length(); i++) {
                    if (text.charAt(i) == '\'' && i + 1 < text.length() && text.charAt(i + 1) == '\'') {
                        sb.append('\'');
                        i++;
                    } else if (text.charAt(i) == '\'') {
                        break;
                    } else {
                        sb.append(text.charAt(i));
                    }
                }
                vals.add(sb.toString());
                i = text.indexOf(',', i);
            } else {
                int end = text.indexOf(',', i);
                String word = (end < 0 ? text.substring(i) : text.substring(i, end)).trim();
                vals.add("null".equals(word) ? null : "true".equals(word) || "false".equals(word) ? (Object) Boolean.valueOf(word) : Long.valueOf(word));
                i = end;
            }
            if (i < 0) {
                break;
            }
            i++;
            while (i < text.length() && text.charAt(i) == ' ') {
                i++;
            }
        }
        return vals;
    }

    private void applyRow(String table, Map<String, Object> v) {
        switch (table) {
        case "t_perm_role":
            RoleInfo role = new RoleInfo();
            role.setId((String) v.get("fid"));
            role.setNumber((String) v.get("fnumber"));
            role.setName((String) v.get("fname"));
            roles.put(role.getId(), role);
            break;
        case "t_perm_rolefuncperm":
            roleItems.computeIfAbsent((String) v.get("froleid"), k -> ConcurrentHashMap.newKeySet())
                    .add(key((String) v.get("fbizappid"), (String) v.get("fentitytypeid"), (String) v.get("fpermitemid")));
            break;
        case "t_perm_bizrole":
            BizRoleInfo br = bizRoles.computeIfAbsent((Long) v.get("fid"), k -> new BizRoleInfo());
            br.setId((Long) v.get("fid"));
            br.setNumber((String) v.get("fnumber"));
            br.setName((String) v.get("fname"));
            break;
        case "t_perm_oprule":
            DataRule r = opRules.computeIfAbsent((String) v.get("fid"), k -> new DataRule());
            r.setId((String) v.get("fid"));
            r.setAppId((String) v.get("fbizappid"));
            r.setEntityNum((String) v.get("fentitytypeid"));
            r.setOperationKey((String) v.get("foperationkey"));
            r.setFilter(v.get("ffilter") == null ? null : QFilter.fromSerializedString((String) v.get("ffilter")));
            r.setEnabled(!Boolean.FALSE.equals(v.get("fenable")));
            break;
        case "t_perm_opruleuser":
            opRules.get(v.get("fruleid")).getUserIds().add((Long) v.get("fuserid"));
            break;
        case "t_perm_oprulegroup":
            opRules.get(v.get("fruleid")).getUserGroupIds().add((Long) v.get("fgroupid"));
            break;
        default:
            opRules.get(v.get("fruleid")).getRoleIds().add((String) v.get("froleid"));
        }
    }

    /** Each {entityNum, oldPermItemId, newPermItemId}: a role holding the old item on the entity gets the new one too. */
    public PermResult appendPermItemAuthUpgrade(List<Object[]> oldEntPerItem2NewMapObjList, StringBuilder pProcessInfo) {
        int n = 0;
        for (Object[] m : oldEntPerItem2NewMapObjList) {
            n += appendItem(null, (String) m[0], (String) m[1], (String) m[2]);
        }
        pProcessInfo.append(n).append(" item grants added");
        return result(true, null, n);
    }

    /** Each {appId, entityNum, oldPermItemId, newPermItemId}: as above, in that app only. */
    public PermResult appendPermItemAuthByAppUpgrade(List<Object[]> needAppendAppEntPermItemMapList, StringBuilder pProcessInfo) {
        int n = 0;
        for (Object[] m : needAppendAppEntPermItemMapList) {
            n += appendItem((String) m[0], (String) m[1], (String) m[2], (String) m[3]);
        }
        pProcessInfo.append(n).append(" item grants added");
        return result(true, null, n);
    }

    private int appendItem(String appId, String entityNum, String oldItem, String newItem) {
        int n = 0;
        for (Set<String> keys : roleItems.values()) {
            for (String k : new ArrayList<>(keys)) {
                String[] p = k.split("\\|", -1);
                if (itemMatch(k, appId, entityNum, oldItem) && keys.add(key(p[0], p[1], newItem))) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Each {oldAppId, entityNum, newAppId}: a role's items on the entity in the old app are granted in the new app too. */
    public PermResult appendPermByAppEntNumMapUpgrade(List<Object[]> appIdEntNumMapObjList, StringBuilder pProcessInfo) {
        int n = 0;
        for (Object[] m : appIdEntNumMapObjList) {
            for (Set<String> keys : roleItems.values()) {
                for (String k : new ArrayList<>(keys)) {
                    String[] p = k.split("\\|", -1);
                    if (p[0].equals(m[0]) && p[1].equals(m[1]) && keys.add(key((String) m[2], p[1], p[2]))) {
                        n++;
                    }
                }
            }
        }
        pProcessInfo.append(n).append(" item grants added");
        return result(true, null, n);
    }
}
