// Stand-in for the platform: the gray-licence state of a business object for a user: whether it is
// licensed, and the notice to show.
package kd.bos.license.api.bean;

public class LicenseGrayNotice {
    private final boolean licensed;
    private final String notice;

    public LicenseGrayNotice(boolean licensed, String notice) {
        this.licensed = licensed;
        this.notice = notice;
    }

    public boolean isLicensed() {
        return licensed;
    }

    public String getNotice() {
        return notice;
    }
}
