// Stand-in for the platform: the answer of parsing a licence control file: whether it succeeded, and why not.
package kd.bos.license.api;

public class LicenseConfigParseResult {
    private final boolean success;
    private final String message;

    public LicenseConfigParseResult(boolean success, String message) {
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
