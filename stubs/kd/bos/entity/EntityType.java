// Stand-in for the platform: an entity type kept in its own table (alias), with a primary key "id".
// The host's part declares fields, references and entries on it, then registers the main type in
// EntityMetadataCache, which creates the tables.
package kd.bos.entity;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;

public class EntityType extends kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType {

    public EntityType(String name, String table, String pkAlias, Class<?> pkType) {
        super(name);
        setAlias(table);
        DynamicSimpleProperty pk = new DynamicSimpleProperty("id", pkAlias, pkType);
        pk.setPrimaryKey(true);
        registerProperty(pk);
    }

    /** Adds a field held in column alias; type is String, LocaleString, Long, Integer, BigDecimal, Date or Boolean. */
    @SuppressWarnings("unchecked")
    public <T extends EntityType> T addField(String name, String alias, Class<?> type) {
        registerProperty(type == BigDecimal.class ? new DecimalProp(name, alias)
                : new DynamicSimpleProperty(name, alias, type));
        return (T) this;
    }

    /** Adds a reference to a row of entity baseEntityId, whose id is held in column alias. */
    @SuppressWarnings("unchecked")
    public <T extends EntityType> T addRef(String name, String alias, String baseEntityId) {
        registerProperty(new BasedataProp(name, alias, baseEntityId));
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends EntityType> T addProperty(DynamicProperty property) {
        registerProperty(property);
        return (T) this;
    }

    /** Adds an entry (rows in table, keyed to this type's id by a column named as this type's key column). */
    public EntryType addEntry(String name, String table) {
        EntryType entry = this instanceof EntryType ? new SubEntryType(name, table, "fdetailid" + (depth() > 1 ? String.valueOf(depth()) : ""))
                : new EntryType(name, table, "fentryid");
        entry.setParent(this);
        entry.setDBRouteKey(getDBRouteKey());
        registerProperty(new EntryProp(name, entry));
        return entry;
    }

    private int depth() {
        return getParent() instanceof EntityType ? 1 + ((EntityType) getParent()).depth() : 0;
    }

    /** The fields of this type (not its entries), by name. */
    public Map<String, IDataEntityProperty> getFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        for (DynamicProperty p : getProperties()) {
            if (!(p instanceof EntryProp)) {
                fields.put(p.getName(), p);
            }
        }
        return fields;
    }
}
