// Stand-in for the platform: a permission service result; the stand-in service reads and fills its members.
package kd.bos.permission.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class FieldControlRules {
    private Map<Long, FieldControlRule> orgRules = new LinkedHashMap<>();
    public Map<Long, FieldControlRule> getOrgRules() { return orgRules; }
}
