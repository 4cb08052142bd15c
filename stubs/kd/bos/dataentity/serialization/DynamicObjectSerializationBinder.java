// Stand-in for the platform: a binder that binds the name of the given type to that type.
package kd.bos.dataentity.serialization;

import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectSerializationBinder extends DcBinder {
    private final DynamicObjectType type;

    public DynamicObjectSerializationBinder(DynamicObjectType type) {
        this.type = type;
    }

    @Override
    public IDataEntityType tryBindToType(String typeName, Map<String, String> params) {
        return typeName == null || typeName.equals(type.getName()) ? type : super.tryBindToType(typeName, params);
    }
}
