/*
 * Provides the document delete services. The static delete by keys is the single path that writes
 * data. It counts the call, checks the key count, runs the metadata-table protection check,
 * deletes through BusinessDataWriter and then charges the elapsed time. The filter-based overloads
 * first query the primary keys that match the filters, then pass them to that same path and record
 * the entity name through RecordSaveFormServiceHelper. The deleteOperate overloads do not write
 * directly; they run a named operation through OperationServiceHelper, and when pks is null they
 * return an empty OperationResult instead.
 */
package kd.bos.servicehelper.operation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.exception.OrmException;
import kd.bos.dataentity.limiter.IRateLimiter;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.script.annotations.KSMethod;
import kd.bos.script.annotations.KSObject;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkService;

/**
 * 单据删除服务
 */
@KSObject
@SdkService(name ="单据删除服务")
public class DeleteServiceHelper  {
	
	private static final Log log = LogFactory.getLog(DeleteServiceHelper.class);

	private static final int defMaxDeleteSize = 10000000;
	/**
	 * Sets the upper bound for the top argument of the three-argument filter delete; the valid
	 * range is 1 to 10000.
	 */
	private static final int deleteTopLimit = 10000;
	
	/**
	 * 删除单据
	 *
	 * @param type 实体类型
	 * @param pks 主键数组
	 */
	public static void delete(IDataEntityType type, Object[] pks) {
        if (log.isDebugEnabled()) {
            // Only the first 100 keys are logged. For example, 250 keys log indexes 0 to 99, which
            // keeps debug lines short for large batches.
            if (pks != null && pks.length > 100) {
                //打印前100个pk
                log.debug(String.format("delete %s, ids: %s", type, Arrays.toString(Arrays.copyOfRange(pks, 0, 100))));
            } else {
                log.debug(String.format("delete %s, ids: %s", type, Arrays.toString(pks)));
            }
        }

        // The call is counted before any other check, so even a request that is later rejected
        // uses up one call from the thread's budget.
        long beginTime = BusinessDMLLimiter.checkDeleteCallTimes();
        // A null or empty key array skips the size check. It still reaches inspect, which returns
        // early for it, and then the writer.
        if (pks != null && pks.length > 0) {
            BusinessDMLLimiter.checkDeleteSize(pks.length);
        }
        DataDeletionInspector.inspect(type, pks);
        BusinessDataWriter.delete(type, pks);
        // The time budget is charged only after the writer returns normally; if an earlier step
        // throws, this line is not reached.
        BusinessDMLLimiter.checkDmlTimeout(beginTime);
	}

	/**
	 * 删除
	 * @param operationKey 操作key
	 * @param entityName 实体
	 * @param pks 主键集合
	 */
	@SdkInternal
	public OperationResult deleteOperate(
			String operationKey, String entityName, Object[] pks) {
		return deleteOperate(operationKey, entityName, pks, OperateOption.create());
	}
	/**
	 * 删除
	 * @param operationKey 操作key
	 * @param entityName 实体名称
	 * @param pks 主键集合
	 * @param option 操作参数
	 */
	public OperationResult deleteOperate(
			String operationKey, String entityName, Object[] pks, OperateOption option) {
		// A null pks returns a new, empty OperationResult without running the operation. An empty
		// array is still passed to executeOperate.
		if (pks != null) {
			return OperationServiceHelper.executeOperate(operationKey, entityName, pks, option);
		}
		return new OperationResult();
	}

