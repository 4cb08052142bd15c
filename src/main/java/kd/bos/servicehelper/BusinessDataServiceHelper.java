/*
 * Static facade for reading and creating whole business objects (with references and entries) of a
 * registered entity. The filters pick the rows through the ORM; the objects are then read by primary
 * key through BusinessDataReader. The "FromCache" variants return the same objects keyed by primary
 * key (in the order found); the stand-in platform reads them from the database every time.
 */
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.exception.OrmException;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

/**
 * Only the primary-key paths and newDynamicObject look the entity up in EntityMetadataCache; the
 * filter paths hand the entity name straight to the ORM.
 */
public class BusinessDataServiceHelper {

    /**
     * The shared lookup for newDynamicObject and both primary-key loads, so an unregistered entity
     * name fails with OrmException before any read.
     */
    private static MainEntityType getType(String entityName) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
        if (type == null) {
            throw new OrmException("entity", "entity " + entityName + " is not registered");
        }
        return type;
    }

    /**
     * 创建实体的新数据包（主键为空，保存时生成）
     */
    public static DynamicObject newDynamicObject(String entityName) {
        // The new object comes from the registered type, so its properties, references and entries
        // follow that entity's metadata.
        return (DynamicObject) getType(entityName).createInstance();
    }

    /**
     * 按条件读取完整数据包
     */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        // Passes no order and a limit of -1, where the single-row query below passes 1;
        // selectProperties goes to the ORM unchanged.
        return ORM.create().query(entityName, selectProperties, filters, null, -1).toArray(new DynamicObject[0]);
    }

    /**
     * 按主键读取单个数据包，不存在时抛出异常（调用方以异常判断数据不存在）
     */
    public static DynamicObject loadSingle(Object pk, String entityName) {
        DynamicObject row = BusinessDataReader.loadSingle(pk, getType(entityName));
        // A missing row is an error here, unlike loadSingleFromCache(pk, ...), which returns null.
        // For example, pk 5 of t4_sumbill gives "t4_sumbill: no row with primary key 5".
        if (row == null) {
            throw new KDBizException(String.format("%s: no row with primary key %s", entityName, pk));
        }
        return row;
    }

    /**
     * selectProperties is ignored, so the full object is always read.
     */
    public static DynamicObject loadSingle(Object pk, String entityName, String selectProperties) {
        return loadSingle(pk, entityName);
    }

    /**
     * 按条件读取第一个数据包，无数据时返回null
     */
    public static DynamicObject loadSingle(String entityName, QFilter[] filters) {
        return loadSingle(entityName, null, filters);
    }

    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        // No order is given, so when several rows match, which one comes back as the first is left
        // to the query.
        DynamicObject[] rows = ORM.create().query(entityName, selectProperties, filters, null, 1)
                .toArray(new DynamicObject[0]);
        return rows.length == 0 ? null : rows[0];
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
        return loadFromCache(entityName, null, filters);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties,
            QFilter[] filters) {
        return loadFromCache(entityName, selectProperties, filters, null);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties,
            QFilter[] filters, String orderBy) {
        // LinkedHashMap keeps the query's order. A second row with the same primary key replaces
        // the first but keeps the first one's position.
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (DynamicObject row : ORM.create().query(entityName, selectProperties, filters, orderBy, -1)) {
            result.put(row.getPkValue(), row);
        }
        return result;
    }

    /**
     * 按主键从缓存读取单个数据包，不存在时返回null
     */
    public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
        // Returns null for a missing row; an unregistered entity still throws in getType.
        return BusinessDataReader.loadSingle(pk, getType(entityName));
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName, String selectProperties) {
        return loadSingleFromCache(pk, entityName);
    }

    /**
     * Both filter variants reuse loadSingle's one-row query, so they also return null when nothing
     * matches.
     */
    public static DynamicObject loadSingleFromCache(String entityName, QFilter[] filters) {
        return loadSingle(entityName, null, filters);
    }

    public static DynamicObject loadSingleFromCache(String entityName, String selectProperties, QFilter[] filters) {
        return loadSingle(entityName, selectProperties, filters);
    }
}
