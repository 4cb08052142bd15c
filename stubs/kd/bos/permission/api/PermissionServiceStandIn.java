// Stand-in for the platform: the permission service, answering from data rules kept in memory: a rule
// gives a user the rows of an entity (in an app, or in any app when appId is null) that match a filter.
package kd.bos.permission.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;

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
}
