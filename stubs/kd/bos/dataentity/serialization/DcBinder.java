// Stand-in for the platform: tells a serializer which entity type a type name in the text stands for
// (the registered entity of that name), the language, and whether only stored properties are written.
package kd.bos.dataentity.serialization;

import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntityMetadataCache;

public class DcBinder {
    private String lcid;
    private boolean onlyDbProperty;

    public IDataEntityType tryBindToType(String typeName, Map<String, String> params) {
        return EntityMetadataCache.getDataEntityType(typeName);
    }

    public void setLCId(String lcid) {
        this.lcid = lcid;
    }

    public boolean isOnlyDbProperty() {
        return onlyDbProperty;
    }

    public void setOnlyDbProperty(boolean onlyDbProperty) {
        this.onlyDbProperty = onlyDbProperty;
    }
}
