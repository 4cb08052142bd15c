// Stand-in for the platform: writes entity objects to their tables in one transaction. An object
// without an id gets a new one; its entry rows replace the ones saved before (seq numbered 1, 2...).
package kd.bos.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.property.EntryProp;

public class BusinessDataWriter {

    public static Object[] save(DynamicObjectType type, Object[] dataEntities) {
        try (TXHandle tx = TX.required()) {
            try {
                for (Object entity : dataEntities) {
                    save(type, (DynamicObject) entity, null);
                }
            } catch (RuntimeException e) {
                tx.markRollback();
                throw e;
            }
        }
        return dataEntities;
    }

    private static void save(DynamicObjectType type, DynamicObject row, DynamicObject parent) {
        Object pk = row.getPkValue();
        if (pk == null || "".equals(pk) || pk instanceof Number && ((Number) pk).longValue() == 0) {
            boolean text = type.getPrimaryKey().getPropertyType() == String.class;
            row.setPkValue(text ? DB.genStringId(type.getAlias()) : DB.genLongId(type.getAlias()));
        }
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        if (parent != null) {
            columns.add(parent.getDynamicObjectType().getPrimaryKey().getAlias());
            values.add(parent.getPkValue());
        }
        for (DynamicProperty p : type.getProperties()) {
            if (!(p instanceof EntryProp) && !p.isDbIgnore()) {
                columns.add(p.getAlias());
                values.add(row.get(p));
            }
        }
        String marks = String.join(",", java.util.Collections.nCopies(columns.size(), "?"));
        DB.execute(DBRoute.of(type.getDBRouteKey()), "MERGE INTO " + type.getAlias() + " (" + String.join(",", columns)
                + ") KEY (" + type.getPrimaryKey().getAlias() + ") VALUES (" + marks + ")", values.toArray());
        deleteEntries(type, Arrays.asList(row.getPkValue()));
        for (DynamicProperty p : type.getProperties()) {
            if (p instanceof EntryProp) {
                DynamicObjectType item = ((EntryProp) p).getItemType();
                int seq = 1;
                for (DynamicObject entry : row.getDynamicObjectCollection(p.getName())) {
                    if (item.getProperty("seq") != null) {
                        entry.set("seq", seq++);
                    }
                    save(item, entry, row);
                }
            }
        }
    }

    public static void delete(IDataEntityType type, Object[] pks) {
        DynamicObjectType t = (DynamicObjectType) type;
        if (pks.length == 0) {
            return;
        }
        try (TXHandle tx = TX.required()) {
            deleteEntries(t, Arrays.asList(pks));
            DB.execute(DBRoute.of(t.getDBRouteKey()), new SqlBuilder().append("DELETE FROM " + t.getAlias() + " WHERE")
                    .appendIn(t.getPrimaryKey().getAlias(), pks));
        }
    }

    /** Deletes the entry rows (and their sub-entry rows) of the given parent ids. */
    private static void deleteEntries(DynamicObjectType type, List<Object> parentPks) {
        String link = type.getPrimaryKey().getAlias();
        for (DynamicProperty p : type.getProperties()) {
            if (!(p instanceof EntryProp) || parentPks.isEmpty()) {
                continue;
            }
            DynamicObjectType item = ((EntryProp) p).getItemType();
            DBRoute route = DBRoute.of(item.getDBRouteKey());
            SqlBuilder ids = new SqlBuilder().append("SELECT " + item.getPrimaryKey().getAlias() + " FROM "
                    + item.getAlias() + " WHERE").appendIn(link, parentPks);
            List<Object> childPks = DB.query(route, ids, rs -> {
                List<Object> list = new ArrayList<>();
                while (rs.next()) {
                    list.add(rs.getObject(1));
                }
                return list;
            });
            deleteEntries(item, childPks);
            DB.execute(route, new SqlBuilder().append("DELETE FROM " + item.getAlias() + " WHERE").appendIn(link, parentPks));
        }
    }
}
