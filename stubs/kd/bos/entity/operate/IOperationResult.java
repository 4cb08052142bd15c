// Stand-in for the platform: the outcome of an operation: success, the keys it succeeded on and a
// message per key it failed on.
package kd.bos.entity.operate;

import java.util.List;
import java.util.Map;

public interface IOperationResult {
    boolean isSuccess();

    List<Object> getSuccessPkIds();

    Map<Object, String> getErrorInfo();
}
