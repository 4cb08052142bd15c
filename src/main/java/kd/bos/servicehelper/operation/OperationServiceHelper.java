/*
 * Runs a named operation (for example "delete") of an entity on the given primary keys through the
 * platform's operation service, and hands back the service's OperationResult unchanged.
 */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.IOperationService;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.service.ServiceFactory;

/**
 * 操作服务
 */
public class OperationServiceHelper {

	/**
	 * 执行操作
	 *
	 * @param operationKey 操作key
	 * @param entityNumber 实体编码
	 * @param pks 主键数组
	 * @param option 操作参数
	 */
	public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] pks,
			OperateOption option) {
		IOperationService service = ServiceFactory.getService(IOperationService.class);
		return service.executeOperate(operationKey, entityNumber, pks, option);
	}
}
