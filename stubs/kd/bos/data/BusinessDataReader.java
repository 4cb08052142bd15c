// Stand-in for the platform: reads whole entity objects by id from their tables: fields, references
// (read in turn, each object once per call) and entry rows (in seq order, with their sub-entries).
// The "cache" reads go to the database each time, so they always see the latest saves.
package kd.bos.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;

public class BusinessDataReader {
    private final Map<String, DynamicObject> read = new HashMap<>();

    public static DynamicObject[] load(Object[] pks, DynamicObjectType type, boolean loadReferenceData) {
        return new BusinessDataReader().read(type, pks);
    }

    public static DynamicObject loadSingle(Object pk, DynamicObjectType type) {
        DynamicObject[] rows = load(new Object[] { pk }, type, true);
        return rows.length == 0 ? null : rows[0];
    }

    /** The objects found, by id, in the order of pks. */
    public static Map<Object, DynamicObject> loadFromCache(Object[] pks, DynamicObjectType type) {
        Map<Object, DynamicObject> map = new LinkedHashMap<>();
        for (DynamicObject row : load(pks, type, true)) {
            map.put(row.getPkValue(), row);
        }
        return map;
    }

    private DynamicObject[] read(DynamicObjectType type, Object[] pks) {
        DynamicSimpleProperty pk = (DynamicSimpleProperty) type.getPrimaryKey();
        List<Object> ids = new ArrayList<>();
        for (Object id : pks) {
            ids.add(DynamicSimpleProperty.convert(pk.getPropertyType(), id instanceof DynamicObject ? ((DynamicObject) id).getPkValue() : id));
        }
        Map<Object, DynamicObject> found = new HashMap<>();
        List<DynamicObject> rows = new ArrayList<>();
        for (Map<String, Object> values : select(type, pk.getAlias(), ids, null)) {
            DynamicObject row = new DynamicObject(type);
            Object id = DynamicSimpleProperty.convert(pk.getPropertyType(), values.get(pk.getAlias()));
            read.put(type.getName() + "#" + id, row);
            found.put(id, row);
            rows.add(row);
            fill(row, type, values);
        }
        readEntries(type, rows);
        List<DynamicObject> result = new ArrayList<>();
        for (Object id : ids) {
            if (found.containsKey(id)) {
                result.add(found.get(id));
            }
        }
        return result.toArray(new DynamicObject[0]);
    }

    private static List<Map<String, Object>> select(DynamicObjectType type, String column, List<Object> ids,
            String order) {
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        SqlBuilder sql = new SqlBuilder().append("SELECT * FROM " + type.getAlias() + " WHERE").appendIn(column, ids);
        if (order != null) {
            sql.append("ORDER BY " + order);
        }
        return DB.query(DBRoute.of(type.getDBRouteKey()), sql, rs -> {
            List<Map<String, Object>> list = new ArrayList<>();
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Map<String, Object> values = new HashMap<>();
                for (int i = 1; i <= n; i++) {
                    values.put(rs.getMetaData().getColumnLabel(i).toLowerCase(), DB.fromDb(rs.getObject(i)));
                }
                list.add(values);
            }
            return list;
        });
    }

    private void fill(DynamicObject row, DynamicObjectType type, Map<String, Object> values) {
        for (DynamicProperty p : type.getProperties()) {
            if (p instanceof EntryProp || p.isDbIgnore()) {
                continue;
            }
            Object v = values.get(p.getAlias().toLowerCase());
            row.set(p, p instanceof BasedataProp ? reference((BasedataProp) p, v) : v);
        }
    }

    private DynamicObject reference(BasedataProp p, Object id) {
        MainEntityType refType = p.getComplexType();
        if (id == null || refType == null || "".equals(id) || "0".equals(id.toString())) {
            return null;
        }
        id = DynamicSimpleProperty.convert(p.getRefIdType(), id);
        DynamicObject row = read.get(refType.getName() + "#" + id);
        if (row == null) {
            DynamicObject[] rows = read(refType, new Object[] { id });
            row = rows.length == 0 ? null : rows[0];
        }
        return row;
    }

    private void readEntries(DynamicObjectType type, List<DynamicObject> parents) {
        if (parents.isEmpty()) {
            return;
        }
        String link = type.getPrimaryKey().getAlias();
        Map<Object, DynamicObject> byId = new HashMap<>();
        for (DynamicObject parent : parents) {
            byId.put(String.valueOf(parent.getPkValue()), parent);
        }
        for (DynamicProperty p : type.getProperties()) {
            if (!(p instanceof EntryProp)) {
                continue;
            }
            DynamicObjectType item = ((EntryProp) p).getItemType();
            String order = (item.getProperty("seq") != null ? item.getProperty("seq").getAlias() + ", " : "")
                    + item.getPrimaryKey().getAlias();
            List<DynamicObject> rows = new ArrayList<>();
            for (Map<String, Object> values : select(item, link, new ArrayList<>(parentIds(parents)), order)) {
                DynamicObject parent = byId.get(String.valueOf(values.get(link.toLowerCase())));
                DynamicObject row = parent.getDynamicObjectCollection(p.getName()).addNew();
                fill(row, item, values);
                rows.add(row);
            }
            readEntries(item, rows);
        }
    }

    private static List<Object> parentIds(List<DynamicObject> parents) {
        List<Object> ids = new ArrayList<>();
        for (DynamicObject parent : parents) {
            ids.add(parent.getPkValue());
        }
        return ids;
    }
}
