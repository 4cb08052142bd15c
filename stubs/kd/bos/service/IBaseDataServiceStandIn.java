// Stand-in for the platform: the base-data service. It keeps in memory, per entity and data id, the
// creating (managing) organisation, control strategy, status, enabled flag, assigned and
// individualised use organisations and use exceptions; the lifecycle handlers write that state and
// the filters, assignment and queries answer from it. Default and per-organisation control
// strategies are the rows of bd_bddefctrlstrtgy and bd_bdctrlstrtgy; base-data rows are read
// through the ORM. Usable data ids per entity and organisation are cached in BaseDataCtrlCache.
package kd.bos.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.basedata.cache.BaseDataCtrlCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.basedata.AssignQueryResponse;
import kd.bos.entity.basedata.BaseDataResponse;
import kd.bos.entity.basedata.CancelAssignResult;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.basedata.IBaseDataCtrlPlugin;

public class IBaseDataServiceStandIn implements IBaseDataService {
    private static final String DEF_STRATEGY = "bd_bddefctrlstrtgy";
    private static final String ORG_STRATEGY = "bd_bdctrlstrtgy";
    private static final String GLOBAL_SHARE = "5";

    /** The service's record of one base-data row. */
    private static final class Data {
        final Long id;
        Long createOrg;
        String strategy;
        String number;
        String status = "A";
        Date auditTime;
        boolean enabled = true;
        final Set<Long> useOrgs = new LinkedHashSet<>();
        final Set<Long> individual = new LinkedHashSet<>();
        final Set<Long> excluded = new LinkedHashSet<>();

        Data(Long id) {
            this.id = id;
        }
    }

    /**
     * Unlike the platform's service, which keeps control strategies, use ranges, assignments and
     * exceptions in database tables, this stub keeps them only in these maps. They start empty and
     * are lost when the process ends. A data row is known only after an add-new, submit, audit,
     * assign-handler or preset call has registered it.
     */
    private final Map<String, Map<Long, Data>> datas = new ConcurrentHashMap<>();
    private final Map<Long, Set<Long>> viewOrgs = new ConcurrentHashMap<>();
    private final Map<String, List<Long>> pageOrgs = new ConcurrentHashMap<>();
    private final Map<String, Set<Long>> queryPermOrgs = new ConcurrentHashMap<>();

    // ---- the host's part puts its state in with these

    /** Organisations the page was opened with operation rights for. */
    public void setOpAuthOrgIds(String pageId, List<Long> orgIds) {
        pageOrgs.put(pageId, new ArrayList<>(orgIds));
    }

    /** Organisations in which the user may query the entity's controlled data. */
    public void setCtrlQueryPermOrgIds(Long userId, String entityId, Collection<Long> orgIds) {
        queryPermOrgs.put(userId + "|" + entityId, new LinkedHashSet<>(orgIds));
    }

    // ---- state

    private Map<Long, Data> of(String entity) {
        return datas.computeIfAbsent(entity, e -> new ConcurrentHashMap<>());
    }

    private static String entityOf(DynamicObject obj) {
        return obj.getDataEntityType().getName();
    }

    private static Long idOf(Object v) {
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        return v == null || "".equals(v) ? null : Long.valueOf(v.toString());
    }

    private static Long orgOf(DynamicObject obj) {
        return obj.containsProperty("createorg") ? idOf(obj.get("createorg")) : null;
    }

    private Data find(DynamicObject obj) {
        return of(entityOf(obj)).get(idOf(obj.getPkValue()));
    }

    private Data register(DynamicObject obj, Long createOrg) {
        String entity = entityOf(obj);
        Data d = of(entity).computeIfAbsent(idOf(obj.getPkValue()), Data::new);
        d.createOrg = createOrg != null ? createOrg : orgOf(obj);
        d.strategy = obj.containsProperty("ctrlstrategy") && obj.getString("ctrlstrategy") != null
                ? obj.getString("ctrlstrategy") : getBdCtrlStrgy(entity, String.valueOf(d.createOrg));
        d.number = obj.containsProperty("number") ? obj.getString("number") : null;
        changed(entity);
        return d;
    }

