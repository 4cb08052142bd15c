// Stand-in for the platform: a decimal field, with where it is summed to and the base-data field
// (currency, unit) that controls its precision.
package kd.bos.entity.property;

import java.math.BigDecimal;

import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.SummaryToField;

public class DecimalProp extends DynamicSimpleProperty {
    private SummaryToField summaryToField;
    private String controlPropName;

    public DecimalProp(String name, String alias) {
        super(name, alias, BigDecimal.class);
    }

    public SummaryToField getSummaryToField() {
        return summaryToField;
    }

    public void setSummaryToField(SummaryToField summaryToField) {
        this.summaryToField = summaryToField;
    }

    public String getControlPropName() {
        return controlPropName;
    }

    public void setControlPropName(String controlPropName) {
        this.controlPropName = controlPropName;
    }
}