	/**
	 * 传入过滤条件删除，删除数量受删除服务数据量限制
	 *
	 * @param entityName 实体编号
	 * @param qFilters 查询条件， 数组形式，正常用法应指定实体主键查询条件。
	 * @return 删除数量
	 * 
	 * @deprecated 建议使用此方法 <code>DeleteServiceHelper#delete(String,QFilter[],int)</code>
	 */
	@KSMethod
	@Deprecated
	public static int delete(String entityName, QFilter[] qFilters) {
	    // The filters are not validated here, so null or empty filters query every row of the
	    // entity, bounded only by the delete limiter.
	    IDataEntityType dt = EntityMetadataCache.getDataEntityType(entityName);
        String pkProperty = dt.getPrimaryKey().getName();
        
        IRateLimiter limiter = BusinessDMLLimiter.getDeleteLimiter();
        
        int size = 0;
        try (DataSet ds = QueryServiceHelper.queryDataSet(
                "DeleteServiceHelper." + entityName, 
                entityName, 
                pkProperty, 
                qFilters, null)) {
            Set<Object> pks = new HashSet<>();
            
            Iterator<Row> iter = ds.iterator();
            while (iter.hasNext()) {
                // size counts rows as they are read, while the HashSet drops duplicate keys, so
                // the returned count can be larger than the number of distinct keys deleted.
                pks.add(iter.next().get(0));
                ++size;
                // Acquiring one unit per row makes the delete size limit fail during the scan,
                // before any row is deleted.
                limiter.acquire(1);
            }

            // The delete runs inside the try block, so the dataset is still open while the rows
            // are removed.
            delete(dt, pks.toArray());
        }
        RecordSaveFormServiceHelper.recordSaveFormToCache(entityName);
        return size;
	}
	
    /**
     * 传入过滤条件，最大删除数量10000，超过最大则返回错误
     *
     * @param entityName 实体编号
     * @param qFilters 查询条件，数组形式，正常用法应指定实体主键查询条件
     * @param top 需要删除的数量
     * @return 删除数量
     */
    @KSMethod
    public static int delete(String entityName, QFilter[] qFilters, int top) {
        // The bounds are exclusive at 0 and inclusive at 10000. For example, top 0 or 10001
        // throws, while top 10000 is accepted.
        if (top <= 0 || top > deleteTopLimit) {
            throw new OrmException("DeleteServiceHelper.delete", ResManager
                    .loadKDString("top参数值%s超出限制(0,10000]。", "DeleteServiceHelper_2", "bos-servicehelper", top));
        }
        // Unlike the deprecated overload, a null or empty filter array is rejected, so this
        // overload cannot delete every row of the entity.
        if (qFilters == null || qFilters.length <= 0) {
            throw new OrmException("DeleteServiceHelper.delete",
                    ResManager.loadKDString("删除条件不能为空。", "DeleteServiceHelper_1", "bos-servicehelper"));
        }

        IDataEntityType dt = EntityMetadataCache.getDataEntityType(entityName);
        String pkProperty = dt.getPrimaryKey().getName();

        int size = 0;
        // 需要删除的主键
        Set<Object> pks = new HashSet<>();

        // The query fetches at most top rows, and the dataset is closed before the delete runs. No
        // per-row limiter is used here because top is already capped at 10000.
        try (DataSet ds = QueryServiceHelper.queryDataSet("DeleteServiceHelper." + entityName, entityName,
                pkProperty, qFilters, null, top)) {
            Iterator<Row> iter = ds.iterator();
            while (iter.hasNext()) {
                pks.add(iter.next().get(0));
                ++size;
            }
        }
        // Routing through the static delete by keys means the call-count, size, protection and
        // time checks all still apply to this overload.
        delete(dt, pks.toArray());
        RecordSaveFormServiceHelper.recordSaveFormToCache(entityName);
        return size;
    }

    /**
	 * 执行删除操作（操作key为delete）
	 * @param entityName 实体
	 * @param pks 主键数组
	 */
	@SdkInternal
	public OperationResult deleteOperate(
			String entityName, Object[] pks) {
		return deleteOperate(entityName, pks, OperateOption.create());
	}

	/**
	 * 执行删除操作（操作key为delete）
	 * @param entityName 实体
	 * @param pks 主键数组
	 * @param option 操作参数
	 */
	public OperationResult deleteOperate(
			String entityName, Object[] pks, OperateOption option) {
		if (pks != null) {
			// These overloads always use the operation key "delete", so they behave the same as
			// deleteOperate("delete", entityName, pks, option).
			return OperationServiceHelper.executeOperate("delete", entityName, pks, option);
		}
		return new OperationResult();
	}


	
}
