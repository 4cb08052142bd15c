/*
 * Enumerates the organization view types. Each constant carries a two-digit view type code from
 * "01" to "16", a field key and a MultiLangEnumBridge that supplies its display name. Callers read
 * the code and field key through plain getters, while getName builds the display text from the
 * bridge. The setters write straight into the constant, and each enum constant is a single
 * instance per JVM, so a change made through them is seen by every later caller in the same JVM.
 */
package kd.bos.servicehelper.org.model;

import kd.sdk.annotation.ScriptDeprecated;

/**
 * @Title: OrgViewTypeEnum
 * @Description: 组织视图类型
 */
public enum OrgViewTypeEnum {
    // 行政管理组织
    IS_ADMINISTRATIVE("01", "fisadministrative",
        new MultiLangEnumBridge("行政管理", "OrgViewTypeEnum_0", "bos-servicehelper")),
    // 采购组织
    IS_PURCHASE("02", "fispurchase",
        new MultiLangEnumBridge("采购职能", "OrgViewTypeEnum_1", "bos-servicehelper")),
    // 销售组织
    IS_SALE("03", "fissale", new MultiLangEnumBridge("销售职能", "OrgViewTypeEnum_2", "bos-servicehelper")),
    // 生产组织
    IS_PRODUCE("04", "fisproduce",
        new MultiLangEnumBridge("生产职能", "OrgViewTypeEnum_3", "bos-servicehelper")),
    // 库存组织
    IS_INVENTORY("05", "fisinventory",
        new MultiLangEnumBridge("库存管理", "OrgViewTypeEnum_4", "bos-servicehelper")),
    // 质检组织
    IS_QC("06", "fisqc", new MultiLangEnumBridge("质检职能", "OrgViewTypeEnum_5", "bos-servicehelper")),
    // 结算组织
    IS_SETTLEMENT("07", "fissettlement",
        new MultiLangEnumBridge("结算职能", "OrgViewTypeEnum_6", "bos-servicehelper")),
    // 资金组织
    IS_BANKROLL("08", "fisbankroll",
        new MultiLangEnumBridge("资金管理", "OrgViewTypeEnum_7", "bos-servicehelper")),
    // 资产组织
    IS_ASSET("09", "fisasset",
        new MultiLangEnumBridge("资产管理", "OrgViewTypeEnum_8", "bos-servicehelper")),
    // 核算组织
    IS_ACCOUNTING("10", "fisaccounting",
        new MultiLangEnumBridge("核算主体", "OrgViewTypeEnum_9", "bos-servicehelper")),
    // HR组织
    IS_HR("11", "fishr", new MultiLangEnumBridge("HR", "", "")),
    // 共享中心
    IS_SCC("12", "fisscc",
        new MultiLangEnumBridge("共享中心", "OrgViewTypeEnum_10", "bos-servicehelper")),
    // 预算组织
    IS_BUDGET("13", "fisbudget",
        new MultiLangEnumBridge("预算职能", "OrgViewTypeEnum_11", "bos-servicehelper")),
    // 控制单元
    IS_CONTROLUNIT("14", "fiscontrolunit",
        new MultiLangEnumBridge("控制单元", "OrgViewTypeEnum_12", "bos-servicehelper")),
    // 业务单元
    IS_ORGUNIT("15", "orgunit",
        new MultiLangEnumBridge("业务单元", "OrgViewTypeEnum_13", "bos-servicehelper")),
    // 主数据控制视图
    IS_MAINDATACONTROL("16", "maindatacontrol",
        new MultiLangEnumBridge("主数据控制视图", "OrgViewTypeEnum_14", "bos-servicehelper"));

    /**
     * 视图类型
     */
    private String viewType = null;

    /**
     * 字段的key
     */
    private String fieldKey = null;

    /**
     * 展示名
     */
    private String name = null;

    /**
     * Holds the source of the localized display name; it is assigned once in the constructor, read
     * by getName and has no setter of its own.
     */
    private MultiLangEnumBridge multiLangEnumBridge = null;

    /**
     * Only viewType, fieldKey and the bridge are assigned here, so name keeps its initial null
     * unless setName is called.
     */
    OrgViewTypeEnum(String viewType, String fieldKey, MultiLangEnumBridge multiLangEnumBridge) {
        this.viewType = viewType;
        this.fieldKey = fieldKey;
        this.multiLangEnumBridge = multiLangEnumBridge;
    }

    @ScriptDeprecated
    public String getViewType() {
        return viewType;
    }

    /**
     * Replaces the code on the shared constant itself; for example, calling it on IS_SALE makes
     * getViewType return the new value instead of "03" for all code in the JVM from then on.
     */
    @ScriptDeprecated
    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    @ScriptDeprecated
    public String getFieldKey() {
        return fieldKey;
    }

    @ScriptDeprecated
    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    /**
     * Returns the name given through setName, if any; otherwise asks the bridge for its text on
     * every call, so the result is whatever loadKDString returns at that moment.
     */
    @ScriptDeprecated
    public String getName() {
        return name != null ? name : this.multiLangEnumBridge.loadKDString();
    }

    @ScriptDeprecated
    public void setName(String name) {
        this.name = name;
    }

}
