// Stand-in for the platform: a permission service model type; the stand-in service reads and fills its members.
package kd.bos.permission.model;

public class BizpartnerUser {
    private Long id;
    private Long bizpartnerId;
    private Long userId;
    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Long getBizpartnerId() { return bizpartnerId; }
    public void setBizpartnerId(Long bizpartnerId) { this.bizpartnerId = bizpartnerId; }
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
}
