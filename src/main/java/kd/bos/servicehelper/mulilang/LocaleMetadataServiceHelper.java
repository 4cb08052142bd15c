/*
 * Reads a metadata object's localizable terms and either returns them as text for one language or
 * rewrites the stored overrides for one language. Every query goes through the private
 * two-argument queryLocaleMetaRes, which builds a list of key-to-ILocaleValue maps from the
 * metadata. The public lookups flatten that list, and the search variants keep only entries whose
 * text contains a search term, using a Comparator as a match test where a result above zero means
 * a match. applyTermRes merges edits into the stored term map, drops blank edits and values equal
 * to the parent metadata's, replaces the stored row for that language, then rebuilds runtime
 * metadata.
 */
package kd.bos.servicehelper.mulilang;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.SqlParameter;
import kd.bos.dataentity.entity.ILocaleValue;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.DcBinder;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.lang.Lang;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.dao.MetadataReader;
import kd.bos.metadata.devportal.AppLangItemBuilder;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.metadata.devportal.DesignAppMeta;
import kd.bos.metadata.domainmodel.DomainModelBinder;
import kd.bos.metadata.domainmodel.DomainModelType;
import kd.bos.metadata.entity.DesignEntityMeta;
import kd.bos.metadata.form.DesignFormMeta;
import kd.bos.metadata.lang.IResIdGenner;
import kd.bos.metadata.lang.LangItemBuilder;
import kd.bos.metadata.lang.ResBundleBuildContext;
import kd.bos.metadata.lang.TermItemBuilder;

/**
 * 用于国际化词条补录时查询和更新
 *
 */
public class LocaleMetadataServiceHelper {

    /**
     * 批量查询元数据全量词条
     * @param designerMetaType
     * @param id
     * @return 返回资源项区分
     */
    private static List<Map<String, ILocaleValue<?>>> queryLocaleMetaRes(IDataEntityType designerMetaType,
                                                                             String id) {
        // The metadata is read by id and type; the domain model type it names selects the binder
        // the builders use.
        MetadataReader reader = new MetadataReader();
        AbstractMetadata meta = reader.readMeta(id, designerMetaType, false, false);
        DomainModelType domainModel= DomainModelType.getDomainModelType(meta.getModelType(), false);

        // App metadata is built with AppLangItemBuilder and a resource-id generator that only
        // delegates to the interface's default genResId; all other metadata goes through
        // TermItemBuilder.
        if (meta instanceof AppMetadata) {
            LangItemBuilder builder = new AppLangItemBuilder(new DomainModelBinder(domainModel));
            builder.setResIdGenner(new IResIdGenner() {
                @Override
                public String genResId(ResBundleBuildContext context, String propId) {
					return IResIdGenner.super.genResId(context, propId);
                }
            });
            // builderResouces must run before getLocaleItemValues, which returns what that call
            // collected.
            builder.builderResouces(meta, null);
            return builder.getLocaleItemValues();
        }
        else {
            TermItemBuilder builder = new TermItemBuilder(new DomainModelBinder(domainModel));
            builder.builderResouces(meta);
            return builder.getLocaleItemValues();
        }
    }

    /**
     * 元数据词条查询-查询字段全量词条
     * @param designerMetaType
     * @param id
     * @param lang
     * @return
     */
    public static Map<String, String> queryLocaleMetaRes(IDataEntityType designerMetaType, String id, Lang lang) {
        // All rows are flattened into one map, so a key that appears in more than one row keeps
        // the value of the last row visited.
        Map<String, String> result = new HashMap<>();
        List<Map<String, ILocaleValue<?>>> allRes = queryLocaleMetaRes(designerMetaType, id);
        String localeId = lang.toString();
        for (Map<String, ILocaleValue<?>> row : allRes) {
            for (Map.Entry<String, ILocaleValue<?>> data : row.entrySet()) {
                ILocaleValue<?> localeValue = data.getValue();
                // Entries with no locale value are left out; entries whose text for the language
                // is blank are kept with an empty string, so a key being present does not mean a
                // translation exists.
                if (null != localeValue) {
                    result.put(data.getKey(), StringUtils.isBlank(localeValue.getItem(localeId)) ? "" : localeValue.getItem(localeId).toString());
                }
            }
        }
        return result;
    }

