// Stand-in for the platform: an org service model type, passed through as is (no member is read by the library).
package kd.bos.org.model;

public class OrgQueryParam {

    // Members for the host's part: which bos_org rows and fields to read.
    private String selectFields;
    private kd.bos.orm.query.QFilter[] filters;
    private String orderBy;

    public String getSelectFields() { return selectFields; }
    public void setSelectFields(String selectFields) { this.selectFields = selectFields; }
    public kd.bos.orm.query.QFilter[] getFilters() { return filters; }
    public void setFilters(kd.bos.orm.query.QFilter[] filters) { this.filters = filters; }
    public String getOrderBy() { return orderBy; }
    public void setOrderBy(String orderBy) { this.orderBy = orderBy; }
}
