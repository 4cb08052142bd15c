// Stand-in for the platform: the catalogue of validation types (each with id, name, ...), as the designer reads it from JSON.
package kd.bos.metadata.entity.validation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ValidationTypes {
    private List<Map<String, Object>> validationTypes = new ArrayList<>();

    public List<Map<String, Object>> getValidationTypes() {
        return validationTypes;
    }

    public void setValidationTypes(List<Map<String, Object>> validationTypes) {
        this.validationTypes = validationTypes;
    }
}
