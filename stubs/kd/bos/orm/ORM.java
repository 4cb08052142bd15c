// Stand-in for the platform: the object-relational mapper over the stand-in database. Entity queries
// are turned into SQL by EntitySql; plain queries give DataSets whose fields are the selected names,
// typed queries give whole objects read by BusinessDataReader. Each DataSet query leaves a trace
// span "ORM"/"queryDataSet" tagged with its algoKey.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.exception.OrmException;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.Distinctable;
import kd.bos.orm.query.QFilter;

public class ORM {
    private final Map<String, IDataEntityType> types = new HashMap<>();

    public static ORM create() {
        return new ORM();
    }

    /** Makes this ORM read entityName as the given type instead of the registered one. */
    public void setDataEntityType(String entityName, IDataEntityType type) {
        types.put(entityName, type);
    }

    private DynamicObjectType typeOf(String entityName) {
        IDataEntityType type = types.get(entityName);
        if (type == null) {
            type = EntityMetadataCache.getDataEntityType(entityName);
        }
        if (!(type instanceof DynamicObjectType)) {
            throw new OrmException("entity", "entity " + entityName + " is not registered");
        }
        return (DynamicObjectType) type;
    }

    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters) {
        return queryDataSet(algoKey, entityName, selectFields, filters, null, -1);
    }

    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBys) {
        return queryDataSet(algoKey, entityName, selectFields, filters, orderBys, -1);
    }

    /** The selected fields of the matching rows (at most top of them when top > 0). */
    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBys, int top) {
        DynamicObjectType type = typeOf(entityName);
        try (EntityTraceSpan span = EntityTracer.create("ORM", "queryDataSet")) {
            span.addTag("algoKey", algoKey);
        }
        EntitySql q = new EntitySql(type);
        q.select(selectFields);
        String sql = "SELECT " + q.selectList();
        String tail = q.where(filters) + q.orderBy(orderBys) + (top > 0 ? " LIMIT " + top : "");
        DataSet rows = DB.queryDataSet(algoKey, DBRoute.of(type.getDBRouteKey()), sql + q.from() + tail,
                q.params.toArray());
        List<Object[]> values = new ArrayList<>();
        for (Row row : rows) {
            Object[] v = new Object[q.names.size()];
            for (int i = 0; i < v.length; i++) {
                v[i] = DynamicSimpleProperty.convert(q.types.get(i), row.get(i));
            }
            values.add(v);
        }
        return new PlainDataSet(q.names.toArray(new String[0]), values, q.types);
    }

    /** The rows of a DataSet as objects of a type whose properties are the DataSet's fields. */
    public DynamicObjectCollection toPlainDynamicObjectCollection(DataSet ds) {
        String[] fields = ds.getFieldNames();
        DynamicObjectType type = new DynamicObjectType("plain");
        for (int i = 0; i < fields.length; i++) {
            Class<?> t = ds instanceof PlainDataSet ? ((PlainDataSet) ds).types.get(i) : null;
            type.registerProperty(new DynamicSimpleProperty(fields[i], null, t == null ? Object.class : t));
        }
        DynamicObjectCollection result = new DynamicObjectCollection(type, null);
        for (Row row : ds) {
            DynamicObject obj = new DynamicObject(type);
            for (int i = 0; i < fields.length; i++) {
                obj.set(fields[i], row.get(i));
            }
            result.add(obj);
        }
        return result;
    }

    public DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return query(entityName, selectFields, filters, null, -1);
    }

    /** Whole objects (with references and entries) of the matching rows, in order. */
    public DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters,
            String orderBys, int top) {
        // The selectFields argument is not used here: whole objects are loaded by their primary
        // keys, unlike the platform's query, which reads the fields named in selectFields.
        DynamicObjectType type = typeOf(entityName);
        Object[] pks = queryPrimaryKeys(type, filters, orderBys, top);
        DynamicObject[] rows = BusinessDataReader.load(pks, type, true);
        DynamicObjectCollection result = new DynamicObjectCollection(type, null);
        java.util.Collections.addAll(result, rows);
        return result;
    }

    /** The ids of the matching rows, each once, in order (at most top of them when top > 0). */
    public Object[] queryPrimaryKeys(DynamicObjectType type, QFilter[] filters, String orderBys, int top) {
        EntitySql q = new EntitySql(type);
        String tail = q.where(filters) + q.orderBy(orderBys);
        String sql = "SELECT " + q.pkColumn() + q.from() + tail;
        Set<Object> pks = DB.query(DBRoute.of(type.getDBRouteKey()), sql, q.params.toArray(), rs -> {
            Set<Object> ids = new LinkedHashSet<>();
            while (rs.next() && (top <= 0 || ids.size() < top)) {
                ids.add(rs.getObject(1));
            }
            return ids;
        });
        return pks.toArray();
    }

    public int count(String algoKey, String entityName, String selectFields, QFilter[] filters,
            Distinctable distinct) {
        DynamicObjectType type = typeOf(entityName);
        EntitySql q = new EntitySql(type);
        q.select(selectFields);
        String inner = "SELECT " + (distinct != null && distinct.isDistinct() ? "DISTINCT " : "") + q.selectList();
        String tail = q.where(filters);
        String sql = "SELECT COUNT(*) FROM (" + inner + q.from() + tail + ") c";
        return DB.query(DBRoute.of(type.getDBRouteKey()), sql, q.params.toArray(),
                rs -> rs.next() ? rs.getInt(1) : 0);
    }

    public boolean exists(String entityName, Object pk) {
        DynamicObjectType type = typeOf(entityName);
        Object id = DynamicSimpleProperty.convert(((DynamicSimpleProperty) type.getPrimaryKey()).getPropertyType(), pk);
        return exists(type, new QFilter[] { new QFilter(type.getPrimaryKey().getName(), "=", id) });
    }

    public boolean exists(String entityName, QFilter[] filters) {
        return exists(typeOf(entityName), filters);
    }

    private boolean exists(DynamicObjectType type, QFilter[] filters) {
        EntitySql q = new EntitySql(type);
        String tail = q.where(filters);
        return DB.query(DBRoute.of(type.getDBRouteKey()), "SELECT 1" + q.from() + tail + " LIMIT 1",
                q.params.toArray(), rs -> rs.next());
    }

    /** A DataSet that also knows the value type of each field. */
    static class PlainDataSet extends DataSet {
        final List<Class<?>> types;

        PlainDataSet(String[] fields, List<Object[]> rows, List<Class<?>> types) {
            super(fields, rows);
            this.types = types;
        }
    }
}
