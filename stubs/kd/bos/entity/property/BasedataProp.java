// Stand-in for the platform: a reference to a row of another entity (baseEntityId). The row's id is
// held in the column alias; the value on an object is the referenced DynamicObject.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

public class BasedataProp extends DynamicProperty {
    private final String baseEntityId;

    public BasedataProp(String name, String alias, String baseEntityId) {
        super(name, alias, DynamicObject.class);
        this.baseEntityId = baseEntityId;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    /** The referenced entity's type, or null while it is not registered. */
    public MainEntityType getComplexType() {
        return EntityMetadataCache.getDataEntityType(baseEntityId);
    }

    /** The type of the referenced row's id (Long while the referenced entity is not registered). */
    public Class<?> getRefIdType() {
        MainEntityType type = getComplexType();
        return type == null ? Long.class : ((DynamicProperty) type.getPrimaryKey()).getPropertyType();
    }
}
