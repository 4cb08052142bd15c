// Stand-in for the platform: the reply of a web API operation: success, message and the ids it wrote.
package kd.bos.entity.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApiResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean success;
    private String message;
    private List<Object> data = new ArrayList<>();

    public static ApiResult success(List<Object> ids) {
        ApiResult result = new ApiResult();
        result.success = true;
        result.data = ids;
        return result;
    }

    public static ApiResult fail(String message) {
        ApiResult result = new ApiResult();
        result.message = message;
        return result;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<Object> getData() {
        return data;
    }
}
