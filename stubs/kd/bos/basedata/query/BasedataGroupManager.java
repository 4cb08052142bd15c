// Stand-in for the platform: edits the group tree of a base-data list. A group is deleted only when
// it has no child group and no data of the owning entity is filed under it; a node moves under a new
// parent unless that parent is the node itself or lies below it.
package kd.bos.basedata.query;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.data.BusinessDataReader;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.IOperationResult;
import kd.bos.entity.property.GroupProp;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class BasedataGroupManager {
    private static final String PARENT = "parent";

    public IOperationResult deleteFormGroup(Object[] ids, GroupProp prop) {
        MainEntityType group = EntityMetadataCache.getDataEntityType(prop.getBaseEntityId());
        final List<Object> deleted = new ArrayList<>();
        final Map<Object, String> errors = new LinkedHashMap<>();
        for (Object id : ids) {
            if (ORM.create().exists(group.getName(), new QFilter[] { new QFilter(PARENT, "=", id) })) {
                errors.put(id, "the group has child groups");
            } else if (ORM.create().exists(prop.getParent().getName(), new QFilter[] { new QFilter(prop.getName(), "=", id) })) {
                errors.put(id, "the group holds data");
            } else {
                deleted.add(id);
            }
        }
        BusinessDataWriter.delete(group, deleted.toArray());
        return new IOperationResult() {
            public boolean isSuccess() {
                return errors.isEmpty();
            }

            public List<Object> getSuccessPkIds() {
                return deleted;
            }

            public Map<Object, String> getErrorInfo() {
                return errors;
            }
        };
    }

    public boolean treeNodeUpdate(Object currentId, Object newParentId, GroupProp prop) {
        MainEntityType group = EntityMetadataCache.getDataEntityType(prop.getBaseEntityId());
        DynamicObject node = BusinessDataReader.loadSingle(currentId, group);
        if (node == null) {
            return false;
        }
        for (Object id = newParentId; id != null; id = parentOf(BusinessDataReader.loadSingle(id, group))) {
            if (id.toString().equals(currentId.toString())) {
                return false;
            }
        }
        node.set(PARENT, newParentId);
        BusinessDataWriter.save(group, new Object[] { node });
        return true;
    }

    private static Object parentOf(DynamicObject node) {
        Object parent = node == null ? null : node.get(PARENT);
        if (parent instanceof DynamicObject) {
            parent = ((DynamicObject) parent).getPkValue();
        }
        return parent == null || Long.valueOf(0L).equals(parent) ? null : parent;
    }
}