    private static void changed(String entity) {
        BaseDataCtrlCache.clearBaseDataUseRange(entity);
    }

    private static boolean isFree(Data d) {
        return "2".equals(d.strategy) || "4".equals(d.strategy);
    }

    /** Data ids the organisation may use: its own, assigned to it or shared globally, enabled and not excepted. */
    private Set<Long> usable(String entity, Long orgId) {
        Set<Long> ids = BaseDataCtrlCache.getBaseDataUseRange(entity, orgId);
        if (ids == null) {
            ids = new LinkedHashSet<>();
            for (Data d : of(entity).values()) {
                boolean mine = orgId != null && (orgId.equals(d.createOrg) || d.useOrgs.contains(orgId));
                if (d.enabled && !d.excluded.contains(orgId) && (mine || GLOBAL_SHARE.equals(d.strategy))) {
                    ids.add(d.id);
                }
            }
            BaseDataCtrlCache.updateBaseDataUseRange(entity, orgId, ids);
        }
        return ids;
    }

    private Set<Long> audited(String entity, Collection<Long> ids, Date at) {
        Set<Long> result = new LinkedHashSet<>();
        for (Long id : ids) {
            Data d = of(entity).get(id);
            if ("C".equals(d.status) && (at == null || !d.auditTime.after(at))) {
                result.add(id);
            }
        }
        return result;
    }

    private DynamicObject defaultStrategy(String entity) {
        DynamicObjectCollection rows = ORM.create().query(DEF_STRATEGY, "id,basedataid,ctrlstrategy,ctrlview,plugin,useorgfunc,nameversion,masteridprop",
                new QFilter[] { new QFilter("basedataid", "=", entity) });
        return rows.isEmpty() ? null : rows.get(0);
    }

    private DynamicObjectCollection orgStrategies(String entity, QFilter orgFilter) {
        QFilter f = new QFilter("basedataid", "=", entity);
        return ORM.create().query(ORG_STRATEGY, "id,basedataid,createorg,ctrlstrategy",
                orgFilter == null ? f.toArray() : new QFilter[] { f, orgFilter }, "id", -1);
    }

    // ---- filters

    @Override
    public QFilter getBaseDataFilter(String entityID, Long orgID) {
        return new QFilter("id", "in", audited(entityID, usable(entityID, orgID), null));
    }

    @Override
    public QFilter getBaseDataFilter(String entityId, List<Long> orgIds, boolean isRemoveDup) {
        Set<Long> ids = new LinkedHashSet<>();
        for (Long org : orgIds) {
            ids.addAll(audited(entityId, usable(entityId, org), null));
        }
        if (isRemoveDup) {
            Set<String> numbers = new HashSet<>();
            ids.removeIf(id -> {
                String n = of(entityId).get(id).number;
                return n != null && !numbers.add(n);
            });
        }
        return new QFilter("id", "in", ids);
    }

    @Override
    public QFilter getLookUpListFilter(String entityId, Long orgId, QFilter customFilter) {
        QFilter f = getBaseDataFilter(entityId, orgId);
        return customFilter == null ? f : f.and(customFilter);
    }

    @Override
    public QFilter getBaseDataIdInFilter(String entityID, Long orgID) {
        return new QFilter("id", "in", usable(entityID, orgID));
    }

    @Override
    public QFilter getBaseDataFilterNoAudit(String entityID, Long orgId) {
        return getBaseDataIdInFilter(entityID, orgId);
    }

    @Override
    public QFilter getBaseDataProFilter(String entityID, Long orgID, String property) {
        Set<Long> orgs = new LinkedHashSet<>();
        for (Long id : usable(entityID, orgID)) {
            orgs.add(of(entityID).get(id).createOrg);
        }
        return new QFilter(property, "in", orgs);
    }

    @Override
    public QFilter[] getBaseDataFilterWithOrgIds(Long userId, String appId, String entityId, Set<Long> orgIds, boolean isRemoveDup) {
        List<Long> orgs = new ArrayList<>(orgIds);
        orgs.retainAll(getHasCtrlQueryPermOrgIds(userId, entityId, appId));
        return new QFilter[] { getBaseDataFilter(entityId, orgs, isRemoveDup) };
    }

