// Stand-in for the platform: keeps no-code roles, their permissions, the applied entity permissions,
// the org tree (parent -> children) and the users of each org in memory. A user's rights are the
// union over the roles they belong to.
package kd.bos.permission.nocode.api;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.permission.nocode.model.PermItemEnum;
import kd.bos.permission.nocode.model.PermResult;
import kd.bos.permission.nocode.model.Role;
import kd.bos.permission.nocode.model.RolePerm;

public class INoCodePermissionServiceStandIn implements INoCodePermissionService {
    private final Map<String, Role> roles = new LinkedHashMap<>();
    private final Map<String, RolePerm> rolePerms = new HashMap<>();
    private final Map<String, Set<String>> appliedPerms = new LinkedHashMap<>();
    private final Map<Long, Set<Long>> subOrgs = new HashMap<>();
    private final Map<Long, Set<Long>> orgUsers = new HashMap<>();

    /** Host's part: puts orgs under a parent org. */
    public void addSubOrgs(long parentOrgId, Long... orgIds) {
        subOrgs.computeIfAbsent(parentOrgId, k -> new LinkedHashSet<>()).addAll(java.util.Arrays.asList(orgIds));
    }

    /** Host's part: puts users into an org. */
    public void addOrgUsers(long orgId, Long... userIds) {
        orgUsers.computeIfAbsent(orgId, k -> new LinkedHashSet<>()).addAll(java.util.Arrays.asList(userIds));
    }

    public void clear() {
        roles.clear();
        rolePerms.clear();
        appliedPerms.clear();
        subOrgs.clear();
        orgUsers.clear();
    }

    public void saveRole(Role role) {
        if (role.getId() == null) {
            role.setId(UUID.randomUUID().toString());
        }
        roles.put(role.getId(), role);
    }

    public Role getRole(String roleId) {
        return roles.get(roleId);
    }

    private List<Role> sorted(List<Role> list) {
        list.sort(Comparator.comparingInt(Role::getSort));
        return list;
    }

    public List<Role> getRoleByAppId(String appId) {
        return sorted(roles.values().stream().filter(r -> appId != null && appId.equals(r.getAppId()))
                .collect(Collectors.toList()));
    }

    public List<Role> getRoleByUserId(long userId) {
        return sorted(roles.values().stream().filter(r -> r.getUserIds().contains(userId)).collect(Collectors.toList()));
    }

    public List<Role> getSystemRoleByUserId(long userId) {
        return getRoleByUserId(userId).stream().filter(Role::isSystem).collect(Collectors.toList());
    }

    /** Gives each role its place in the list as its sort; answers the ids it could not find, comma-joined. */
    public String updateRoleSort(List<String> roleIds) {
        List<String> missing = new ArrayList<>();
        for (int i = 0; i < roleIds.size(); i++) {
            Role role = roles.get(roleIds.get(i));
            if (role == null) {
                missing.add(roleIds.get(i));
            } else {
                role.setSort(i + 1);
            }
        }
        return String.join(",", missing);
    }

    public void saveRolePerm(RolePerm rolePerm) {
        if (!roles.containsKey(rolePerm.getRoleId())) {
            throw new IllegalArgumentException("no role " + rolePerm.getRoleId());
        }
        rolePerms.put(rolePerm.getRoleId(), rolePerm);
    }

    public RolePerm copyRolePerm(String roleId, String name) {
        Role source = roles.get(roleId);
        if (source == null) {
            return null;
        }
        Role copy = new Role(null, name, source.getAppId());
        copy.setSystem(source.isSystem());
        saveRole(copy);
        RolePerm perm = new RolePerm(copy.getId());
        RolePerm from = rolePerms.get(roleId);
        if (from != null) {
            from.getEntityPermItems().forEach((k, v) -> perm.getEntityPermItems().put(k, new LinkedHashSet<>(v)));
            from.getNoPermProperties().forEach((k, v) -> perm.getNoPermProperties().put(k, new LinkedHashMap<>(v)));
            from.getDataRules().forEach((k, v) -> perm.getDataRules().put(k, new LinkedHashMap<>(v)));
        }
        rolePerms.put(copy.getId(), perm);
        return perm;
    }

    public RolePerm getRolePerm(String roleId) {
        return rolePerms.get(roleId);
    }

    public void deleteRole(Role role) {
        roles.remove(role.getId());
        rolePerms.remove(role.getId());
    }

    public void deleteRoleByAppId(Role role) {
        for (Role r : getRoleByAppId(role.getAppId())) {
            deleteRole(r);
        }
    }

