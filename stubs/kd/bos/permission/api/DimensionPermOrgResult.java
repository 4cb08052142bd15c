// Stand-in for the platform: a permission service result; the stand-in service reads and fills its members.
package kd.bos.permission.api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DimensionPermOrgResult {
    private Map<String, List<Long>> dimObjs = new LinkedHashMap<>();
    public Map<String, List<Long>> getDimObjs() { return dimObjs; }
    public void setDimObjs(Map<String, List<Long>> dimObjs) { this.dimObjs = dimObjs; }

    public DimensionPermOrgResult() {
    }

    public DimensionPermOrgResult(Map<String, List<Long>> dimObjs) {
        this.dimObjs = dimObjs;
    }
}
