// Stand-in for the platform: the catalogue of operation types (each with id, name, ...), as the designer reads it from JSON.
package kd.bos.entity.operate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OperationTypes {
    private List<Map<String, Object>> operationTypes = new ArrayList<>();

    public List<Map<String, Object>> getOperationTypes() {
        return operationTypes;
    }

    public void setOperationTypes(List<Map<String, Object>> operationTypes) {
        this.operationTypes = operationTypes;
    }
}