    public Set<String> getManageAppIds(long userId) {
        return roles.values().stream().filter(r -> r.getManagerIds().contains(userId)).map(Role::getAppId)
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    public Set<String> getUsableAppIds(long userId) {
        Set<String> apps = getManageAppIds(userId);
        getRoleByUserId(userId).forEach(r -> apps.add(r.getAppId()));
        return apps;
    }

    public PermResult applyPerm(Map<String, Set<String>> entityAppMap) {
        if (entityAppMap == null || entityAppMap.isEmpty()) {
            return new PermResult(false, "nothing to apply");
        }
        entityAppMap.forEach((entity, apps) -> appliedPerms.computeIfAbsent(entity, k -> new LinkedHashSet<>()).addAll(apps));
        return new PermResult(true, "applied " + entityAppMap.keySet());
    }

    public PermResult deleteAppliedPerm(Map<String, Set<String>> entityAppMap) {
        int removed = 0;
        for (Map.Entry<String, Set<String>> e : entityAppMap.entrySet()) {
            Set<String> apps = appliedPerms.get(e.getKey());
            if (apps != null && apps.removeAll(e.getValue())) {
                removed++;
            }
            if (apps != null && apps.isEmpty()) {
                appliedPerms.remove(e.getKey());
            }
        }
        return new PermResult(removed > 0, "removed " + removed);
    }

    public Map<String, Set<String>> getAppliedEntityPerm(List<String> entityNumbers) {
        Map<String, Set<String>> map = new LinkedHashMap<>();
        for (String entity : entityNumbers) {
            if (appliedPerms.containsKey(entity)) {
                map.put(entity, new LinkedHashSet<>(appliedPerms.get(entity)));
            }
        }
        return map;
    }

    public Map<String, Set<String>> getAppliedAppPerm(List<String> appIds) {
        Map<String, Set<String>> map = new LinkedHashMap<>();
        appliedPerms.forEach((entity, apps) -> apps.stream().filter(appIds::contains)
                .forEach(app -> map.computeIfAbsent(app, k -> new LinkedHashSet<>()).add(entity)));
        return map;
    }

    /** The perms of the user's roles, of the given app only when appId is not empty. */
    private List<RolePerm> permsOf(long userId, String appId) {
        List<RolePerm> list = new ArrayList<>();
        for (Role role : getRoleByUserId(userId)) {
            if ((appId == null || appId.isEmpty() || appId.equals(role.getAppId())) && rolePerms.containsKey(role.getId())) {
                list.add(rolePerms.get(role.getId()));
            }
        }
        return list;
    }

    public Set<String> getPermItems(long userId, String appId, String entityNumber) {
        Set<String> items = new LinkedHashSet<>();
        permsOf(userId, appId).forEach(p -> items.addAll(p.getEntityPermItems().getOrDefault(entityNumber, new LinkedHashSet<>())));
        return items;
    }

    /** The rules of the items given (all items when null), joined with "or"; null when none applies. */
    private QFilter ruleOf(List<RolePerm> perms, String entityNumber, List<String> permItemIds) {
        QFilter result = null;
        for (RolePerm perm : perms) {
            for (Map.Entry<String, QFilter> e : perm.getDataRules().getOrDefault(entityNumber, new HashMap<>()).entrySet()) {
                if (permItemIds == null || permItemIds.contains(e.getKey())) {
                    result = result == null ? e.getValue().trans(q -> q) : result.or(e.getValue().trans(q -> q));
                }
            }
        }
        return result;
    }

    public QFilter getDataRuleFilter(long userId, String appId, String entityNumber) {
        return ruleOf(permsOf(userId, appId), entityNumber, null);
    }

    public QFilter getDataRuleFilter(long userId, String entityNumber, PermItemEnum permItem) {
        return ruleOf(permsOf(userId, null), entityNumber, java.util.Collections.singletonList(permItem.getId()));
    }

    public Map<String, QFilter> getDataRuleFilters(long userId, String entityNumber, List<String> permItemIds) {
        Map<String, QFilter> map = new LinkedHashMap<>();
        for (String item : permItemIds) {
            QFilter filter = ruleOf(permsOf(userId, null), entityNumber, java.util.Collections.singletonList(item));
            if (filter != null) {
                map.put(item, filter);
            }
        }
        return map;
    }

    public Map<String, Set<String>> getNoPermProperties(long userId, String appId, String entityNumber) {
        Map<String, Set<String>> map = new LinkedHashMap<>();
        permsOf(userId, appId).forEach(p -> p.getNoPermProperties().getOrDefault(entityNumber, new HashMap<>())
                .forEach((item, fields) -> map.computeIfAbsent(item, k -> new LinkedHashSet<>()).addAll(fields)));
        return map;
    }

    public Map<String, Map<String, Set<String>>> getAuthorizedAppEntityNumbers(long userId, List<String> permItemIds) {
        Map<String, Map<String, Set<String>>> map = new LinkedHashMap<>();
        for (Role role : getRoleByUserId(userId)) {
            RolePerm perm = rolePerms.get(role.getId());
            if (perm == null) {
                continue;
            }
            perm.getEntityPermItems().forEach((entity, items) -> items.stream().filter(permItemIds::contains)
                    .forEach(item -> map.computeIfAbsent(role.getAppId(), k -> new LinkedHashMap<>())
                            .computeIfAbsent(entity, k -> new LinkedHashSet<>()).add(item)));
        }
        return map;
    }

    public Set<Long> getSystemRoleOrgIds(long userId, boolean includeSubOrg) {
        Set<Long> orgs = new LinkedHashSet<>();
        Deque<Long> todo = new ArrayDeque<>();
        getSystemRoleByUserId(userId).forEach(r -> todo.addAll(r.getOrgIds()));
        while (!todo.isEmpty()) {
            Long org = todo.poll();
            if (orgs.add(org) && includeSubOrg) {
                todo.addAll(subOrgs.getOrDefault(org, new LinkedHashSet<>()));
            }
        }
        return orgs;
    }

    public QFilter getSystemRoleOrgFilter(long userId, boolean includeSubOrg) {
        return new QFilter("id", "in", getSystemRoleOrgIds(userId, includeSubOrg));
    }

    public Set<Long> getSystemRoleUserIds(long userId, boolean includeSubOrg) {
        Set<Long> users = new LinkedHashSet<>();
        getSystemRoleOrgIds(userId, includeSubOrg).forEach(org -> users.addAll(orgUsers.getOrDefault(org, new LinkedHashSet<>())));
        return users;
    }

    public QFilter getSystemRoleUserFilter(long userId, boolean includeSubOrg) {
        return new QFilter("id", "in", getSystemRoleUserIds(userId, includeSubOrg));
    }
}
