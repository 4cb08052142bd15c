// Stand-in for the platform: the base-data service (use ranges, control strategies, assignment,
// data-permission filters and base-data queries). ServiceFactory returns IBaseDataServiceStandIn,
// which keeps its state in memory; the methods an implementation need not provide throw.
package kd.bos.service;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.basedata.AssignQueryResponse;
import kd.bos.entity.basedata.BaseDataResponse;
import kd.bos.entity.basedata.CancelAssignResult;
import kd.bos.orm.query.QFilter;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.basedata.IBaseDataCtrlPlugin;

public interface IBaseDataService {
    QFilter getBaseDataFilter(String entityID, Long orgID);

    QFilter getBaseDataFilter(String entityId, List<Long> orgIds, boolean isRemoveDup);

    QFilter getLookUpListFilter(String entityId, Long orgId, QFilter customFilter);

    DynamicObject getBaseData(String entityID, Long orgID, String number, String selectFields);

    DynamicObjectCollection queryBaseData(String entityID, Long orgID, QFilter filter, String selectFields);

    String getVerifyOrgPropertyName(String entityType, String operationKey);

    Boolean checkBaseDataCtrl(String entityID);

    void refreshBaseDataUseRange(String entityID, List<Long> orgIDList);

    void handleDisable(String entityID, DynamicObject[] objs);

    void baseDataAssignHandler(DynamicObject dataInfo, Long orgID, Long createorgId);

    void baseDataAddnewHandler(DynamicObject dataInfo, Long createOrgID);

    void baseDataAddnewHandler(DynamicObject[] objs);

    void baseDataOrgChangeHandler(DynamicObject dataInfo);

    void baseDataSubmitHandler(DynamicObject dataInfo, Long createOrgID);

    void baseDataSubmitHandler(DynamicObject[] dynamicObjects);

    void baseDataAuditHandler(DynamicObject dataInfo, Long createOrgID);

    void baseDataAuditHandler(DynamicObject[] dynamicObjects);

    void baseDataCtrlChangeHandler(DynamicObject dataInfo);

    void baseDataCtrlChangeHandler(List<DynamicObject> dataInfo);

    void clearCache(DynamicObject dataInfo);

    void clearCache(DynamicObject[] dynamicObjects);

    void baseDataDeleteHandler(DynamicObject[] dataInfos);

    void baseDataDeleteHandler(DynamicObject dataInfo, Long orgID);

    void orgAddnewHandler(Long orgId);

    void orgAddnewHandler(Long orgViewId, List<Long> orgs);

    void handleManageOrg(DynamicObject dataInfo);

    void saveBaseDataExc(DynamicObject dataInfo, Long dataPk, Long createOrgID, List<Long> orgList);

    boolean isHasAssignData(String entityNumber, Object dataID);

    Boolean isEnableNameVersion(String entityID);

    DynamicObjectCollection queryBaseDataByDate(String entityID, Long orgID, QFilter filter, String selectFields, Date queryDate);

    BaseDataResponse changeCtrlStrategy(String entityId, Set<Long> dataIds, String ctrlStrategy, String appId, Long useOrgId);

    /**
     * Each default method here throws UnsupportedOperationException unless the implementation
     * overrides it. The platform's base-data service carries these operations out instead.
     */
    default QFilter getBaseDataIdInFilter(String entityID, Long orgID) {
        throw unsupported();
    }

    default QFilter getBaseDataFilterNoAudit(String entityID, Long orgId) {
        throw unsupported();
    }

    default QFilter getBaseDataProFilter(String entityID, Long orgID, String property) {
        throw unsupported();
    }

    default DynamicObjectCollection getAllUseOrg(String entityType) {
        throw unsupported();
    }

    default Map<Long, Map<Long, String>> batchAssign(String entityID, List<Long> dataIDs, List<Long> orgIDs) {
        throw unsupported();
    }

    default Map<Long, Map<Long, String>> batchAssign(String entityID, Long assignOrgID, List<Long> dataIDs, List<Long> orgIDs) {
        throw unsupported();
    }

    default boolean handleEnable(String entityID, DynamicObject[] objs) {
        throw unsupported();
    }

    default List<Long> getAssignUseOrgSet(DynamicObject dataInfo, Long orgID, Long createorgId) {
        throw unsupported();
    }

    default DynamicObject getDefaultCtrlStrtgy(String entityID) {
        throw unsupported();
    }

    default DynamicObject getCtrlview(String entityID) {
        throw unsupported();
    }

    default DynamicObject getCtrlStrtgy(DynamicObject dataObj) {
        throw unsupported();
    }

    default boolean handleModify(DynamicObject dataInfo) {
        throw unsupported();
    }

    default List<Long> getAssignDesOrgs(Long srcOrgID, String ctrlType, Long orgViewID) {
        throw unsupported();
    }

