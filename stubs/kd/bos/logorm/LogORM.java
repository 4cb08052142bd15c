// Stand-in for the platform: the ORM of the log database; inserts log records into their entity's
// table through the stand-in's data writer.
package kd.bos.logorm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class LogORM {
    public static LogORM create() {
        return new LogORM();
    }

    /** Inserts the records (one without an id gets a new one); answers their ids. */
    public Object[] insert(List<DynamicObject> objs) {
        Map<DynamicObjectType, List<DynamicObject>> byType = new LinkedHashMap<>();
        for (DynamicObject obj : objs) {
            byType.computeIfAbsent(obj.getDynamicObjectType(), k -> new ArrayList<>()).add(obj);
        }
        byType.forEach((type, list) -> BusinessDataWriter.save(type, list.toArray()));
        return objs.stream().map(DynamicObject::getPkValue).toArray();
    }
}
