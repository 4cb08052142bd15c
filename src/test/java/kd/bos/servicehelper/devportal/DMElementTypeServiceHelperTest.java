/*
 * Tests DMElementTypeServiceHelper by seeding the dispatch service, found by name in
 * ServiceFactory, with catalogues of operation, validation, bill function and business rule types.
 * It then loads them for app bos. The rule-type test also saves a system parameter listing ids to
 * hide, and checks that loading marks the matching types disabled.
 */
package kd.bos.servicehelper.devportal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.entity.function.FunctionTypes;
import kd.bos.entity.operate.OperationTypes;
import kd.bos.entity.operate.bizrule.OpBizRuleType;
import kd.bos.entity.operate.bizrule.OpBizRuleTypes;
import kd.bos.metadata.entity.validation.ValidationTypes;
import kd.bos.mservice.dispatch.DMElementTypeServiceStandIn;
import kd.bos.param.service.ISystemParamService;
import kd.bos.param.service.ISystemParamServiceStandIn;
import kd.bos.service.ServiceFactory;

class DMElementTypeServiceHelperTest {
    private static final DMElementTypeServiceStandIn SERVICE =
            (DMElementTypeServiceStandIn) ServiceFactory.getServiceByName("DMElementTypeService");

    /**
     * Builds one single-entry map with key id per argument, in argument order; this is the shape
     * each catalogue holds.
     */
    private static List<Map<String, Object>> types(String... ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids) {
            list.add(Collections.<String, Object>singletonMap("id", id));
        }
        return list;
    }

    @Test
    void loadsTheCataloguesOfTheApp() {
        OperationTypes ops = new OperationTypes();
        ops.setOperationTypes(types("save", "submit"));
        SERVICE.setOperationTypes(ops);
        ValidationTypes validations = new ValidationTypes();
        validations.setValidationTypes(types("mustinput"));
        SERVICE.setValidationTypes(validations);
        FunctionTypes functions = new FunctionTypes();
        functions.setFunctionTypes(types("print", "export", "import"));
        SERVICE.setBillFuncTypes(functions);

        OperationTypes loaded = DMElementTypeServiceHelper.loadOperationTypes("bos");
        // Loaded entries keep the seeded order: save comes before submit.
        assertEquals(Arrays.asList("save", "submit"), Arrays.asList(loaded.getOperationTypes().get(0).get("id"),
                loaded.getOperationTypes().get(1).get("id")));
        assertEquals("mustinput", DMElementTypeServiceHelper.loadValidationTypes("bos").getValidationTypes().get(0).get("id"));
        // Only the size of the function catalogue is checked: print, export and import give 3.
        assertEquals(3, DMElementTypeServiceHelper.loadBillFuncTypes("bos").getFunctionTypes().size());
    }

    @Test
    void disablesTheRuleTypesListedInTheSystemParameter() {
        OpBizRuleTypes rules = new OpBizRuleTypes();
        // Two types share id a and differ only in their names, A and A2.
        rules.setRuleTypes(Arrays.asList(new OpBizRuleType("a", "A"), new OpBizRuleType("b", "B"),
                new OpBizRuleType("a", "A2"), new OpBizRuleType("c", "C")));
        SERVICE.setBizOpRuleTypes(rules);
        // " c" is not trimmed, so it matches no id; "a" is listed once and disables one type only
        ((ISystemParamServiceStandIn) ServiceFactory.getService(ISystemParamService.class))
                .saveCustomParameter("BOS_OPBIZRULE_HIDDENLISTONADD", "a,b, c");

        List<OpBizRuleType> loaded = DMElementTypeServiceHelper.loadBizOpRuleTypes("bos").getRuleTypes();
        // Flags are read by position: 0 is the first a, 1 is b, 2 is the second a named A2, and 3
        // is c.
        assertTrue(loaded.get(0).isDisable());
        assertTrue(loaded.get(1).isDisable());
        assertFalse(loaded.get(2).isDisable());
        assertFalse(loaded.get(3).isDisable());
    }
}
