// Stand-in for the platform: an org service model type, passed through as is (no member is read by the library).
package kd.bos.org.model;

public class RootOrgQuery {

    // Members for the host's part: the views whose roots are asked for, and optionally the orgs to place.
    private java.util.List<Long> viewIds;
    private java.util.List<Long> orgIds;

    public java.util.List<Long> getViewIds() { return viewIds; }
    public void setViewIds(java.util.List<Long> viewIds) { this.viewIds = viewIds; }
    public java.util.List<Long> getOrgIds() { return orgIds; }
    public void setOrgIds(java.util.List<Long> orgIds) { this.orgIds = orgIds; }
}
