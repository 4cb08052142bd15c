// Stand-in for the platform: the answer of a base-data assignment or strategy change: success, and
// an error message per data id that failed.
package kd.bos.entity.basedata;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseDataResponse {
    private final Map<Long, String> errorInfo = new LinkedHashMap<>();

    public boolean isSuccess() {
        return errorInfo.isEmpty();
    }

    public Map<Long, String> getErrorInfo() {
        return errorInfo;
    }
}
