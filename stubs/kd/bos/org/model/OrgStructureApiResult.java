// Stand-in for the platform: an org service model type, passed through as is (no member is read by the library).
package kd.bos.org.model;

public class OrgStructureApiResult {

    private final long parentId;
    private final String longNumber;
    private final int level;
    private final boolean leaf;
    private final boolean enable;

    public OrgStructureApiResult(long parentId, String longNumber, int level, boolean leaf, boolean enable) {
        this.parentId = parentId;
        this.longNumber = longNumber;
        this.level = level;
        this.leaf = leaf;
        this.enable = enable;
    }

    public long getParentId() { return parentId; }
    public String getLongNumber() { return longNumber; }
    public int getLevel() { return level; }
    public boolean isLeaf() { return leaf; }
    public boolean isEnable() { return enable; }
}
