/*
 * Loads the designer's catalogs of operation, business-rule, validation and bill-function types
 * for an application. Each method opens a trace span and calls that app's DMElementTypeService by
 * method name. It then records the app and the raw JSON reply as span tags and deserializes the
 * reply into the matching types class. loadBizOpRuleTypes also disables the rule types listed in a
 * system parameter before returning them.
 */
package kd.bos.servicehelper.devportal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.trace.EntityTraceHint;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.function.FunctionTypes;
import kd.bos.entity.operate.OperationTypes;
import kd.bos.entity.operate.bizrule.OpBizRuleType;
import kd.bos.entity.operate.bizrule.OpBizRuleTypes;
import kd.bos.entity.param.CustomParam;
import kd.bos.metadata.entity.validation.ValidationTypes;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public final class DMElementTypeServiceHelper {


    /**
     * Service name shared by all four remote calls; each method varies only the method-name
     * string.
     */
    private static final String MSERVICE_NAME = "DMElementTypeService";
    private static final String SPAN_TYPE = "DMElementTypeServiceHelper";

    private DMElementTypeServiceHelper() { }

    /**
     * 加载设计器片段-操作类型
     * @param appNumber 应用编码
     * @return 操作类型集合
     */
    public static OperationTypes loadOperationTypes(String appNumber) {
        // try-with-resources closes the span even when the remote call or the JSON parsing throws.
        try (EntityTraceSpan span = EntityTracer.create(
                SPAN_TYPE, "loadOperationTypes", EntityTraceHint.getHintDisLinkAPM())) {
            span.addLocaleTag("app", appNumber);
            // The reply is cast to String, so the service must return JSON text, which
            // fromJsonString then maps to OperationTypes.
            String result = (String) DispatchServiceHelper.invokeBOSService(
                    appNumber, MSERVICE_NAME, "loadOperationTypes");
            span.addLocaleTag("result", result);
            return SerializationUtils.fromJsonString(result, OperationTypes.class);
        }
    }

    /**
     * 加载业务规则-操作类型
     * @param appNumber 应用编码
     * @return 操作类型集合
     */
    public static OpBizRuleTypes loadBizOpRuleTypes(String appNumber) {
        try (EntityTraceSpan span = EntityTracer.create(
                SPAN_TYPE, "loadBizOpRuleTypes", EntityTraceHint.getHintDisLinkAPM())) {
            span.addLocaleTag("app", appNumber);
            String result = (String) DispatchServiceHelper.invokeBOSService(
                    appNumber, MSERVICE_NAME, "loadBizOpRuleTypes");
            span.addLocaleTag("result", result);
            OpBizRuleTypes opBizRuleTypes = SerializationUtils.fromJsonString(result, OpBizRuleTypes.class);

            // 禁用业务规则
            List<OpBizRuleType> types = opBizRuleTypes.getRuleTypes();
            // Reads the comma-separated list of rule type ids to hide from the cached custom
            // system parameters, asking only for that one key.
            CustomParam queryParam = new CustomParam();
            Set<String> searchKeySet = new HashSet<>();
            searchKeySet.add("BOS_OPBIZRULE_HIDDENLISTONADD");
            queryParam.setSearchKeySet(searchKeySet);
            Map<String, String> param = SystemParamServiceHelper.loadCustomParameterFromCache(queryParam);
            String hiddenListStr = param.get("BOS_OPBIZRULE_HIDDENLISTONADD");
            List<String> blackList = new ArrayList<>();
            // A missing or blank parameter leaves the list empty, and no type is disabled; entries
            // are split on commas without trimming, so " b" would not match an id of "b".
            if (StringUtils.isNotBlank(hiddenListStr)) {
                Collections.addAll(blackList, hiddenListStr.split(","));
            }
            // Example: parameter "a,b" and types with ids a and c give blackList [a, b]; type a is
            // disabled and removed, leaving [b], and c is untouched.
            if (!blackList.isEmpty() && !types.isEmpty()) {
                types.forEach(o -> {
                    if (blackList.contains(o.getId())) {
                        o.setDisable(true);
                        // Removing a matched id means each listed entry disables at most one type;
                        // a second type with the same id stays enabled unless the id is listed
                        // twice.
                        blackList.remove(o.getId());
                    }
                });
            }

            // The types were changed in place inside the deserialized object, and that same object
            // is returned.
            return opBizRuleTypes;
        }
    }

    /**
     * 加载校验规则-校验类型
     * @param appNumber 应用编码
     * @return 校验类型
     */
    public static ValidationTypes loadValidationTypes(String appNumber) {
        try (EntityTraceSpan span = EntityTracer.create(
                SPAN_TYPE, "loadValidationTypes", EntityTraceHint.getHintDisLinkAPM())) {
            span.addLocaleTag("app", appNumber);
            String result = (String) DispatchServiceHelper.invokeBOSService(
                    appNumber, MSERVICE_NAME, "loadValidationTypes");
            span.addLocaleTag("result", result);
            return SerializationUtils.fromJsonString(result, ValidationTypes.class);
        }
    }

    /**
     * 加载单据操作功能-功能类型，操作类型
     * @param appNumber 应用编码
     * @return 功能类型，操作类型
     */
    public static FunctionTypes loadBillFuncTypes(String appNumber) {
        try (EntityTraceSpan span = EntityTracer.create(
                SPAN_TYPE, "loadBillFuncTypes", EntityTraceHint.getHintDisLinkAPM())) {
            span.addLocaleTag("app", appNumber);
            String result = (String) DispatchServiceHelper.invokeBOSService(
                    appNumber, MSERVICE_NAME, "loadBillFuncTypes");
            span.addLocaleTag("result", result);
            return SerializationUtils.fromJsonString(result, FunctionTypes.class);

        }
    }

}
