// Stand-in for the platform: the metadata store. Design metadata is kept in memory (the host's part
// saves it with save); the runtime metadata is a cache built from it, with the stored terms applied,
// and rebuilt on request. Terms (translations) are rows of the H2 table <designer alias>_Term
// (FPKID, FID, FDATA = JSON map term key -> text, FLOCALEID), one row per metadata id and language.
package kd.bos.metadata.dao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.db.SqlBuilder;
import kd.bos.lang.Lang;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.metadata.entity.EntityMetadata;

public class MetadataDao {
    private static final Map<String, byte[]> DESIGN = new ConcurrentHashMap<>();
    private static final Map<String, IDataEntityType> DESIGNER_TYPES = new ConcurrentHashMap<>();
    private static final Map<String, String> IDS_BY_NUMBER = new ConcurrentHashMap<>();
    private static final Map<String, AbstractMetadata> RUNTIME = new ConcurrentHashMap<>();

    /** Saves design metadata (a copy) with the designer type whose _Term table holds its terms, and builds its runtime metadata. */
    public static void save(AbstractMetadata meta, IDataEntityType designerMetaType) {
        DESIGN.put(meta.getId(), toBytes(meta));
        DESIGNER_TYPES.put(meta.getId(), designerMetaType);
        IDS_BY_NUMBER.put(categoryOf(meta) + ":" + meta.getKey(), meta.getId());
        rebuildRuntimeMetaById(meta.getId());
    }

    /** A fresh copy of the saved design metadata (without terms applied); null when there is none. */
    public static AbstractMetadata loadDesignMeta(String id) {
        byte[] bytes = id == null ? null : DESIGN.get(id);
        return bytes == null ? null : fromBytes(bytes);
    }

    public static String getIdByNumber(String number, MetaCategory category) {
        return IDS_BY_NUMBER.get(category + ":" + number);
    }

    public static Object readRuntimeMeta(String id, MetaCategory category) {
        AbstractMetadata meta = RUNTIME.get(id);
        if (meta == null && DESIGN.containsKey(id)) {
            rebuildRuntimeMetaById(id);
            meta = RUNTIME.get(id);
        }
        return meta;
    }

    public static void rebuildRuntimeMetaById(String id) {
        AbstractMetadata meta = new MetadataReader().readMeta(id, DESIGNER_TYPES.get(id), false, false);
        if (meta != null) {
            RUNTIME.put(id, meta);
        }
    }

    public static void rebuildRuntimeAppMetaById(String id) {
        rebuildRuntimeMetaById(id);
    }

    /** Drops the cached runtime metadata of every application; it is built again when next read. */
    public static void cleanAllPortalAppCache() {
        RUNTIME.values().removeIf(meta -> meta instanceof AppMetadata);
    }

    /** The number of the application that the entity of that number belongs to. */
    public static String getAppNumberByEntityNumber(String entityNumber) {
        AbstractMetadata entity = loadDesignMeta(getIdByNumber(entityNumber, MetaCategory.Entity));
        AbstractMetadata app = entity == null ? null : loadDesignMeta(entity.getBizappId());
        return app == null ? null : app.getKey();
    }

    /**
     * The stored terms of the metadata in that language, term key -> text. With inherited true, the
     * terms of the metadata it extends come first and its own overwrite them.
     */
    public static Map<String, String> loadMetaTermByLang(IDataEntityType designerMetaType, String id, Lang lang, boolean inherited) {
        Map<String, String> terms = new HashMap<>();
        AbstractMetadata meta = loadDesignMeta(id);
        if (inherited && meta != null && StringUtils.isNotBlank(meta.getParentId())) {
            terms.putAll(loadMetaTermByLang(designerMetaType, meta.getParentId(), lang, true));
        }
        SqlBuilder sql = new SqlBuilder();
        sql.append("select fdata from " + designerMetaType.getAlias() + "_Term where fid = ? and flocaleid = ?", id, lang.name());
        DB.query(DBRoute.meta, sql, new ResultSetHandler<Boolean>() {
            @Override
            @SuppressWarnings("unchecked")
            public Boolean handle(ResultSet rs) throws SQLException {
                while (rs.next()) {
                    terms.putAll(SerializationUtils.fromJsonString(rs.getString(1), Map.class));
                }
                return true;
            }
        });
        return terms;
    }

    private static MetaCategory categoryOf(AbstractMetadata meta) {
        if (meta instanceof EntityMetadata) {
            return MetaCategory.Entity;
        }
        return meta instanceof AppMetadata ? MetaCategory.App : MetaCategory.Form;
    }

    private static byte[] toBytes(AbstractMetadata meta) {
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream(); ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(meta);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static AbstractMetadata fromBytes(byte[] bytes) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (AbstractMetadata) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