    /**
     * 元数据词条查询-模糊查询匹配词条
     * @param designerMetaType
     * @param id
     * @param value
     * @param lang
     * @return
     */
    public static Map<String, String> queryMatchLocaleMetaRes(IDataEntityType designerMetaType, String id,
            String value, Lang lang) {
        // The comparator is a match test, not an ordering: it returns 1 when the locale text
        // contains the search value and 0 otherwise. For example, text "Sales Order" with value
        // "Order" gives 1 and is kept, while value "order" gives 0, since contains is
        // case-sensitive.
        return queryLocaleMetaRes(designerMetaType, id, lang.toString(), value, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // The left argument always comes from String.valueOf in this class and so is never
                // null; a null search value therefore yields 0 and matches nothing.
                if (o1 == null && o2 == null) {
                    return 1;
                }
                if (o1 == null || o2 == null) {
                    return 0;
                }
                return o1.contains(o2) ? 1 : 0;
            }
        });
    }

    /**
     * 批量元数据词条查询-模糊查询匹配词条
     * @param designerMetaType
     * @param ids
     * @param terms
     * @param lang
     * @return
     */
    public static Map<String, Map<String, String>> batchQueryMatchLocaleMetaRes(IDataEntityType designerMetaType,
            List<String> ids, List<String> terms, Lang lang) {
        Map<String, Map<String, String>> result = new HashMap<>();
        for (String id : ids) {
            // Each id reads and builds its metadata separately; ids with no matching term are left
            // out of the result rather than mapped to an empty map.
            Map<String, String> subMap = queryMatchLocaleMetaRes(designerMetaType, id, terms, lang);
            if(subMap != null && subMap.size() > 0) {
                result.put(id, subMap);
            }
        }
        return result;
    }

    /**
     * 元数据词条查询-模糊查询匹配词条
     * @param designerMetaType
     * @param id
     * @param values
     * @param lang
     * @return
     */
    public static Map<String, String> queryMatchLocaleMetaRes(IDataEntityType designerMetaType, String id,
            List<String> values, Lang lang) {
        return queryLocaleMetaRes(designerMetaType, id, lang.toString(), values, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if (o1 == null && o2 == null) {
                    return 1;
                }
                if (o1 == null || o2 == null) {
                    return 0;
                }
                return o1.contains(o2) ? 1 : 0;
            }
        });
    }

    /**
     * 元数据词条查询
     * @param designerMetaType
     * @param id
     * @param localeId
     * @param matchValues
     * @param func
     * @return
     */
    private static Map<String, String> queryLocaleMetaRes(IDataEntityType designerMetaType, String id,
            String localeId, List<String> matchValues, Comparator<String> func) {
        Map<String, String> result = new HashMap<>();
        List<Map<String, ILocaleValue<?>>> allRes = queryLocaleMetaRes(designerMetaType, id);
        for (Map<String, ILocaleValue<?>> row : allRes) {
            for (Map.Entry<String, ILocaleValue<?>> data : row.entrySet()) {
                if (data.getValue() == null || data.getValue().getItem(localeId) == null) {
                    continue;
                }
                // The first matching search value wins and the loop stops, so each key is stored
                // once; the stored value is the locale text, not the search value that matched.
                // With an empty values list nothing matches and the result is empty.
                for (String matchValue : matchValues) {
                    if(func.compare(String.valueOf(data.getValue().getItem(localeId)), matchValue) > 0) {
                        result.put(data.getKey(), String.valueOf(data.getValue().getItem(localeId)));
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 元数据词条查询
     * @param designerMetaType
     * @param id
     * @param localeId
     * @param matchValue
     * @param func
     * @return
     */
    private static Map<String, String> queryLocaleMetaRes(IDataEntityType designerMetaType, String id,
            String localeId, String matchValue, Comparator<String> func) {
        Map<String, String> result = new HashMap<>();
        List<Map<String, ILocaleValue<?>>> allRes = queryLocaleMetaRes(designerMetaType, id);
        for (Map<String, ILocaleValue<?>> row : allRes) {
            for (Map.Entry<String, ILocaleValue<?>> data : row.entrySet()) {
                if (data.getValue() == null || data.getValue().getItem(localeId) == null) {
                    continue;
                }
                // Unlike the list variant, there is a single search value, and every key whose
                // text contains it is collected.
                if(func.compare(String.valueOf(data.getValue().getItem(localeId)), matchValue) > 0) {
                    result.put(data.getKey(), String.valueOf(data.getValue().getItem(localeId)));
                }
            }
        }
        return result;
    }

    /**
     * Removes from currentData every key whose value equals the parent's value for that key,
     * leaving only real overrides. For example, parent {a=X, b=Y} and current {a=X, b=Z, c=W}
     * leave current {b=Z, c=W}. Does nothing when either map is null or the parent is empty.
     */
    private static void buildDiffRes(Map<String, String> parent, Map<String, String> currentData) {

        if (parent == null || currentData == null || parent.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> row : parent.entrySet()) {
            if (StringUtils.equals(row.getValue(), currentData.get(row.getKey()))) {
                currentData.remove(row.getKey());
            }
        }
    }

    /**
     * 更新资源项
     * @param designerMetaType
     * @param id 元数据ID
     * @param localeId 语言ID
     * @param resMap 更新资源项
     */
    public static void applyTermRes(IDataEntityType designerMetaType, String id, String localeId, Map<String, String> resMap) {
        // Keys given a blank value are collected so they can be removed after the merge; a blank
        // edit drops the override for that key instead of storing it as blank.
        List<String> restoreKeys = new ArrayList<>();
        for (Map.Entry<String, String> row : resMap.entrySet()) {
            if (StringUtils.isBlank(row.getValue())) {
                restoreKeys.add(row.getKey());
            }
        }

        MetadataReader reader = new MetadataReader();
        AbstractMetadata meta = reader.readMeta(id, designerMetaType, false, false);
        String parentId = meta.getParentId();
        Map<String, String> parentRes = null;
        // Parent terms are loaded only when the metadata has a parent id; without one, parentRes
        // stays null and nothing is removed as a duplicate of a parent value.
        if (StringUtils.isNotBlank(parentId)) {
            parentRes = MetadataDao.loadMetaTermByLang(designerMetaType, parentId, Lang.from(localeId), true);
        }
        // The stored terms for this language are the base, and edits in resMap overwrite them key
        // by key.
        Map<String, String> data = MetadataDao.loadMetaTermByLang(designerMetaType, id, Lang.from(localeId), false);
        data.putAll(resMap);
        // Order matters: removal runs after putAll so that both the blank edit and any previously
        // stored value for that key are gone, and the parent comparison runs last so only values
        // that differ from the parent are written.
        restoreRes(data, restoreKeys);
        buildDiffRes(parentRes, data);
        DcBinder binder = new DcBinder(){
            @Override
            public IDataEntityType tryBindToType(String typeName,
                    Map<String, String> params) {
                return OrmUtils.getDataEntityType(Map.class);
            }
        };
        binder.setLCId(localeId);

        // The table name is the type's alias plus "_Term". All term rows for this id and language
        // are deleted before the single replacement row is inserted, so each id and language ends
        // up with one row holding the whole map as JSON.
        String deleteSql = "delete from "+designerMetaType.getAlias()+"_Term where fid = ? and flocaleid = ?";
        Object[] parameters = new Object[] { new SqlParameter(":fid", Types.NVARCHAR, id),
                new SqlParameter(":flocaleid", Types.NVARCHAR, localeId) };
        SqlBuilder sbBuilder = new SqlBuilder();
        sbBuilder.append(deleteSql, parameters);
        DB.execute(DBRoute.meta, sbBuilder);

        String pkId = DB.genStringId(designerMetaType.getAlias()+"_Term");
        String strSQL = "INSERT INTO "+designerMetaType.getAlias()+"_Term(FPKID,FID,FDATA,FLOCALEID) VALUES (?, ?, ?,?)  ";
        SqlParameter[] params = new SqlParameter[] {
                new SqlParameter(":fpkid", Types.NCHAR, pkId),
                new SqlParameter(":fid", Types.NCHAR, id),
                new SqlParameter(":fdata", Types.NCLOB, SerializationUtils.toJsonString(data)),
                new SqlParameter(":flocaleid", Types.NCHAR, localeId)};
        DB.execute(DBRoute.meta, strSQL, params);
        // A fresh instance of the designer type decides what is rebuilt. App metadata also clears
        // the portal app cache, form and entity metadata are rebuilt by id, and any other type has
        // its terms written with no rebuild.
        Object type = designerMetaType.createInstance();

        if (type instanceof DesignAppMeta) {
            MetadataDao.rebuildRuntimeAppMetaById(id);
            MetadataDao.cleanAllPortalAppCache();
        }
        else if (type instanceof DesignFormMeta) {
            MetadataDao.rebuildRuntimeMetaById(id);
        }
        else if (type instanceof DesignEntityMeta) {
            MetadataDao.rebuildRuntimeMetaById(id);
        }
    }
    
    /**
     * Removes the given keys from resData in place; a null or empty key list leaves it unchanged.
     */
    private static void restoreRes(Map<String, String> resData, List<String> restoreKeys) {
        if (restoreKeys == null || restoreKeys.isEmpty()) {
            return;
        }
        for (String key : restoreKeys) {
            resData.remove(key);
        }
    }
}