    @Override
    public List<Long> getHasCtrlQueryPermOrgIds(Long userId, String entityId, String appId) {
        // Only what setCtrlQueryPermOrgIds stored decides the answer here, and appId is ignored;
        // any other user and entity pair gives an empty list. The platform works these
        // organisations out from the user's permissions.
        return new ArrayList<>(queryPermOrgs.getOrDefault(userId + "|" + entityId, Collections.<Long>emptySet()));
    }

    @Override
    public List<Long> getOpAuthOrgIds(String pageId) {
        // A page that setOpAuthOrgIds never named gives an empty list in this stub. The platform
        // works the organisations out from the permissions the page was opened with.
        return new ArrayList<>(pageOrgs.getOrDefault(pageId, Collections.<Long>emptyList()));
    }

    @Override
    public String getVerifyOrgPropertyName(String entityType, String operationKey) {
        return Boolean.TRUE.equals(checkBaseDataCtrl(entityType)) ? "createorg" : null;
    }

    @Override
    public DynamicObjectCollection getAllUseOrg(String entityType) {
        DynamicObjectType type = new DynamicObjectType("bd_useorg");
        type.registerProperty(new DynamicSimpleProperty("dataid", "fdataid", Long.class));
        type.registerProperty(new DynamicSimpleProperty("useorg", "fuseorgid", Long.class));
        DynamicObjectCollection rows = new DynamicObjectCollection(type, null);
        for (Data d : of(entityType).values()) {
            for (Long org : d.useOrgs) {
                DynamicObject row = rows.addNew();
                row.set("dataid", d.id);
                row.set("useorg", org);
            }
        }
        return rows;
    }

    // ---- queries

    @Override
    public DynamicObject getBaseData(String entityID, Long orgID, String number, String selectFields) {
        DynamicObjectCollection rows = queryBaseData(entityID, orgID, new QFilter("number", "=", number), selectFields);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public DynamicObjectCollection queryBaseData(String entityID, Long orgID, QFilter filter, String selectFields) {
        return queryBaseDataByDate(entityID, orgID, filter, selectFields, null);
    }

    @Override
    public DynamicObjectCollection queryBaseDataByDate(String entityID, Long orgID, QFilter filter, String selectFields, Date queryDate) {
        QFilter f = new QFilter("id", "in", audited(entityID, usable(entityID, orgID), queryDate));
        return ORM.create().query(entityID, selectFields, filter == null ? f.toArray() : new QFilter[] { f, filter });
    }

    @Override
    public Map<Object, DynamicObject> queryBaseDataFromCache(String entityID, Long orgID, QFilter filter, String selectFields) {
        Map<Object, DynamicObject> map = new LinkedHashMap<>();
        for (DynamicObject row : queryBaseData(entityID, orgID, filter, selectFields)) {
            map.put(row.get("id"), row);
        }
        return map;
    }

    // ---- control strategies and entity settings

    @Override
    public Boolean checkBaseDataCtrl(String entityID) {
        return defaultStrategy(entityID) != null;
    }

    @Override
    public Boolean isEnableNameVersion(String entityID) {
        DynamicObject def = defaultStrategy(entityID);
        return def != null && def.getBoolean("nameversion");
    }

    @Override
    public Boolean isNoneCustomEntity(String entityNumber) {
        DynamicObject def = defaultStrategy(entityNumber);
        return def == null || def.getString("plugin") == null || def.getString("plugin").isEmpty();
    }

    @Override
    public DynamicObject getDefaultCtrlStrtgy(String entityID) {
        return defaultStrategy(entityID);
    }

    @Override
    public DynamicObject getCtrlview(String entityID) {
        DynamicObject def = defaultStrategy(entityID);
        return def == null ? null : def.getDynamicObject("ctrlview");
    }

    @Override
    public DynamicObject getCtrlStrtgy(DynamicObject dataObj) {
        DynamicObjectCollection rows = orgStrategies(entityOf(dataObj), new QFilter("createorg", "=", orgOf(dataObj)));
        return rows.isEmpty() ? defaultStrategy(entityOf(dataObj)) : rows.get(0);
    }

    @Override
    public String getBdCtrlStrgy(String entity, String createOrg) {
        DynamicObjectCollection rows = orgStrategies(entity, new QFilter("createorg", "=", Long.valueOf(createOrg)));
        if (!rows.isEmpty()) {
            return rows.get(0).getString("ctrlstrategy");
        }
        DynamicObject def = defaultStrategy(entity);
        return def == null ? null : def.getString("ctrlstrategy");
    }

    @Override
    public Map<String, String> getBdCtrlStrgyBatch(String entity, List<Long> createOrgs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Long org : createOrgs) {
            map.put(String.valueOf(org), getBdCtrlStrgy(entity, String.valueOf(org)));
        }
        return map;
    }

