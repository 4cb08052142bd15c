// Stand-in for the platform: a licence service bean, passed through as is (no member is read by the library).
package kd.bos.license.api.bean;

public class SyncLicenseProgressInfo {

    private boolean syncing;
    private int progress;
    private int totalCount;
    private boolean success;
    private boolean failed;
    private boolean update;
    private boolean updateFailed;

    public boolean isSyncing() {
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean isUpdateFailed() {
        return updateFailed;
    }

    public void setUpdateFailed(boolean updateFailed) {
        this.updateFailed = updateFailed;
    }
}
