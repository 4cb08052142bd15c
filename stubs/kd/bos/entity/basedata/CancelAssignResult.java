// Stand-in for the platform: the outcome of cancelling one data id's assignment to one
// organisation.
package kd.bos.entity.basedata;

public class CancelAssignResult {
    private final Long dataId;
    private final Long orgId;
    private final String errorMsg;

    public CancelAssignResult(Long dataId, Long orgId, String errorMsg) {
        this.dataId = dataId;
        this.orgId = orgId;
        this.errorMsg = errorMsg;
    }

    public Long getDataId() {
        return dataId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public boolean isSuccess() {
        return errorMsg == null;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