    @Override
    public List<Long> getBdCtrlOrgs(String entity) {
        Set<Long> orgs = new LinkedHashSet<>();
        for (DynamicObject row : orgStrategies(entity, null)) {
            orgs.add(row.getLong("createorg"));
        }
        return new ArrayList<>(orgs);
    }

    @Override
    public List<Long> getCreateOrgList(String entity, String appid) {
        return getBdCtrlOrgs(entity);
    }

    @Override
    public List<Long> getCreateOrgList(String entity) {
        Set<Long> orgs = new LinkedHashSet<>();
        for (Data d : of(entity).values()) {
            orgs.add(d.createOrg);
        }
        return new ArrayList<>(orgs);
    }

    @Override
    public String getUseOrgFunc(String entity) {
        DynamicObject def = defaultStrategy(entity);
        return def == null ? null : def.getString("useorgfunc");
    }

    @Override
    public String getCtrlStgyViewSchema(String entity) {
        DynamicObject def = defaultStrategy(entity);
        return def == null || def.get("ctrlview") == null ? null : String.valueOf(idOf(def.get("ctrlview")));
    }

    @Override
    public String getMasterIdPropName(String entityName) {
        DynamicObject def = defaultStrategy(entityName);
        return def == null ? null : def.getString("masteridprop");
    }

    @Override
    public String getMasterIdFieldName(String entityName) {
        String prop = getMasterIdPropName(entityName);
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
        return prop == null || type == null || type.getProperty(prop) == null ? null : type.getProperty(prop).getAlias();
    }

    @Override
    public BaseDataResponse changeCtrlStrategy(String entityId, Set<Long> dataIds, String ctrlStrategy, String appId, Long useOrgId) {
        BaseDataResponse r = new BaseDataResponse();
        for (Long id : dataIds) {
            Data d = of(entityId).get(id);
            if (d == null || !useOrgId.equals(d.createOrg)) {
                r.getErrorInfo().put(id, "not managed by organisation " + useOrgId);
            } else if (ctrlStrategy == null || !ctrlStrategy.matches("[1-7]")) {
                r.getErrorInfo().put(id, "unknown control strategy " + ctrlStrategy);
            } else {
                d.strategy = ctrlStrategy;
            }
        }
        changed(entityId);
        return r;
    }

    @Override
    public void fillCtrlStrategyFieldAfterCopy(String entity, List<DynamicObject> dataList) {
        for (DynamicObject obj : dataList) {
            obj.set("ctrlstrategy", getBdCtrlStrgy(entity, String.valueOf(orgOf(obj))));
        }
    }

    @Override
    public boolean repairNewPropsValue(String entity) {
        boolean repaired = false;
        for (Data d : of(entity).values()) {
            if (d.strategy == null) {
                d.strategy = getBdCtrlStrgy(entity, String.valueOf(d.createOrg));
                repaired = true;
            }
        }
        return repaired;
    }

    /** Adds the control columns (creating organisation, control strategy) the table lacks. */
    @Override
    public boolean addCtrlTableColumns(String dbKey, String tableName) {
        int before = columnCount(dbKey, tableName);
        DB.execute(DBRoute.of(dbKey), "ALTER TABLE " + tableName + " ADD COLUMN IF NOT EXISTS fcreateorgid BIGINT");
        DB.execute(DBRoute.of(dbKey), "ALTER TABLE " + tableName + " ADD COLUMN IF NOT EXISTS fctrlstrategy VARCHAR(10)");
        return columnCount(dbKey, tableName) > before;
    }

