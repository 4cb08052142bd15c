// Stand-in for the platform: a permission service result; the stand-in service fills it.
package kd.bos.permission.api;

import java.util.List;

public class HasPermDimObjResult {
    private final List<Long> hasPermDimObjs;
    public List<Long> getHasPermDimObjs() { return hasPermDimObjs; }

    public HasPermDimObjResult(List<Long> hasPermDimObjs) {
        this.hasPermDimObjs = hasPermDimObjs;
    }
}
