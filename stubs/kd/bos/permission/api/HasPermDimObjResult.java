// Stand-in for the platform: a permission service result; the stand-in service reads and fills its members.
package kd.bos.permission.api;

import java.util.ArrayList;
import java.util.List;

public class HasPermDimObjResult {
    private boolean hasAllDimObjPerm;
    private List<Long> hasPermDimObjs = new ArrayList<>();
    public boolean isHasAllDimObjPerm() { return hasAllDimObjPerm; }
    public void setHasAllDimObjPerm(boolean hasAllDimObjPerm) { this.hasAllDimObjPerm = hasAllDimObjPerm; }
    public List<Long> getHasPermDimObjs() { return hasPermDimObjs; }
    public void setHasPermDimObjs(List<Long> hasPermDimObjs) { this.hasPermDimObjs = hasPermDimObjs; }

    public HasPermDimObjResult() {
    }

    public HasPermDimObjResult(boolean hasAllDimObjPerm, List<Long> hasPermDimObjs) {
        this.hasAllDimObjPerm = hasAllDimObjPerm;
        this.hasPermDimObjs = hasPermDimObjs;
    }
}