    private static int columnCount(String dbKey, String tableName) {
        return DB.query(DBRoute.of(dbKey), "SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS WHERE UPPER(TABLE_NAME) = ?",
                new Object[] { tableName.toUpperCase() }, rs -> rs.next() ? rs.getInt(1) : 0);
    }

    @Override
    public UpgradeResult presetCtrlOrgUseRangData(String dbKey, String entity, String tableName, Map<Long, Long> dataOrgMap, boolean isTreeType) {
        for (Map.Entry<Long, Long> e : dataOrgMap.entrySet()) {
            Data d = of(entity).computeIfAbsent(e.getKey(), Data::new);
            d.createOrg = e.getValue();
            d.strategy = getBdCtrlStrgy(entity, String.valueOf(d.createOrg));
        }
        changed(entity);
        return new UpgradeResult(true);
    }

    // ---- lifecycle handlers

    @Override
    public void refreshBaseDataUseRange(String entityID, List<Long> orgIDList) {
        for (Long org : orgIDList) {
            BaseDataCtrlCache.clearBaseDataUseRange(entityID, org);
        }
    }

    @Override
    public void handleDisable(String entityID, DynamicObject[] objs) {
        for (DynamicObject obj : objs) {
            Data d = of(entityID).get(idOf(obj.getPkValue()));
            if (d != null) {
                d.enabled = false;
            }
        }
        changed(entityID);
    }

    @Override
    public boolean handleEnable(String entityID, DynamicObject[] objs) {
        boolean all = true;
        for (DynamicObject obj : objs) {
            Data d = of(entityID).get(idOf(obj.getPkValue()));
            all &= d != null;
            if (d != null) {
                d.enabled = true;
            }
        }
        changed(entityID);
        return all;
    }

    @Override
    public boolean handleModify(DynamicObject dataInfo) {
        Data d = find(dataInfo);
        if (d != null && dataInfo.containsProperty("number")) {
            d.number = dataInfo.getString("number");
        }
        return d != null;
    }

    @Override
    public void baseDataAssignHandler(DynamicObject dataInfo, Long orgID, Long createorgId) {
        Data d = find(dataInfo);
        if (d == null) {
            d = register(dataInfo, createorgId);
        }
        d.useOrgs.add(orgID);
        changed(entityOf(dataInfo));
    }

    @Override
    public void baseDataAddnewHandler(DynamicObject dataInfo, Long createOrgID) {
        register(dataInfo, createOrgID);
    }

    @Override
    public void baseDataAddnewHandler(DynamicObject[] objs) {
        for (DynamicObject obj : objs) {
            register(obj, null);
        }
    }

    @Override
    public void baseDataOrgChangeHandler(DynamicObject dataInfo) {
        Data d = find(dataInfo);
        if (d != null) {
            d.createOrg = orgOf(dataInfo);
            changed(entityOf(dataInfo));
        }
    }

    @Override
    public void handleManageOrg(DynamicObject dataInfo) {
        baseDataOrgChangeHandler(dataInfo);
    }

    private void status(DynamicObject obj, Long createOrgID, String status) {
        Data d = find(obj);
        if (d == null) {
            d = register(obj, createOrgID);
        }
        d.status = status;
        d.auditTime = "C".equals(status) ? new Date() : null;
        changed(entityOf(obj));
    }

    @Override
    public void baseDataSubmitHandler(DynamicObject dataInfo, Long createOrgID) {
        status(dataInfo, createOrgID, "B");
    }

    @Override
    public void baseDataSubmitHandler(DynamicObject[] dynamicObjects) {
        for (DynamicObject obj : dynamicObjects) {
            status(obj, null, "B");
        }
    }

    @Override
    public void baseDataAuditHandler(DynamicObject dataInfo, Long createOrgID) {
        status(dataInfo, createOrgID, "C");
    }

