// Stand-in for the platform: the permission service, answering from data rules kept in memory: a rule
// gives a user the rows of an entity (in an app, or in any app when appId is null) that match a filter.
package kd.bos.permission.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;

public class PermissionServiceStandIn extends PendingPermissionService implements PermissionService {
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

    // Administrators, super users and the apps each user may use (Step 5: the administrator checks).
    private final Set<Long> adminUsers = ConcurrentHashMap.newKeySet();
    private final Set<Long> superUsers = ConcurrentHashMap.newKeySet();
    private final Map<Long, Set<String>> userBizApps = new ConcurrentHashMap<>();

    public void setAdminUser(long userId, boolean admin) {
        if (admin) {
            adminUsers.add(userId);
        } else {
            adminUsers.remove(userId);
        }
    }

    public void setSuperUser(long userId, boolean superUser) {
        if (superUser) {
            superUsers.add(userId);
        } else {
            superUsers.remove(userId);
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

    public boolean isSuperUser(long userId) {
        return superUsers.contains(userId);
    }

    public List<String> getUserBizApps(Long userID) {
        return new ArrayList<>(userBizApps.getOrDefault(userID, Collections.<String>emptySet()));
    }

    public Boolean checkUserBizApp(Long userID, String appID) {
        return userBizApps.getOrDefault(userID, Collections.<String>emptySet()).contains(appID);
    }
}
