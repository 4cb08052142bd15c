/*
 * Repairs multilingual text fields of an entity from their language subtables. repairData resolves
 * the entity's runtime metadata, gathers the matching MuliLangTextField columns grouped by
 * physical table together with each table's primary key column, and passes them to updateData.
 * updateData reads the chosen locale's rows from each table's "_L" subtable and batch-updates the
 * main table through SQL built by generateUpdateSql and getUpdateFieldPart. The main column is
 * filled only where it is null, empty or a single space.
 */
package kd.bos.servicehelper.mulilang;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.inte.api.EnabledLang;
import kd.bos.inte.api.IInteService;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.BillEntity;
import kd.bos.metadata.entity.Entity;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.entity.commonfield.MuliLangTextField;
import kd.bos.service.ServiceFactory;

/**
 * 通用语言数据修复工具类
 * 
 */
public class GLDataServiceHelper {
	private static final Log log = LogFactory.getLog(GLDataServiceHelper.class);

    
    
    /**
     * Returns the number of the first enabled language flagged as default. If there is none, or
     * the service call throws, it falls back to zh_CN.
     */
    public static String getDefaultLocaleId() {
        try {
            IInteService inteService = ServiceFactory.getService(IInteService.class);
            List<EnabledLang> languages= inteService.getEnabledLang();
            for(EnabledLang lang:languages){
                if(lang.getIsDefault()){
                    return lang.getNumber();
                }
            }
        } catch (Exception e) {
            log.error("获取当前环境默认语言失败");
        }
        return Lang.zh_CN.toString();
    }
    
    /**
     * 提供可以指定表、字段修复通用语言数据的方法 注：如果是填写的文本字段，则只处理标记为通用语言的字段
     * 
     * @param entityNumber 实体编码
     * @param fieldKeys 需要修复的字段标识（逻辑字段）
     */
    public static void repairData(String entityNumber, List<String> fieldKeys) {
        // Uses the environment default language and keeps the check on the multilingual flag.
        repairData(entityNumber, fieldKeys, getDefaultLocaleId());
    }

    /**
     * 提供可以指定表、字段修复通用语言数据的方法 注：如果是填写的文本字段，则只处理标记为通用语言的字段
     * 
     * @param entityNumber 实体编码
     * @param fieldKeys 需要修复的字段标识（逻辑字段）
     * @param defaultLocaleId 主数据为空的字段默认从多语言子表取的语言
     */
    public static void repairData(String entityNumber, List<String> fieldKeys, String defaultLocaleId) {

        repairData(entityNumber, fieldKeys, defaultLocaleId, false);
    }

    /**
     * 提供可以指定表、字段修复通用语言数据的方法 注：如果是填写的文本字段，则只处理标记为通用语言的字段
     * 
     * @param entityNumber 实体编码
     * @param fieldKeys 需要修复的字段标识（逻辑字段）
     * @param defaultLocaleId 主数据为空的字段默认从多语言子表取的语言
     * @param ignoreCheckGL
     *            如果ignoreCheckGL 不检查多语言标记，直接根据子表数据修改逻辑类型是 MuliLangTextField 的字段，否则，必须配置多语言标记，才处理
     * @see <p>
     *      注意：
     *      　　因为是通用的方法，所以当表字段的值undefine时，通用修复（即默认填充当前环境默认语言）是有可能出现与真实语言不一致的情况
     *      　　如果有这种情况，需要针对业务场景具体处理，此方法提供必要参数，ignoreCheckGL可忽略是否声明通用语言标签，defaultLocaleId可指定一个默认的通用语言
     *      例：
     *      List<String> fieldList = new ArrayList<>();
     *      fieldList.add("name");
     *      fieldList.add("desc");
     *      GLDataServiceHelper.repairData("fi_taxcalendar", fieldList, "zh_TW", true);
     *      </p>
     */
    public static void repairData(String entityNumber, List<String> fieldKeys, String defaultLocaleId, boolean ignoreCheckGL) {
        // Any exception is logged and rethrown, so callers still see the failure.
        try {
            log.info("修复通用语言数据 : " + entityNumber + "," + SerializationUtils.toJsonString(fieldKeys) + "," + defaultLocaleId
                + "," + ignoreCheckGL);
            // A blank entity number or an empty field list ends the repair without touching the
            // database.
            if (StringUtils.isBlank(entityNumber) || (fieldKeys == null || fieldKeys.isEmpty())) {
                return;
            }
            String entityId = MetadataDao.getIdByNumber(entityNumber, MetaCategory.Entity);
            if(StringUtils.isBlank(entityId)){
                log.error("entity not exists, number is " + entityNumber);
                return ;
            }
            EntityMetadata entityMetadata = (EntityMetadata)MetadataDao.readRuntimeMeta(entityId, MetaCategory.Entity);

            List<Entity<?, ?>> entitys = entityMetadata.getEntitys();

            Map<String, List<String>> fieldMapping = new HashMap<>();
            Map<String, String> tablepkmap = new HashMap<>();
            for (Entity<?, ?> entity : entitys) {
                List<EntityItem<?>> items = entity.getItems();
                for (EntityItem<?> item : items) {
                    // A field qualifies only if it is a MuliLangTextField, its key is in
                    // fieldKeys, and it is flagged isGL unless ignoreCheckGL is true.
                    if (item instanceof MuliLangTextField
                        && (((MuliLangTextField)item).isGL() || ignoreCheckGL)
                        && fieldKeys.contains(item.getKey())) {
                        String tableName = entityMetadata.getFieldByKey(item.getKey()).getTableName(entity);
                        String fieldName = entityMetadata.getFieldByKey(item.getKey()).getFieldName();
                        // Fields without a physical column name are skipped.
                        if(StringUtils.isBlank(fieldName)){
                        	continue;
                        }
                        // The key column comes from the entry or bill entity owning the field. For
                        // any other entity kind it stays null.
                        String pkField = null;
                        if (entity instanceof EntryEntity) {
                            pkField = ((EntryEntity)entity).getEntryPkFieldName();
                        } else if (entity instanceof BillEntity) {
                            pkField = ((BillEntity)entity).getPkFieldName();
                        }

                        // Fields are grouped by table so that each table gets a single query and
                        // update statement, however many entities map to it.
                        if (fieldMapping.get(tableName) == null) {
                            List<String> list = new ArrayList<String>();
                            list.add(fieldName);
                            fieldMapping.put(tableName, list);
                        } else {
                            fieldMapping.get(tableName).add(fieldName);
                        }
                        // Only the first entity seen for a table decides its key column.
                        if (!tablepkmap.containsKey(tableName)) {
                            tablepkmap.put(tableName, pkField);
                        }
                    }
                }
            }
            // The entity's DB route key directs both the subtable query and the updates.
            updateData(entityMetadata.getDBRouteKey(), fieldMapping, tablepkmap, defaultLocaleId);
        } catch (Exception e) {
            log.error("GLDataServiceHelper.repairData err:" + e.getMessage(), e);
            throw e;
        }
    }

