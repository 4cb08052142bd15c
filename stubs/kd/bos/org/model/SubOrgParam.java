// Stand-in for the platform: an org service model type, passed through as is (no member is read by the library).
package kd.bos.org.model;

public class SubOrgParam {

    // Members for the host's part: the view (id or number), the orgs, and what to include.
    private long viewId;
    private String viewNumber;
    private java.util.List<Long> orgIds;
    private boolean includeSelf;
    private boolean includeDisable;

    public long getViewId() { return viewId; }
    public void setViewId(long viewId) { this.viewId = viewId; }
    public String getViewNumber() { return viewNumber; }
    public void setViewNumber(String viewNumber) { this.viewNumber = viewNumber; }
    public java.util.List<Long> getOrgIds() { return orgIds; }
    public void setOrgIds(java.util.List<Long> orgIds) { this.orgIds = orgIds; }
    public boolean isIncludeSelf() { return includeSelf; }
    public void setIncludeSelf(boolean includeSelf) { this.includeSelf = includeSelf; }
    public boolean isIncludeDisable() { return includeDisable; }
    public void setIncludeDisable(boolean includeDisable) { this.includeDisable = includeDisable; }
}
