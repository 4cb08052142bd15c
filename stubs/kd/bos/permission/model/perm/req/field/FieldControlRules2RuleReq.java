// Stand-in for the platform: a permission service request; the stand-in service reads and fills its members.
package kd.bos.permission.model.perm.req.field;

import kd.bos.permission.api.FieldControlRules;

public class FieldControlRules2RuleReq {
    private FieldControlRules rules;
    public FieldControlRules getRules() { return rules; }
    public void setRules(FieldControlRules rules) { this.rules = rules; }
}
