// Stand-in for the platform: a node of a tree shown in a form, passed through as is.
package kd.bos.entity.tree;

public class TreeNode {

    private String parentid;
    private String id;
    private String text;
    private boolean leaf;

    public TreeNode(String parentid, String id, String text, boolean leaf) {
        this.parentid = parentid;
        this.id = id;
        this.text = text;
        this.leaf = leaf;
    }

    public String getParentid() { return parentid; }
    public String getId() { return id; }
    public String getText() { return text; }
    public boolean isLeaf() { return leaf; }
}
