// Stand-in for the platform: the catalogue of bill function types (each with id, name, ...), as the designer reads it from JSON.
package kd.bos.entity.function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FunctionTypes {
    private List<Map<String, Object>> functionTypes = new ArrayList<>();

    public List<Map<String, Object>> getFunctionTypes() {
        return functionTypes;
    }

    public void setFunctionTypes(List<Map<String, Object>> functionTypes) {
        this.functionTypes = functionTypes;
    }
}
