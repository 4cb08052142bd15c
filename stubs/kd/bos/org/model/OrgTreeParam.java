// Stand-in for the platform: a request for org tree nodes; says whether nodes come as TreeNode or as maps.
package kd.bos.org.model;

public class OrgTreeParam {
    private boolean returnTreeNodeOrMap;

    public boolean isReturnTreeNodeOrMap() {
        return returnTreeNodeOrMap;
    }

    public void setReturnTreeNodeOrMap(boolean returnTreeNodeOrMap) {
        this.returnTreeNodeOrMap = returnTreeNodeOrMap;
    }
}