    @Override
    public void baseDataAuditHandler(DynamicObject[] dynamicObjects) {
        for (DynamicObject obj : dynamicObjects) {
            status(obj, null, "C");
        }
    }

    @Override
    public void baseDataCtrlChangeHandler(DynamicObject dataInfo) {
        Data d = find(dataInfo);
        if (d != null) {
            d.strategy = dataInfo.getString("ctrlstrategy");
            changed(entityOf(dataInfo));
        }
    }

    @Override
    public void baseDataCtrlChangeHandler(List<DynamicObject> dataInfo) {
        for (DynamicObject obj : dataInfo) {
            baseDataCtrlChangeHandler(obj);
        }
    }

    @Override
    public void clearCache(DynamicObject dataInfo) {
        changed(entityOf(dataInfo));
    }

    @Override
    public void clearCache(DynamicObject[] dynamicObjects) {
        for (DynamicObject obj : dynamicObjects) {
            changed(entityOf(obj));
        }
    }

    @Override
    public void baseDataDeleteHandler(DynamicObject[] dataInfos) {
        for (DynamicObject obj : dataInfos) {
            of(entityOf(obj)).remove(idOf(obj.getPkValue()));
            changed(entityOf(obj));
        }
    }

    @Override
    public void baseDataDeleteHandler(DynamicObject dataInfo, Long orgID) {
        Data d = find(dataInfo);
        if (d != null) {
            d.useOrgs.remove(orgID);
            d.individual.remove(orgID);
            changed(entityOf(dataInfo));
        }
    }

    @Override
    public void saveBaseDataExc(DynamicObject dataInfo, Long dataPk, Long createOrgID, List<Long> orgList) {
        Data d = of(entityOf(dataInfo)).get(dataPk);
        if (d != null) {
            d.excluded.addAll(orgList);
            changed(entityOf(dataInfo));
        }
    }

    @Override
    public List<Object[]> getUnInsertExcHistory(String entityID) {
        List<Object[]> rows = new ArrayList<>();
        for (Data d : of(entityID).values()) {
            for (Long org : d.excluded) {
                rows.add(new Object[] { d.id, org });
            }
        }
        return rows;
    }

    // ---- organisations

    @Override
    public void orgAddnewHandler(Long orgId) {
        orgAddnewHandler(0L, Collections.singletonList(orgId));
    }

    @Override
    public void orgAddnewHandler(Long orgViewId, List<Long> orgs) {
        viewOrgs.computeIfAbsent(orgViewId, v -> new LinkedHashSet<>()).addAll(orgs);
    }

    @Override
    public void orgSaveHandler(List<Long> orgIds) {
        orgAddnewHandler(0L, orgIds);
        for (String entity : datas.keySet()) {
            refreshBaseDataUseRange(entity, orgIds);
        }
    }

    @Override
    public void afterSetCtrlUintHandle(String orgViewId, List<String> orgs) {
        List<Long> ids = new ArrayList<>();
        for (String org : orgs) {
            ids.add(Long.valueOf(org));
        }
        orgAddnewHandler(Long.valueOf(orgViewId), ids);
    }

    /** Organisations of the view the source may assign to; shared data needs no assignment. */
    @Override
    public List<Long> getAssignDesOrgs(Long srcOrgID, String ctrlType, Long orgViewID) {
        List<Long> orgs = new ArrayList<>();
        if ("D".equals(ctrlType)) {
            orgs.addAll(viewOrgs.getOrDefault(orgViewID, Collections.<Long>emptySet()));
            orgs.remove(srcOrgID);
        }
        return orgs;
    }

    // ---- assignment

    private String assignOne(String entity, Long assignOrg, Long id, Long org, boolean freeOnly) {
        Data d = of(entity).get(id);
        if (d == null) {
            return "no such data";
        } else if (assignOrg != null && !assignOrg.equals(d.createOrg)) {
            return "not managed by organisation " + assignOrg;
        } else if (freeOnly && !isFree(d)) {
            return "not under a free strategy";
        } else if (org.equals(d.createOrg) || !d.useOrgs.add(org)) {
            return "already usable by organisation " + org;
        }
        return null;
    }

