// Stand-in for the platform: the answer of an assignment query: per data id, the organisations it
// is assigned to.
package kd.bos.entity.basedata;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AssignQueryResponse {
    private final Map<Long, Set<Long>> assignedOrgs = new LinkedHashMap<>();

    public Map<Long, Set<Long>> getAssignedOrgs() {
        return assignedOrgs;
    }
}
