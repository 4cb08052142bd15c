// Stand-in for the platform: keeps, per assistant-data type, its control strategy and view, and which
// data ids each org may use, in memory. The filter limits a query to the type's data the orgs may use.
package kd.bos.service;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.orm.query.QFilter;

public class IAssistantDataServiceStandIn implements IAssistantDataService {
    private final Map<Long, String> ctrlStrategies = new HashMap<>();
    private final Map<Long, String> ctrlViews = new HashMap<>();
    private final Map<Long, Map<Long, Set<Long>>> assigned = new HashMap<>();

    /** Host's part: sets a type's control strategy and the view its assignment form uses. */
    public void setCtrl(Long typeId, String strategy, String ctrlView) {
        ctrlStrategies.put(typeId, strategy);
        ctrlViews.put(typeId, ctrlView);
    }

    /** Host's part: lets an org use data records of a type. */
    public void assign(Long typeId, Long orgId, Long... dataIds) {
        assigned.computeIfAbsent(typeId, k -> new HashMap<>())
                .computeIfAbsent(orgId, k -> new LinkedHashSet<>()).addAll(Arrays.asList(dataIds));
    }

    public QFilter getAssistantDataFilter(Long typeId, Long orgId) {
        return getAssistantDataFilter(typeId, Collections.singletonList(orgId));
    }

    public QFilter getAssistantDataFilter(Long typeId, List<Long> orgIds) {
        Set<Long> ids = new LinkedHashSet<>();
        Map<Long, Set<Long>> byOrg = assigned.getOrDefault(typeId, new HashMap<>());
        for (Long orgId : orgIds) {
            ids.addAll(byOrg.getOrDefault(orgId, new LinkedHashSet<>()));
        }
        return new QFilter("group", "=", typeId).and(new QFilter("id", "in", ids));
    }

    public String getAssistantDataCtrlstrategy(Long typeId) {
        return ctrlStrategies.get(typeId);
    }

    public String getAssistantDataCtrlView(Long typeId) {
        return ctrlViews.get(typeId);
    }
}
