/*
 * Saves business objects straight to the database through BusinessDataWriter, without running the
 * save operation's plug-ins or validations. Objects without an id get a new one; the objects are
 * grouped by their type and each group is written in one transaction. Each call counts against the
 * thread's DML limits and the size of one save (BusinessDMLLimiter).
 */
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class SaveServiceHelper {

    /**
     * 直接保存数据到数据库（不执行保存操作的插件和校验）
     *
     * @param dataEntities 要保存的数据
     * @return 保存后的数据（新数据已带上主键）
     */
    public static Object[] save(DynamicObject[] dataEntities) {
        if (dataEntities == null || dataEntities.length == 0) {
            return new Object[0];
        }
        long beginTime = BusinessDMLLimiter.checkSaveCallTimes();
        BusinessDMLLimiter.checkSaveSize(dataEntities.length);
        Map<DynamicObjectType, List<DynamicObject>> byType = new LinkedHashMap<>();
        for (DynamicObject dataEntity : dataEntities) {
            byType.computeIfAbsent(dataEntity.getDynamicObjectType(), k -> new ArrayList<>()).add(dataEntity);
        }
        for (Map.Entry<DynamicObjectType, List<DynamicObject>> entry : byType.entrySet()) {
            BusinessDataWriter.save(entry.getKey(), entry.getValue().toArray());
        }
        BusinessDMLLimiter.checkDmlTimeout(beginTime);
        return dataEntities;
    }
}
