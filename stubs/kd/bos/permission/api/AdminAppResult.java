// Stand-in for the platform: a permission service result; the stand-in service reads and fills its members.
package kd.bos.permission.api;

import java.util.ArrayList;
import java.util.List;

public class AdminAppResult {
    private List<String> appIds = new ArrayList<>();
    public List<String> getAppIds() { return appIds; }
    public void setAppIds(List<String> appIds) { this.appIds = appIds; }

    public AdminAppResult() {
    }

    public AdminAppResult(List<String> appIds) {
        this.appIds = appIds;
    }
}