    default List<Long> getCreateOrgList(String entity, String appid) {
        throw unsupported();
    }

    default List<Long> getCreateOrgList(String entity) {
        throw unsupported();
    }

    default List<Long> getBdCtrlOrgs(String entity) {
        throw unsupported();
    }

    default String getBdCtrlStrgy(String entity, String createOrg) {
        throw unsupported();
    }

    default Map<String, String> getBdCtrlStrgyBatch(String entity, List<Long> createOrgs) {
        throw unsupported();
    }

    default String getUseOrgFunc(String entity) {
        throw unsupported();
    }

    default String getCtrlStgyViewSchema(String entity) {
        throw unsupported();
    }

    default Boolean chectDuplicate(String entityType, Map<String, String> chectProperties, Long orgID, Long dataID) {
        throw unsupported();
    }

    @SuppressWarnings("rawtypes")
    default Boolean chectDuplicate(String entityType, Long orgID, List numberList) {
        throw unsupported();
    }

    default boolean isAlreadyAssign(String srcNo, Object srcId, Long createOrgId) {
        throw unsupported();
    }

    default Map<Object, DynamicObject> queryBaseDataFromCache(String entityID, Long orgID, QFilter filter, String selectFields) {
        throw unsupported();
    }

    default Boolean isNoneCustomEntity(String entityNumber) {
        throw unsupported();
    }

    default Map<Long, String> batchModifyVerify(String entityID, Long orgID, List<DynamicObject> dataList) {
        throw unsupported();
    }

    default Map<Long, String> batchHandleModify(String entityID, Long orgID, List<DynamicObject[]> dataList) {
        throw unsupported();
    }

    default List<Object[]> getUnInsertExcHistory(String entityID) {
        throw unsupported();
    }

    default void afterSetCtrlUintHandle(String orgViewId, List<String> orgs) {
        throw unsupported();
    }

    default void managePermChange(String entityNumber, List<Long> ids, Long orgId) {
        throw unsupported();
    }

    default String getMasterIdPropName(String entityName) {
        throw unsupported();
    }

    default String getMasterIdFieldName(String entityName) {
        throw unsupported();
    }

    default List<CancelAssignResult> cancelAssign(String entityId, Set<Long> dataIds, Set<Long> orgIds) {
        throw unsupported();
    }

    default List<CancelAssignResult> cancelAssign(String entityId, String appId, Long opOrgId, Set<Long> dataIds, Set<Long> orgIds) {
        throw unsupported();
    }

    default BaseDataResponse assign(String entityId, Long assignOrgId, String appId, Set<Long> dataIds, Set<Long> orgIds) {
        throw unsupported();
    }

    default BaseDataResponse individualize(String entityId, Long useOrgId, String appId, Set<Long> dataIds) {
        throw unsupported();
    }

    default AssignQueryResponse assignQueryByData(List<Long> dataIds, String entity, Long orgId, String appId) {
        throw unsupported();
    }

    default BaseDataResponse changeManageRight(String entityId, Long useOrgId, String appId, Set<Long> dataIds, Long targetOrgId) {
        throw unsupported();
    }

    default void orgSaveHandler(List<Long> orgIds) {
        throw unsupported();
    }

    default UpgradeResult presetCtrlOrgUseRangData(String dbKey, String entity, String tableName, Map<Long, Long> dataOrgMap, boolean isTreeType) {
        throw unsupported();
    }

    default Map<Long, String> executeIndividualizeOnFreeStrategy(String entity, Long useOrgId, String appId, Set<Long> dataIds, IBaseDataCtrlPlugin service) {
        throw unsupported();
    }

    default BaseDataResponse batchAssignOnFreeStrategy(Long assignOrgId, String appId, Set<Long> dataIds, Set<Long> orgIds, String entity) {
        throw unsupported();
    }

    default boolean addCtrlTableColumns(String dbKey, String tableName) {
        throw unsupported();
    }

    default boolean repairNewPropsValue(String entity) {
        throw unsupported();
    }

    default void fillCtrlStrategyFieldAfterCopy(String entity, List<DynamicObject> dataList) {
        throw unsupported();
    }

    default List<Long> getOpAuthOrgIds(String pageId) {
        throw unsupported();
    }

    default QFilter[] getBaseDataFilterWithOrgIds(Long userId, String appId, String entityId, Set<Long> orgIds, boolean isRemoveDup) {
        throw unsupported();
    }

    default List<Long> getHasCtrlQueryPermOrgIds(Long userId, String entityId, String appId) {
        throw unsupported();
    }

    default void forceSynEntryToCustom(String entity, Set<Long> pks, Set<Long> orgIds, boolean allowExtraLines) {
        throw unsupported();
    }

    /** What a method this implementation does not provide throws. */
    static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("not provided by this base-data service implementation");
    }
}
