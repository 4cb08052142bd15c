/*
 * Guards deletes against the metadata tables. A static, case-insensitive registry maps table
 * aliases to a protection level. inspect acts only on entity types stored on the meta database
 * route. An alias marked PERMISSION needs an admin user, a super user, or a user with the
 * "devportal" business app. An alias marked FORBIDDEN is always refused, and any alias not in the
 * registry passes. A refusal raises a KDException that names the table.
 */
package kd.bos.servicehelper.operation;

import java.util.Map;

import kd.bos.collect.BosCaseInsensitiveMap;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 元数据表删除保护检查
 */
class DataDeletionInspector {

    /**
     * Keys are table aliases compared without case, so an alias of "T_META_BIZAPP" matches the
     * "t_meta_bizapp" entry.
     */
    private static final Map<String, ProtectionLevel> protectedTables = new BosCaseInsensitiveMap<>(10);

    private enum ProtectionLevel {
        IGNORE(-1),
        PERMISSION(1),
        FORBIDDEN(2);
        private int value;
        ProtectionLevel(int value) {
            this.value = value;
        }
    }

    static {
        /* 注册缺省保护表 */
        protectedTables.put("t_meta_bizapp", ProtectionLevel.PERMISSION);
        protectedTables.put("t_meta_formdesign", ProtectionLevel.PERMISSION);
        protectedTables.put("t_meta_entitydesign", ProtectionLevel.PERMISSION);
        // The entity info table is FORBIDDEN, so even admin and super users cannot delete its rows
        // through this check.
        protectedTables.put("t_meta_entityinfo", ProtectionLevel.FORBIDDEN);
    }

    /**
     * Returns early when type is null or pks is null or empty. It also returns when the type's DB
     * route key differs, ignoring case, from the meta route, so business tables that happen to
     * share an alias are never checked.
     */
    public static void inspect(IDataEntityType type, Object[] pks) {
        if (type == null || ObjectUtils.isEmpty(pks)) {
            return;
        }
        if (!StringUtils.equalsIgnoreCase(DBRoute.meta.getRouteKey(), type.getDBRouteKey())) {
            return;
        }
        boolean hasRight = false;
        // An alias that is not registered falls to IGNORE and then to the default branch, which
        // grants the right. FORBIDDEN breaks out with hasRight still false.
        switch (protectedTables.getOrDefault(type.getAlias(), ProtectionLevel.IGNORE)) {
            case PERMISSION:
                hasRight = checkPermission(type);
                break;
            case FORBIDDEN:
                break;
            default:
                hasRight = true;
        }
        if (!hasRight) {
            throw new KDException(ResManager.loadKDString("禁止使用单据删除服务删除元数据表%s数据。",
                    "DataDeletionInspector_0", "bos-servicehelper", type.getAlias()));
        }
    }

    /**
     * The three checks run in order and stop at the first success. All of them use the current
     * user from the RequestContext.
     */
    private static boolean checkPermission(IDataEntityType type) {
        long userId = RequestContext.get().getCurrUserId();
        if (PermissionServiceHelper.isAdminUser(userId)) {
            return true;
        }
        if (PermissionServiceHelper.isSuperUser(userId)) {
            return true;
        }
        return PermissionServiceHelper.checkUserBizApp(userId, "devportal");
    }
}
