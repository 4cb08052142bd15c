/*
 * Wraps four web API write operations: create and submit, create and save, modify and submit, and
 * modify and save. Each one follows the same path. It opens a trace span tagged with the entity
 * number, the data rows and the option. It then loads the entity's main metadata and resolves
 * which application should serve the call. Finally it forwards the same arguments to the remote
 * "ApiOperationService" under the operation's own method name. The shared private getAppId routine
 * decides where every call is routed.
 */
package kd.bos.servicehelper.operation;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.operate.webapi.ApiCreateOption;
import kd.bos.entity.operate.webapi.ApiCreateSaveOption;
import kd.bos.entity.operate.webapi.ApiModifyOption;
import kd.bos.entity.operate.webapi.ApiModifySaveOption;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.sdk.annotation.SdkPublic;

/**
 * web api 操作工具类
 */
@SdkPublic
public class ApiOperationServiceHelper {

	/**
	 * Every span from this class uses this type name, so a trace separates the four operations
	 * only by the second argument to EntityTracer.create.
	 */
	private static final String SPAN_TYPE = "ApiOperationServiceHelper";

	/**
	 * 新增并提交
	 */
	public static ApiResult create(String entityNumber, List<Map<String, Object>> datas, ApiCreateOption option){
		// The try-with-resources block closes the span on both the normal return and on any
		// exception from the metadata lookup or the dispatch.
		try(EntityTraceSpan span = EntityTracer.create(SPAN_TYPE,"create");){
			span.addTag("entityNumber",entityNumber);
			span.addLocaleTag("datas", datas);
			span.addLocaleTag("option", option);
			// The metadata is loaded only so getAppId can read the app id and business app number;
			// the remote call itself receives just the entity number.
			MainEntityType dt = EntityMetadataCache.getDataEntityType(entityNumber);
			String appId = getAppId(entityNumber, dt);
			// The method-name string must match an operation of the remote service, and the result
			// is cast, so the remote method has to return an ApiResult.
			return (ApiResult) DispatchServiceHelper.invokeBOSService(appId, "ApiOperationService", "create", entityNumber,datas,option);
		}
	}
	
	/**
	 * 新增暂存
	 */
	public static ApiResult createAndSave(String entityNumber, List<Map<String, Object>> datas, ApiCreateSaveOption option){
		try(EntityTraceSpan span = EntityTracer.create(SPAN_TYPE,"createAndSave");){
			span.addTag("entityNumber",entityNumber);
			span.addLocaleTag("datas", datas);
			span.addLocaleTag("option", option);
			MainEntityType dt = EntityMetadataCache.getDataEntityType(entityNumber);
			String appId = getAppId(entityNumber, dt);
			return (ApiResult) DispatchServiceHelper.invokeBOSService(appId, "ApiOperationService", "createAndSave", entityNumber,datas,option);
		}
	}
	
	/**
	 * 编辑并提交
	 */
	public static ApiResult modify(String entityNumber, List<Map<String, Object>> datas, ApiModifyOption option){
		try(EntityTraceSpan span = EntityTracer.create(SPAN_TYPE,"modify");){
			span.addTag("entityNumber",entityNumber);
			span.addLocaleTag("datas", datas);
			span.addLocaleTag("option", option);
			MainEntityType dt = EntityMetadataCache.getDataEntityType(entityNumber);
			String appId = getAppId(entityNumber, dt);
			return (ApiResult) DispatchServiceHelper.invokeBOSService(appId, "ApiOperationService", "modify", entityNumber,datas,option);
		}
	}
	
	/**
	 * 编辑并暂存
	 */
	public static ApiResult modifyAndSave(String entityNumber, List<Map<String, Object>> datas, ApiModifySaveOption option){
		try(EntityTraceSpan span = EntityTracer.create(SPAN_TYPE,"modifyAndSave");){
			span.addTag("entityNumber",entityNumber);
			span.addLocaleTag("datas", datas);
			span.addLocaleTag("option", option);
			MainEntityType dt = EntityMetadataCache.getDataEntityType(entityNumber);
			String appId = getAppId(entityNumber, dt);
			return (ApiResult) DispatchServiceHelper.invokeBOSService(appId, "ApiOperationService", "modifyAndSave", entityNumber,datas,option);
		}
	}
	
	/**
	 * Returns the entity's own app id unless it is "bos". In that case it uses the business app
	 * number, first from the metadata and then from a MetadataDao lookup by entity number. For
	 * example, a bizAppNumber of "abc" gives "bos.abc". If both sources are blank, plain "bos" is
	 * returned.
	 */
	private static String getAppId(String entityNumber, MainEntityType dt) {
		String appId = dt.getAppId();
		if (!"bos".equals(appId)) {
			return appId;
		}

		String bizAppNumber = dt.getBizAppNumber();
		if (StringUtils.isBlank(bizAppNumber)) {
			bizAppNumber = MetadataDao.getAppNumberByEntityNumber(entityNumber);
		}

		if (StringUtils.isNotBlank(bizAppNumber)) {
			appId = String.format("%s.%s", "bos", bizAppNumber);
		}

		return appId;
	}
	
}
