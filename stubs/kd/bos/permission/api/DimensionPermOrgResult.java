// Stand-in for the platform: a permission service result; the stand-in service fills it.
package kd.bos.permission.api;

import java.util.List;
import java.util.Map;

public class DimensionPermOrgResult {
    private final Map<String, List<Long>> dimObjs;
    public Map<String, List<Long>> getDimObjs() { return dimObjs; }

    public DimensionPermOrgResult(Map<String, List<Long>> dimObjs) {
        this.dimObjs = dimObjs;
    }
}
