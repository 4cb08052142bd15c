// Stand-in for the platform: the outcome of a dev-portal permission change.
package kd.bos.devportal.api;

public class DevPortalServiceResult {
    private final boolean success;
    private final String message;

    public DevPortalServiceResult(boolean success, String message) {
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
