// Stand-in for the platform: the catalogue of business-rule types, as the designer reads it from JSON.
package kd.bos.entity.operate.bizrule;

import java.util.ArrayList;
import java.util.List;

public class OpBizRuleTypes {
    private List<OpBizRuleType> ruleTypes = new ArrayList<>();

    public List<OpBizRuleType> getRuleTypes() {
        return ruleTypes;
    }

    public void setRuleTypes(List<OpBizRuleType> ruleTypes) {
        this.ruleTypes = ruleTypes;
    }
}
