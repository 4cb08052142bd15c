// Stand-in for the platform: the outcome of a no-code permission request.
package kd.bos.permission.nocode.model;

public class PermResult {
    private final boolean success;
    private final String message;

    public PermResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
