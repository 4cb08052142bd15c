// Stand-in for the platform: a permission service result; the stand-in service fills it.
package kd.bos.permission.api;

import java.util.List;

public class AdminAppResult {
    private final List<String> appIds;
    public List<String> getAppIds() { return appIds; }

    public AdminAppResult(List<String> appIds) {
        this.appIds = appIds;
    }
}
