/*
 * Gives static, script-exposed entry points to the no-code platform permission service. These
 * cover role upkeep and ordering, saving and copying role permissions, applied permission requests
 * per entity and app, a user's permission items, data rule filters, fields the user has no
 * permission for, and system role org and user scopes. Every method looks the service up afresh
 * through getService, forwards its arguments unchanged and returns the service result as is, so no
 * state is kept here and this class imposes no call order. The two-argument getPermItems and
 * getNoPermProperties overloads route through their three-argument versions, passing an empty
 * appId.
 */
package kd.bos.servicehelper.permission.nocode;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.orm.query.QFilter;
import kd.bos.permission.nocode.api.INoCodePermissionService;
import kd.bos.permission.nocode.model.PermItemEnum;
import kd.bos.permission.nocode.model.PermResult;
import kd.bos.permission.nocode.model.Role;
import kd.bos.permission.nocode.model.RolePerm;
import kd.bos.script.annotations.KSObject;
import kd.bos.service.ServiceFactory;

/**
 * 无代码平台权限管理帮助类
 */
@KSObject
public class NoCodePermissionServiceHelper {

    /**
     * Private so the class is only used through its static methods and is never instantiated.
     */
    private NoCodePermissionServiceHelper() {
    }

    /**
     * Resolves INoCodePermissionService from ServiceFactory on every call;
     * nothing is cached, so each public method pays one lookup and uses whatever implementation
     * the factory returns at that time.
     */
    private static INoCodePermissionService getService() {
        return ServiceFactory.getService(INoCodePermissionService.class);
    }

    /**
     * 保存角色
     */
    public static void saveRole(Role role) {
        getService().saveRole(role);
    }

    /**
     * 根据角色id获取角色信息
     *
     * @param roleId 角色id
     */
    public static Role getRole(String roleId) {
        return getService().getRole(roleId);
    }

    /**
     * 根据应用id获取该应用下所有的角色
     *
     * @param appId 应用id
     */
    public static List<Role> getRoleByAppId(String appId) {
        return getService().getRoleByAppId(appId);
    }

    /**
     * 查询用户的角色
     *
     * @param userId 用户id
     */
    public static List<Role> getRoleByUserId(long userId) {
        return getService().getRoleByUserId(userId);
    }

    /**
     * 查询系统角色
     *
     * @param userId 用户id
     */
    public static List<Role> getSystemRoleByUserId(long userId) {
        return getService().getSystemRoleByUserId(userId);
    }

    /**
     * 更新角色排序
     *
     * @param roleIds 排好序的角色id列表
     */
    public static String updateRoleSort(List<String> roleIds) {
        // Hands the id list to the service in the order given and returns its String reply; the
        // list order is the sort to be stored, so callers must order roleIds before calling.
        return getService().updateRoleSort(roleIds);
    }

    /**
     * 保存角色权限
     */
    public static void saveRolePerm(RolePerm rolePerm) {
        getService().saveRolePerm(rolePerm);
    }

    /**
     * 拷贝角色权限
     *
     * @param roleId 源角色id
     * @param name   名称
     */
    public static RolePerm copyRolePerm(String roleId, String name) {
        // Passes the source role id and the name for the copy, and returns the RolePerm the
        // service produces without changing it.
        return getService().copyRolePerm(roleId, name);
    }

    /**
     * 获取角色权限
     *
     * @param roleId 角色id
     */
    public static RolePerm getRolePerm(String roleId) {
        return getService().getRolePerm(roleId);
    }

    /**
     * 删除角色
     */
    public static void deleteRole(Role role) {
        getService().deleteRole(role);
    }

    /**
     * 根据应用删除角色
     */
    public static void deleteRoleByAppId(Role role) {
        // Takes a whole Role object, not a bare app id, and forwards it unchanged to the service's
        // deleteRoleByAppId.
        getService().deleteRoleByAppId(role);
    }

    /**
     * 获取用户当前有管理权限的应用id
     *
     * @param userId 用户id
     */
    public static Set<String> getManageAppIds(long userId) {
        return getService().getManageAppIds(userId);
    }

    /**
     * 获取用户可使用的应用id
     *
     * @param userId 用户id
     */
    public static Set<String> getUsableAppIds(long userId) {
        return getService().getUsableAppIds(userId);
    }

    /**
     * 申请权限
     */
    public static PermResult applyPerm(Map<String, Set<String>> entityAppMap) {
        // Sends the map unchanged; the returned PermResult carries the outcome, and this helper
        // neither inspects it nor throws on it.
        return getService().applyPerm(entityAppMap);
    }

    /**
     * 删除已申请权限
     */
    public static PermResult deleteAppliedPerm(Map<String, Set<String>> entityAppMap) {
        // Counterpart of applyPerm with the same map shape, also returning the service's
        // PermResult without inspection.
        return getService().deleteAppliedPerm(entityAppMap);
    }

    /**
     * 批量查询实体已申请的权限
     *
     * @param entityNumberList 实体标识列表
     */
    public static Map<String, Set<String>> getAppliedEntityPerm(List<String> entityNumberList) {
        return getService().getAppliedEntityPerm(entityNumberList);
    }