    /**
     * 处理更新通用语言字段
     */
    private static void updateData(String dbRoute, Map<String, List<String>> fieldMapping, Map<String, String> tablePkMap, String localeId) {
        // 因语言可以自定义，所以取子表的文本值，tochar处理
        for (Map.Entry<String, List<String>> entry : fieldMapping.entrySet()) {
            String table = entry.getKey();
            // The subtable name is the main table name with "_L" appended, and its rows are
            // filtered by flocaleid.
            String mulangTable = table + "_L";
            List<String> fields = entry.getValue();
            if (fields.isEmpty()) {
                continue;
            }

            // The key column is selected first, so column 0 of each row is the key and columns 1
            // to n follow the order of fields.
            StringBuilder selectField = new StringBuilder(tablePkMap.get(table));
            StringBuilder updateSqlPart = new StringBuilder();
            for (String field : fields) {
                selectField.append(',').append(field).append(" ");
                updateSqlPart.append(field).append(" = ").append(" ? ").append(" , ");
            }

            int fieldsize = fields.size();

            String sql = String.format("select %s from %s where flocaleid = ?", selectField.toString(), mulangTable);
            // One UPDATE per table is reused for every row, with three placeholders per field and
            // the key last.
            String updateSql = generateUpdateSql(table, fields, tablePkMap.get(table));
            // 重置多语言数据
            try (DataSet ds = DB.queryDataSet("", DBRoute.of(dbRoute), sql, new SqlParameter(":flocaleid", Types.VARCHAR, localeId))) {
                List<Object[]> paramsList = new ArrayList<>(10);
                while (ds.hasNext()) {
                    Row row = ds.next();
                    Object pkId = row.get(0);
                    // Each field's value fills its three CASE placeholders. For example, with 2
                    // fields there are 7 parameters: v1,v1,v1,v2,v2,v2,pk.
                    int paramsize = fieldsize * 3 + 1;
                    Object[] paras = new Object[paramsize];
                    int i = 0;
                    for (int j = 0; j < fieldsize; j++) {
                        Object v = row.get(j + 1);
                        paras[i++] = v;
                        paras[i++] = v;
                        paras[i++] = v;
                    }
                    paras[paramsize - 1] = pkId;
                    paramsList.add(paras);
                    // Updates are sent in batches of 1000 rows, and the remainder is flushed after
                    // the loop.
                    if (paramsList.size() == 1000) {
                        DB.executeBatch(DBRoute.of(dbRoute), updateSql, paramsList);
                        paramsList.clear();
                    }
                }
                if (!paramsList.isEmpty()) {
                    DB.executeBatch(DBRoute.of(dbRoute), updateSql, paramsList);
                    paramsList.clear();
                }
            }
        }
    }

    /**
     * Builds one SET clause: a null, '' or ' ' column takes the bound value, and any other value
     * is kept as TO_CHAR of itself.
     */
    private static String getUpdateFieldPart(String field) {
        return String.format(" %s = CASE WHEN %s is null THEN ? WHEN %s = '' THEN ? WHEN %s = ' ' THEN ? ELSE %s END ", field, field, field,
            field, "TO_CHAR(" + field + ")");

    }

    /**
     * An empty field list yields an empty string, though updateData skips such tables beforehand.
     */
    private static String generateUpdateSql(String tableName, List<String> fields, String pkFieldName) {
        if (fields.isEmpty()) {
            return "";
        }
        StringBuilder sqlBuild = new StringBuilder();
        sqlBuild.append(String.format(" update %s set ", tableName));
        for (int i = 0; i < fields.size(); i++) {
            sqlBuild.append(getUpdateFieldPart(fields.get(i))).append(" , ");
        }
        String sql = sqlBuild.toString();
        // Cutting at one before the last comma also drops the space before it, removing the
        // trailing " , " separator.
        sql = sql.substring(0, sql.lastIndexOf(',') - 1);
        // The key placeholder comes last, which is why updateData puts pkId in the final parameter
        // slot.
        return sql + " where " + pkFieldName + " = ? ";
    }


}
