// Stand-in for the platform: the operation service, which runs an entity's named operation on rows.
package kd.bos.entity.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;

public interface IOperationService {
    OperationResult executeOperate(String operationKey, String entityNumber, Object[] pks, OperateOption option);
}
