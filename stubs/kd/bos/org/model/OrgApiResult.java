// Stand-in for the platform: an org service model type, passed through as is (no member is read by the library).
package kd.bos.org.model;

public class OrgApiResult {

    private boolean success;
    private String message;
    private Object data;

    public OrgApiResult(boolean success, String message, Object data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
    public Object getData() { return data; }
}
