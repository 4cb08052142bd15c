// Stand-in for the platform: a licence service bean, passed through as is (no member is read by the library).
package kd.bos.license.api.bean;

public class LicenseError {

    private Long userId;
    private Long groupId;
    private String message;

    public LicenseError(Long userId, Long groupId, String message) {
        this.userId = userId;
        this.groupId = groupId;
        this.message = message;
    }

    public Long getGroupId() {
        return groupId;
    }
}
