// Stand-in for the platform: the outcome of cancelling one data id's assignment to one
// organisation: success, or the reason it failed.
package kd.bos.entity.basedata;

public class CancelAssignResult {
    private final String errorMsg;

    public CancelAssignResult(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return errorMsg == null;
    }
}
