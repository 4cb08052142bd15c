// Stand-in for the platform: keeps the forms registered with the dev portal (form -> unit, app) and
// the users' app and cloud permissions. A grant adds the listed ids of its kind, or replaces the
// user's ids of that kind; a grant to no user fails.
package kd.bos.devportal.api;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.devportal.enums.AssignPermMode;
import kd.bos.devportal.enums.AuthorizeType;

public class DevPortalServiceStandIn implements DevPortalService {
    private final Map<String, String[]> forms = new ConcurrentHashMap<>();
    private final Map<Long, Set<String>> apps = new ConcurrentHashMap<>();
    private final Map<Long, Set<String>> clouds = new ConcurrentHashMap<>();

    /** The unit and app a form was registered with, or null. */
    public String[] getForm(String formId) {
        return forms.get(formId);
    }

    Set<String> apps(Long userId) {
        return userId == null ? Collections.emptySet() : apps.getOrDefault(userId, Collections.emptySet());
    }

    Set<String> clouds(Long userId) {
        return userId == null ? Collections.emptySet() : clouds.getOrDefault(userId, Collections.emptySet());
    }

    @Override
    public void addFormDevportal(String formId, String unitId, String appId) {
        forms.put(formId, new String[] {unitId, appId});
    }

    @Override
    public DevPortalServiceResult authorizeDevPortalPermission(List<Object> userIds, AuthorizeType authorizeType,
            AssignPermMode assignPermMode, List<Object> appIds, List<Object> cloudIds) {
        if (userIds == null || userIds.isEmpty()) {
            return new DevPortalServiceResult(false, "no user to authorize");
        }
        Map<Long, Set<String>> target = authorizeType == AuthorizeType.CLOUD ? clouds : apps;
        List<Object> ids = authorizeType == AuthorizeType.CLOUD ? cloudIds : appIds;
        for (Object userId : userIds) {
            Set<String> granted = new LinkedHashSet<>();
            if (assignPermMode != AssignPermMode.REPLACE) {
                granted.addAll(target.getOrDefault(Long.valueOf(String.valueOf(userId)), Collections.emptySet()));
            }
            for (Object id : ids == null ? Collections.emptyList() : ids) {
                granted.add(String.valueOf(id));
            }
            target.put(Long.valueOf(String.valueOf(userId)), granted);
        }
        return new DevPortalServiceResult(true, userIds.size() + " user(s) authorized");
    }

    @Override
    public DevPortalServiceResult deleteDevPortalPermissionByUser(long userId) {
        boolean had = apps.remove(userId) != null | clouds.remove(userId) != null;
        return new DevPortalServiceResult(had, had ? "permissions deleted" : "user has no permission");
    }
}
