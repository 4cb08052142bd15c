// Stand-in for the platform: a permission service model type; the stand-in service reads and fills its members.
package kd.bos.permission.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AssignDataRulesInfo {
    private Map<Long, List<Long>> orgDataRuleIds = new LinkedHashMap<>();
    public Map<Long, List<Long>> getOrgDataRuleIds() { return orgDataRuleIds; }
}