    private Map<Long, Map<Long, String>> assignAll(String entity, Long assignOrg, Collection<Long> ids, Collection<Long> orgs, boolean freeOnly) {
        Map<Long, Map<Long, String>> errors = new LinkedHashMap<>();
        for (Long id : ids) {
            for (Long org : orgs) {
                String error = assignOne(entity, assignOrg, id, org, freeOnly);
                if (error != null) {
                    errors.computeIfAbsent(id, k -> new LinkedHashMap<>()).put(org, error);
                }
            }
        }
        changed(entity);
        return errors;
    }

    private static BaseDataResponse response(Map<Long, Map<Long, String>> errors) {
        BaseDataResponse r = new BaseDataResponse();
        for (Map.Entry<Long, Map<Long, String>> e : errors.entrySet()) {
            r.getErrorInfo().put(e.getKey(), String.join("; ", e.getValue().values()));
        }
        return r;
    }

    @Override
    public Map<Long, Map<Long, String>> batchAssign(String entityID, List<Long> dataIDs, List<Long> orgIDs) {
        return assignAll(entityID, null, dataIDs, orgIDs, false);
    }

    @Override
    public Map<Long, Map<Long, String>> batchAssign(String entityID, Long assignOrgID, List<Long> dataIDs, List<Long> orgIDs) {
        return assignAll(entityID, assignOrgID, dataIDs, orgIDs, false);
    }

    @Override
    public BaseDataResponse assign(String entityId, Long assignOrgId, String appId, Set<Long> dataIds, Set<Long> orgIds) {
        return response(assignAll(entityId, assignOrgId, dataIds, orgIds, false));
    }

    @Override
    public BaseDataResponse batchAssignOnFreeStrategy(Long assignOrgId, String appId, Set<Long> dataIds, Set<Long> orgIds, String entity) {
        return response(assignAll(entity, assignOrgId, dataIds, orgIds, true));
    }

    @Override
    public List<Long> getAssignUseOrgSet(DynamicObject dataInfo, Long orgID, Long createorgId) {
        Data d = find(dataInfo);
        return d == null ? new ArrayList<>() : new ArrayList<>(d.useOrgs);
    }

    @Override
    public boolean isHasAssignData(String entityNumber, Object dataID) {
        Data d = of(entityNumber).get(idOf(dataID));
        return d != null && !d.useOrgs.isEmpty();
    }

    @Override
    public boolean isAlreadyAssign(String srcNo, Object srcId, Long createOrgId) {
        Data d = of(srcNo).get(idOf(srcId));
        return d != null && d.useOrgs.contains(createOrgId);
    }

    @Override
    public AssignQueryResponse assignQueryByData(List<Long> dataIds, String entity, Long orgId, String appId) {
        AssignQueryResponse r = new AssignQueryResponse();
        for (Long id : dataIds) {
            Data d = of(entity).get(id);
            if (d != null && orgId.equals(d.createOrg)) {
                r.getAssignedOrgs().put(id, new LinkedHashSet<>(d.useOrgs));
            }
        }
        return r;
    }

    @Override
    public List<CancelAssignResult> cancelAssign(String entityId, Set<Long> dataIds, Set<Long> orgIds) {
        return cancelAssign(entityId, null, null, dataIds, orgIds);
    }

    @Override
    public List<CancelAssignResult> cancelAssign(String entityId, String appId, Long opOrgId, Set<Long> dataIds, Set<Long> orgIds) {
        List<CancelAssignResult> results = new ArrayList<>();
        for (Long id : dataIds) {
            Data d = of(entityId).get(id);
            for (Long org : orgIds) {
                String error = null;
                if (d == null || opOrgId != null && !opOrgId.equals(d.createOrg)) {
                    error = "not managed by organisation " + opOrgId;
                } else if (!d.useOrgs.remove(org)) {
                    error = "not assigned to organisation " + org;
                } else {
                    d.individual.remove(org);
                }
                results.add(new CancelAssignResult(error));
            }
        }
        changed(entityId);
        return results;
    }

