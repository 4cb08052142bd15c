// Stand-in for the platform: a business-rule type: id, name, and whether it is disabled for adding.
package kd.bos.entity.operate.bizrule;

public class OpBizRuleType {
    private String id;
    private String name;
    private boolean disable;

    public OpBizRuleType() {
    }

    public OpBizRuleType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }
}
