// Stand-in for the platform: an org service model type, passed through as is (no member is read by the library).
package kd.bos.org.model;

public class OrgRelationParam {

    // Members for the host's part: orgs of one view type related to orgs of another.
    private String fromViewType;
    private String toViewType;
    private long orgId;
    private java.util.List<Long> orgIds;

    public String getFromViewType() { return fromViewType; }
    public void setFromViewType(String fromViewType) { this.fromViewType = fromViewType; }
    public String getToViewType() { return toViewType; }
    public void setToViewType(String toViewType) { this.toViewType = toViewType; }
    public long getOrgId() { return orgId; }
    public void setOrgId(long orgId) { this.orgId = orgId; }
    public java.util.List<Long> getOrgIds() { return orgIds; }
    public void setOrgIds(java.util.List<Long> orgIds) { this.orgIds = orgIds; }
}
