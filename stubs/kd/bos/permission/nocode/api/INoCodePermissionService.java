// Stand-in for the platform: the no-code permission service (roles, role permissions, app access,
// applied permissions, data rules and system-role scopes).
package kd.bos.permission.nocode.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.orm.query.QFilter;
import kd.bos.permission.nocode.model.PermItemEnum;
import kd.bos.permission.nocode.model.PermResult;
import kd.bos.permission.nocode.model.Role;
import kd.bos.permission.nocode.model.RolePerm;

public interface INoCodePermissionService {
    void saveRole(Role role);

    Role getRole(String roleId);

    List<Role> getRoleByAppId(String appId);

    List<Role> getRoleByUserId(long userId);

    List<Role> getSystemRoleByUserId(long userId);

    String updateRoleSort(List<String> roleIds);

    void saveRolePerm(RolePerm rolePerm);

    RolePerm copyRolePerm(String roleId, String name);

    RolePerm getRolePerm(String roleId);

    void deleteRole(Role role);

    void deleteRoleByAppId(Role role);

    Set<String> getManageAppIds(long userId);

    Set<String> getUsableAppIds(long userId);

    PermResult applyPerm(Map<String, Set<String>> entityAppMap);

    PermResult deleteAppliedPerm(Map<String, Set<String>> entityAppMap);

    Map<String, Set<String>> getAppliedEntityPerm(List<String> entityNumbers);

    Map<String, Set<String>> getAppliedAppPerm(List<String> appIds);

    Set<String> getPermItems(long userId, String appId, String entityNumber);

    QFilter getDataRuleFilter(long userId, String appId, String entityNumber);

    QFilter getDataRuleFilter(long userId, String entityNumber, PermItemEnum permItem);

    Map<String, QFilter> getDataRuleFilters(long userId, String entityNumber, List<String> permItemIds);

    Map<String, Set<String>> getNoPermProperties(long userId, String appId, String entityNumber);

    Map<String, Map<String, Set<String>>> getAuthorizedAppEntityNumbers(long userId, List<String> permItemIds);

    QFilter getSystemRoleOrgFilter(long userId, boolean includeSubOrg);

    Set<Long> getSystemRoleOrgIds(long userId, boolean includeSubOrg);

    QFilter getSystemRoleUserFilter(long userId, boolean includeSubOrg);

    Set<Long> getSystemRoleUserIds(long userId, boolean includeSubOrg);
}
