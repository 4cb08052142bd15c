// Stand-in for the platform: the registry of entity types. The host's part registers the main types it
// declares; registering (again) creates the type's tables and its entries' tables, adds missing
// columns to a table that exists, and empties them.
package kd.bos.entity;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    /** The registered type of that number, or null. */
    public static MainEntityType getDataEntityType(String entityNumber) {
        return entityNumber == null ? null : TYPES.get(entityNumber);
    }

    /** The type for reading only the given properties; the stand-in hands out the whole type. */
    public static MainEntityType getSubDataEntityType(String entityNumber, Collection<String> properties) {
        return getDataEntityType(entityNumber);
    }

    public static <T extends MainEntityType> T register(T type) {
        createTables(type);
        TYPES.put(type.getName(), type);
        return type;
    }

    /** Creates the table of a type (and of its entries) when missing, adds missing columns, empties it. */
    public static void createTables(DynamicObjectType type) {
        DBRoute route = DBRoute.of(type.getDBRouteKey());
        String table = type.getAlias();
        DynamicSimpleProperty pk = (DynamicSimpleProperty) type.getPrimaryKey();
        DB.execute(route, "CREATE TABLE IF NOT EXISTS " + table + " (" + pk.getAlias() + " "
                + DynamicSimpleProperty.sqlTypeOf(pk.getPropertyType()) + " PRIMARY KEY)");
        if (type.getParent() instanceof DynamicObjectType) {
            DynamicSimpleProperty link = (DynamicSimpleProperty) ((DynamicObjectType) type.getParent()).getPrimaryKey();
            addColumn(route, table, link.getAlias(), link.getPropertyType());
        }
        for (DynamicProperty p : type.getProperties()) {
            if (p instanceof EntryProp) {
                createTables(((EntryProp) p).getItemType());
            } else if (p instanceof BasedataProp && !p.isDbIgnore()) {
                addColumn(route, table, p.getAlias(), ((BasedataProp) p).getRefIdType());
            } else if (!p.isDbIgnore()) {
                addColumn(route, table, p.getAlias(), p.getPropertyType());
            }
        }
        DB.execute(route, "DELETE FROM " + table);
    }

    private static void addColumn(DBRoute route, String table, String column, Class<?> type) {
        DB.execute(route, "ALTER TABLE " + table + " ADD COLUMN IF NOT EXISTS " + column + " "
                + DynamicSimpleProperty.sqlTypeOf(type));
    }

    /** Every registered main type (the base-data reference check looks through them). */
    public static Collection<MainEntityType> getRegisteredTypes() {
        return new java.util.ArrayList<>(TYPES.values());
    }
}
