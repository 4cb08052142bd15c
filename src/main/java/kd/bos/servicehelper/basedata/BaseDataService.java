/*
 * Implements IBaseDataService as a thin delegate. The query-style methods (data-permission
 * filters, lookup filters, base-data queries, control checks, name-version checks and
 * control-strategy changes) forward their arguments unchanged to the static methods of
 * BaseDataServiceHelper and return the results as they are. The handler, assignment, organization
 * and cache-clearing overrides have empty bodies in this class, and isHasAssignData always returns
 * false. The only logic of its own is clearBaseDataFilterCache, which removes one
 * entity-and-organization entry from two caches.
 */
package kd.bos.servicehelper.basedata;

import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.basedata.cache.BaseDataCtrlCache;
import kd.bos.basedata.cache.BaseDataCtrlCacheMrg;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.basedata.BaseDataResponse;
import kd.bos.orm.query.QFilter;
import kd.bos.service.IBaseDataService;
import kd.sdk.annotation.SdkPublic;

/**
 * <h1>基础资料服务，提供了获取按基础资料类型的数据权限过滤等服务</h1>
 * <h2>请使用BaseDataServiceHelper静态工具类完成此功能</h2>
 * @see kd.bos.servicehelper.basedata.BaseDataServiceHelper
 */
@SdkPublic
public class BaseDataService implements IBaseDataService {

    @Override
    public QFilter getBaseDataFilter(String entityID, Long orgID) {
        return BaseDataServiceHelper.getBaseDataFilter(entityID,orgID);
    }

    @Override
    public QFilter getBaseDataFilter(String entityId, List<Long> orgIds, boolean isRemoveDup) {
        // isRemoveDup is passed on unchanged; any deduplication of organization ids happens in
        // BaseDataServiceHelper.
        return BaseDataServiceHelper.getBaseDataFilter(entityId,orgIds,isRemoveDup);
    }

    @Override
    public QFilter getLookUpListFilter(String entityId, Long orgId, QFilter customFilter) {
        // customFilter goes to the helper together with the entity and organization, and the
        // combined lookup-list filter comes back from there.
        return BaseDataServiceHelper.getLookUpListFilter(entityId,orgId,customFilter);
    }

    @Override
    @Deprecated
    public DynamicObject getBaseData(String entityID, Long orgID, String number, String selectFields) {
        // Still present because the interface declares it; the lookup by number runs entirely in
        // BaseDataServiceHelper.
        return BaseDataServiceHelper.getBaseData(entityID,orgID,number,selectFields);
    }

    @Override
    public DynamicObjectCollection queryBaseData(String entityID, Long orgID, QFilter filter, String selectFields) {
        return BaseDataServiceHelper.queryBaseData(entityID,orgID,filter,selectFields);
    }

    @Override
    public String getVerifyOrgPropertyName(String entityType, String operationKey) {
        return BaseDataServiceHelper.getVerifyOrgPropertyName(entityType,operationKey);
    }

    @Override
    public Boolean checkBaseDataCtrl(String entityID) {
        // Returns a boxed Boolean exactly as the helper produces it, so callers should not
        // auto-unbox it without checking.
        return BaseDataServiceHelper.checkBaseDataCtrl(entityID);
    }

    @Override
    public void refreshBaseDataUseRange(String entityID, List<Long> orgIDList) {
    }

    @Override
    public void handleDisable(String entityID, DynamicObject[] objs) {
    }

    @Override
    public void baseDataAssignHandler(DynamicObject dataInfo, Long orgID, Long createorgId) {
    }

    @Override
    public void baseDataAddnewHandler(DynamicObject dataInfo, Long createOrgID) {
    }

    @Override
    public void baseDataAddnewHandler(DynamicObject[] objs) {
    }

    @Override
    public void baseDataOrgChangeHandler(DynamicObject dataInfo) {
    }

    @Override
    public void baseDataSubmitHandler(DynamicObject dataInfo, Long createOrgID) {
    }

    @Override
    public void baseDataSubmitHandler(DynamicObject[] dynamicObjects) {
    }

    @Override
    public void baseDataAuditHandler(DynamicObject dataInfo, Long createOrgID) {
    }

    @Override
    public void baseDataAuditHandler(DynamicObject[] dynamicObjects) {
    }

    @Override
    public void baseDataCtrlChangeHandler(DynamicObject dataInfo) {
    }

    @Override
    public void baseDataCtrlChangeHandler(List<DynamicObject> dataInfo) {
    }

    @Override
    public void clearCache(DynamicObject dataInfo) {
    }

    @Override
    public void clearCache(DynamicObject[] dynamicObjects) {
    }

    @Override
    public void baseDataDeleteHandler(DynamicObject[] dataInfos) {
    }

    @Override
    public void baseDataDeleteHandler(DynamicObject dataInfo, Long orgID) {
    }
    @Override
    public void orgAddnewHandler(Long orgId) {
    }

    @Override
    public void orgAddnewHandler(Long orgViewId, List<Long> orgs) {
    }

    @Override
    public void handleManageOrg(DynamicObject dataInfo) {
    }

    @Override
    public void saveBaseDataExc(DynamicObject dataInfo, Long dataPk, Long createOrgID, List<Long> orgList) {
    }

    @Override
    public boolean isHasAssignData(String entityNumber, Object dataID) {
        return false;
    }

    /**
     * This is not an interface override, so it is reached only through a BaseDataService
     * reference, not through IBaseDataService.
     */
    public void clearBaseDataFilterCache(String entityType, Long orgID){
        String type = BaseDataCtrlCacheMrg.getType4BaseDataFilter();
        // The key is the plain string concatenation of type and organization, for example
        // "bd_material" and 100 give "bd_material100". A null orgID gives "bd_materialnull", so
        // callers must build cache keys the same way for entries to match.
        String key = entityType + orgID;
        // The filter cache is cleared first under the type name that BaseDataCtrlCacheMrg uses for
        // base-data filters, then the use-range entry for the same type and organization.
        BaseDataCtrlCacheMrg.clearCache(type, key);
        BaseDataCtrlCache.clearBaseDataUseRange(entityType, orgID);
    }

    @Override
    public Boolean isEnableNameVersion(String entityID) {
        return BaseDataServiceHelper.isEnableNameVersion(entityID);
    }

    @Override
    public DynamicObjectCollection queryBaseDataByDate(String entityID, Long orgID, QFilter filter, String selectFields, Date queryDate) {
        // queryDate is passed unchanged to the helper, which chooses the base-data values in
        // effect at that date.
        return BaseDataServiceHelper.queryBaseDataByDate(entityID,orgID,filter,selectFields,queryDate);
    }

    @Override
    public BaseDataResponse changeCtrlStrategy(String entityId, Set<Long> dataIds, String ctrlStrategy, String appId, Long useOrgId) {
        // Returns the helper's BaseDataResponse as it is; any validation of ctrlStrategy or appId
        // happens in the helper.
        return BaseDataServiceHelper.changeCtrlStrategy(entityId,dataIds,ctrlStrategy,appId,useOrgId);
    }
}
