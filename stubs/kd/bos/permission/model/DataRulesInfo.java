// Stand-in for the platform: a permission service model type; the stand-in service reads and fills its members.
package kd.bos.permission.model;

import java.util.ArrayList;
import java.util.List;

public class DataRulesInfo {
    private List<Long> dataRuleIds = new ArrayList<>();
    public List<Long> getDataRuleIds() { return dataRuleIds; }
}