    /**
     * 批量查询应用已申请的权限
     *
     * @param appIds 应用id列表
     */
    public static Map<String, Set<String>> getAppliedAppPerm(List<String> appIds) {
        return getService().getAppliedAppPerm(appIds);
    }

    /**
     * 根据用户角色权限获取用户权限项
     *
     * @param userId       用户id
     * @param entityNumber 实体标识
     *
     * @return 权限项列表
     */
    public static Set<String> getPermItems(long userId, String entityNumber) {
        // Delegates to the three-argument overload with an empty appId, so both overloads end in
        // the same service call.
        return getPermItems(userId, "", entityNumber);
    }

    /**
     * 根据用户角色权限获取用户权限项
     *
     * @param userId       用户id
     * @param appId        应用id
     * @param entityNumber 实体标识
     *
     * @return 权限项列表
     */
    public static Set<String> getPermItems(long userId, String appId, String entityNumber) {
        return getService().getPermItems(userId, appId, entityNumber);
    }

    /**
     * 获取数据规则过滤条件
     *
     * @param userId       用户id
     * @param appId        应用id
     * @param entityNumber 实体标识
     *
     * @return QFilter
     */
    public static QFilter getDataRuleFilter(long userId, String appId, String entityNumber) {
        return getService().getDataRuleFilter(userId, appId, entityNumber);
    }

    /**
     * 获取数据规则过滤条件
     *
     * @param userId       用户id
     * @param entityNumber 实体标识
     * @param permItem     权限点
     *
     * @return QFilter
     */
    public static QFilter getDataRuleFilter(long userId, String entityNumber, PermItemEnum permItem) {
        // Selects the permission item by PermItemEnum and takes no appId, unlike the overload
        // above; both return the service's QFilter directly.
        return getService().getDataRuleFilter(userId, entityNumber, permItem);
    }

    /**
     * 批量获取数据规则过滤条件
     *
     * @param userId       用户id
     * @param entityNumber 实体标识
     * @param permItemIds  权限点id列表
     *
     * @return map (key:权限点id, value:过滤条件)
     */
    public static Map<String, QFilter> getDataRuleFilters(long userId, String entityNumber, List<String> permItemIds) {
        // Batch form: one service call yields a filter for each permission item id, keyed by that
        // id, instead of one getDataRuleFilter call per item.
        return getService().getDataRuleFilters(userId, entityNumber, permItemIds);
    }

    /**
     * 获取无权限的字段
     *
     * @param userId       用户id
     * @param entityNumber 实体标识
     */
    public static Map<String, Set<String>> getNoPermProperties(long userId, String entityNumber) {
        // Same delegation as the two-argument getPermItems: an empty appId is passed to the
        // three-argument overload.
        return getNoPermProperties(userId, "", entityNumber);
    }

    /**
     * 获取无权限的字段
     *
     * @param userId       用户id
     * @param appId        应用id
     * @param entityNumber 实体标识
     */
    public static Map<String, Set<String>> getNoPermProperties(long userId, String appId, String entityNumber) {
        return getService().getNoPermProperties(userId, appId, entityNumber);
    }

    /**
     * 获取用户有权限的应用及实体
     *
     * @param userId      用户id
     * @param permItemIds 权限点id列表
     */
    public static Map<String, Map<String, Set<String>>> getAuthorizedAppEntityNumbers(long userId,
            List<String> permItemIds) {
        // Returns the service's two-level map as is; this helper builds none of the nesting
        // itself.
        return getService().getAuthorizedAppEntityNumbers(userId, permItemIds);
    }

    /**
     * 获取系统角色组织过滤条件
     *
     * @param userId        用户id
     * @param includeSubOrg 是否包含下级
     */
    public static QFilter getSystemRoleOrgFilter(long userId, boolean includeSubOrg) {
        // includeSubOrg is passed through unchanged; this returns a QFilter for use in queries,
        // while getSystemRoleOrgIds returns the matching org ids for the same arguments.
        return getService().getSystemRoleOrgFilter(userId, includeSubOrg);
    }

    /**
     * 获取系统角色主组织
     *
     * @param userId        用户id
     * @param includeSubOrg 是否包含下级
     */
    public static Set<Long> getSystemRoleOrgIds(long userId, boolean includeSubOrg) {
        return getService().getSystemRoleOrgIds(userId, includeSubOrg);
    }

    /**
     * 获取系统角色用户过滤条件
     *
     * @param userId        用户id
     * @param includeSubOrg 是否包含下级
     */
    public static QFilter getSystemRoleUserFilter(long userId, boolean includeSubOrg) {
        // User counterpart of getSystemRoleOrgFilter; getSystemRoleUserIds returns the user ids
        // for the same userId and includeSubOrg pair.
        return getService().getSystemRoleUserFilter(userId, includeSubOrg);
    }

    /**
     * 获取系统角色用户
     *
     * @param userId        用户id
     * @param includeSubOrg 是否包含下级
     */
    public static Set<Long> getSystemRoleUserIds(long userId, boolean includeSubOrg) {
        return getService().getSystemRoleUserIds(userId, includeSubOrg);
    }
}
