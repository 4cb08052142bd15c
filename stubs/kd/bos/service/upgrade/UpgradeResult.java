// Stand-in for the platform: the outcome of an upgrade step: success and its log.
package kd.bos.service.upgrade;

public class UpgradeResult {
    private boolean success;
    private String log;

    public UpgradeResult(boolean success, String log) {
        this.success = success;
        this.log = log;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getLog() {
        return log;
    }
}
