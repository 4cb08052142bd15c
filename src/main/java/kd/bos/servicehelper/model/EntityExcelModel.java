/*
 * Mutable holder describing how an Excel sheet maps to an entity: the entity key, the column index
 * for each field, and nested models of the same type for its entries, forming a tree.
 */
package kd.bos.servicehelper.model;

import java.util.ArrayList;
import java.util.List;

import kd.sdk.annotation.SdkPublic;

/**
 * 解析excel的model
 *
 * 
 */
@SdkPublic
public class EntityExcelModel {

    // 实体标识
    private String entityName;

    // 字段索引对应（第几列对应那个字段）
    private List<Integer> fieldIndexList = new ArrayList<>();

    // 分录
    private List<EntityExcelModel> entryEntityList = new ArrayList<>();

    /**
     * 单据标识
     */
    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    /**
     * 第几列对应那个字段
     */
    public List<Integer> getFieldIndexList() {
        // The live list is returned, so callers can add indexes directly without calling the
        // setter.
        return fieldIndexList;
    }

    /**
     * Replaces the list reference as given, so later changes by the caller are seen here.
     */
    public void setFieldIndexList(List<Integer> fieldIndexList) {
        this.fieldIndexList = fieldIndexList;
    }

    /**
     * 分录
     */
    public List<EntityExcelModel> getEntryEntityList() {
        return entryEntityList;
    }

    public void setEntryEntityList(List<EntityExcelModel> entryEntityList) {
        this.entryEntityList = entryEntityList;
    }
}
