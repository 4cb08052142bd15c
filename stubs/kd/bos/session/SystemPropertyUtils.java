// Stand-in for the platform: system properties that a tenant may set apart: the tenant's value is the
// system property "<tenantId>_<key>", otherwise the plain "<key>".
package kd.bos.session;

public class SystemPropertyUtils {
    public static String getProptyByTenant(String key, String tenantId) {
        String value = tenantId == null ? null : System.getProperty(tenantId + "_" + key);
        return value != null ? value : System.getProperty(key);
    }
}
