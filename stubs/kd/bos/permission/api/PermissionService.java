// Stand-in for the platform: the permission service (only the methods the library calls).
package kd.bos.permission.api;

import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;

public interface PermissionService {
    List<QFilter> getPermAndBdCtrlFilter(String appId, String entityName, Map<String, Object> customParam);
}
