// Stand-in for the platform: the operation service. It knows the "delete" operation, which removes
// the rows of the given keys through BusinessDataWriter; any other operation fails with a message.
package kd.bos.entity.operate;

import java.util.ArrayList;
import java.util.Arrays;

import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperationResult;

public class IOperationServiceStandIn implements IOperationService {
    @Override
    public OperationResult executeOperate(String operationKey, String entityNumber, Object[] pks, OperateOption option) {
        OperationResult result = new OperationResult();
        if (!"delete".equals(operationKey)) {
            result.setMessage("operation " + operationKey + " is not defined for " + entityNumber);
            return result;
        }
        BusinessDataWriter.delete(EntityMetadataCache.getDataEntityType(entityNumber), pks);
        result.setSuccessPkIds(new ArrayList<>(Arrays.asList(pks)));
        result.setSuccess(true);
        return result;
    }
}
