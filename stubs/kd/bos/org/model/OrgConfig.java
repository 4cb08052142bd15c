// Stand-in for the platform: an org service model type, passed through as is (no member is read by the library).
package kd.bos.org.model;

public class OrgConfig {

    // The org settings the service answers from; the host's part may change them.
    private String treeNodeFormat = "{number} {name}";
    private String sortSchema = "number";
    private String sortFields = "number";
    private String structureSortFields = "longnumber";
    private boolean distributedDepartment;
    private int corporateLimitCount;

    public String getTreeNodeFormat() { return treeNodeFormat; }
    public void setTreeNodeFormat(String treeNodeFormat) { this.treeNodeFormat = treeNodeFormat; }
    public String getSortSchema() { return sortSchema; }
    public void setSortSchema(String sortSchema) { this.sortSchema = sortSchema; }
    public String getSortFields() { return sortFields; }
    public void setSortFields(String sortFields) { this.sortFields = sortFields; }
    public String getStructureSortFields() { return structureSortFields; }
    public void setStructureSortFields(String structureSortFields) { this.structureSortFields = structureSortFields; }
    public boolean isDistributedDepartment() { return distributedDepartment; }
    public void setDistributedDepartment(boolean distributedDepartment) { this.distributedDepartment = distributedDepartment; }
    public int getCorporateLimitCount() { return corporateLimitCount; }
    public void setCorporateLimitCount(int corporateLimitCount) { this.corporateLimitCount = corporateLimitCount; }
}
