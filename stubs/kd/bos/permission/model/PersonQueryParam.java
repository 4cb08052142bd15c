// Stand-in for the platform: a permission service model type, passed through as is (no member is read by the library).
package kd.bos.permission.model;

public class PersonQueryParam {

    private long orgId;
    private long userId;
    private PersonQueryType queryType;

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public PersonQueryType getQueryType() {
        return queryType;
    }

    public void setQueryType(PersonQueryType queryType) {
        this.queryType = queryType;
    }
}
