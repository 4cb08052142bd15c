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

    // Members for the host's part: the view and the node (0: the view's root).
    private long viewId;
    private long id;

    public long getViewId() { return viewId; }
    public void setViewId(long viewId) { this.viewId = viewId; }
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
}
