// Stand-in for the platform: an org service model type, passed through as is (no member is read by the library).
package kd.bos.org.model;

public class OrgParam {

    // Members for the host's part: the org to write and where it goes (duty: the view schema number).
    private long id;
    private String number;
    private String name;
    private long parentId;
    private String duty;
    private long orgPatternId;
    private String patternType;
    private Boolean corporate; // null: not set

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getParentId() { return parentId; }
    public void setParentId(long parentId) { this.parentId = parentId; }
    public String getDuty() { return duty; }
    public void setDuty(String duty) { this.duty = duty; }
    public long getOrgPatternId() { return orgPatternId; }
    public void setOrgPatternId(long orgPatternId) { this.orgPatternId = orgPatternId; }
    public String getPatternType() { return patternType; }
    public void setPatternType(String patternType) { this.patternType = patternType; }
    public Boolean isCorporate() { return corporate; }
    public void setCorporate(boolean corporate) { this.corporate = corporate; }
}
