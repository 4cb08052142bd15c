// Stand-in for the platform: the designer's element-type service, reached by name through remote
// dispatch. It keeps the catalogues in memory (the host's part sets them) and answers each load
// with the catalogue as JSON; a catalogue never set is empty.
package kd.bos.mservice.dispatch;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.function.FunctionTypes;
import kd.bos.entity.operate.OperationTypes;
import kd.bos.entity.operate.bizrule.OpBizRuleTypes;
import kd.bos.metadata.entity.validation.ValidationTypes;

public class DMElementTypeServiceStandIn {
    private volatile OperationTypes operationTypes = new OperationTypes();
    private volatile OpBizRuleTypes bizOpRuleTypes = new OpBizRuleTypes();
    private volatile ValidationTypes validationTypes = new ValidationTypes();
    private volatile FunctionTypes billFuncTypes = new FunctionTypes();

    public void setOperationTypes(OperationTypes operationTypes) {
        this.operationTypes = operationTypes;
    }

    public void setBizOpRuleTypes(OpBizRuleTypes bizOpRuleTypes) {
        this.bizOpRuleTypes = bizOpRuleTypes;
    }

    public void setValidationTypes(ValidationTypes validationTypes) {
        this.validationTypes = validationTypes;
    }

    public void setBillFuncTypes(FunctionTypes billFuncTypes) {
        this.billFuncTypes = billFuncTypes;
    }

    public String loadOperationTypes() {
        return SerializationUtils.toJsonString(operationTypes);
    }

    public String loadBizOpRuleTypes() {
        return SerializationUtils.toJsonString(bizOpRuleTypes);
    }

    public String loadValidationTypes() {
        return SerializationUtils.toJsonString(validationTypes);
    }

    public String loadBillFuncTypes() {
        return SerializationUtils.toJsonString(billFuncTypes);
    }
}
