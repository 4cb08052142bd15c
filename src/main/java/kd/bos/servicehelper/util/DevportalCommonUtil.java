package kd.bos.servicehelper.util;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.session.SystemPropertyUtils;

/**
 * Settings of the developer portal shared by its helpers.
 */
public class DevportalCommonUtil {

    /** Tenant system property that names the code-management type of the environment. */
    private static final String CODE_MANAGE_TYPE = "devportal.codemanage.type";
    private static final String NONE = "none";

    /**
     * The code-management type of the current tenant's environment, e.g. "git" or "svn"; "none" when
     * the tenant has none set.
     */
    public static String getCodeManageType() {
        RequestContext rc = RequestContext.get();
        String type = SystemPropertyUtils.getProptyByTenant(CODE_MANAGE_TYPE, rc == null ? null : rc.getTenantId());
        return StringUtils.isBlank(type) ? NONE : type.trim();
    }
}