    private Map<Long, String> individualizeAll(String entity, Long useOrgId, Set<Long> dataIds, boolean freeOnly) {
        Map<Long, String> errors = new LinkedHashMap<>();
        for (Long id : dataIds) {
            Data d = of(entity).get(id);
            if (d == null || !d.useOrgs.contains(useOrgId)) {
                errors.put(id, "not assigned to organisation " + useOrgId);
            } else if (freeOnly && !isFree(d)) {
                errors.put(id, "not under a free strategy");
            } else if (!d.individual.add(useOrgId)) {
                errors.put(id, "already individualised at organisation " + useOrgId);
            }
        }
        return errors;
    }

    @Override
    public BaseDataResponse individualize(String entityId, Long useOrgId, String appId, Set<Long> dataIds) {
        BaseDataResponse r = new BaseDataResponse();
        r.getErrorInfo().putAll(individualizeAll(entityId, useOrgId, dataIds, false));
        return r;
    }

    @Override
    public Map<Long, String> executeIndividualizeOnFreeStrategy(String entity, Long useOrgId, String appId, Set<Long> dataIds, IBaseDataCtrlPlugin service) {
        return individualizeAll(entity, useOrgId, dataIds, true);
    }

    /** Individualised copies at the organisations go back to the managing organisation's data. */
    @Override
    public void forceSynEntryToCustom(String entity, Set<Long> pks, Set<Long> orgIds, boolean allowExtraLines) {
        // allowExtraLines is ignored and no entry rows are copied here; the stub only drops the
        // organisations' individualised marks. The platform writes the managing organisation's
        // entries into the individualised data.
        for (Long pk : pks) {
            Data d = of(entity).get(pk);
            if (d != null) {
                d.individual.removeAll(orgIds);
            }
        }
    }

    @Override
    public BaseDataResponse changeManageRight(String entityId, Long useOrgId, String appId, Set<Long> dataIds, Long targetOrgId) {
        BaseDataResponse r = new BaseDataResponse();
        for (Long id : dataIds) {
            Data d = of(entityId).get(id);
            if (d == null || !useOrgId.equals(d.createOrg)) {
                r.getErrorInfo().put(id, "not managed by organisation " + useOrgId);
            } else {
                d.useOrgs.add(d.createOrg);
                d.useOrgs.remove(targetOrgId);
                d.createOrg = targetOrgId;
            }
        }
        changed(entityId);
        return r;
    }

    @Override
    public void managePermChange(String entityNumber, List<Long> ids, Long orgId) {
        for (Long id : ids) {
            Data d = of(entityNumber).get(id);
            if (d != null) {
                d.createOrg = orgId;
            }
        }
        changed(entityNumber);
    }

    // ---- modification checks

    @Override
    public Boolean chectDuplicate(String entityType, Map<String, String> chectProperties, Long orgID, Long dataID) {
        String number = chectProperties.get("number");
        for (Long id : usable(entityType, orgID)) {
            if (!id.equals(dataID) && number != null && number.equals(of(entityType).get(id).number)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Boolean chectDuplicate(String entityType, Long orgID, List numberList) {
        for (Object number : numberList) {
            if (chectDuplicate(entityType, Collections.singletonMap("number", String.valueOf(number)), orgID, null)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Map<Long, String> batchModifyVerify(String entityID, Long orgID, List<DynamicObject> dataList) {
        Map<Long, String> errors = new LinkedHashMap<>();
        for (DynamicObject obj : dataList) {
            Data d = find(obj);
            if (d == null || !orgID.equals(d.createOrg)) {
                errors.put(idOf(obj.getPkValue()), "not managed by organisation " + orgID);
            }
        }
        return errors;
    }

    @Override
    public Map<Long, String> batchHandleModify(String entityID, Long orgID, List<DynamicObject[]> dataList) {
        Map<Long, String> errors = new LinkedHashMap<>();
        for (DynamicObject[] objs : dataList) {
            Map<Long, String> e = batchModifyVerify(entityID, orgID, Arrays.asList(objs));
            errors.putAll(e);
            for (DynamicObject obj : objs) {
                if (!e.containsKey(idOf(obj.getPkValue()))) {
                    handleModify(obj);
                }
            }
        }
        return errors;
    }
}
