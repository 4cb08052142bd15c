// Stand-in for the platform: a permission service model type; the stand-in service reads and fills its members.
package kd.bos.permission.model;

import java.util.ArrayList;
import java.util.List;

public class AdminParam {
    private Long userId;
    private String adminType;
    private List<Long> orgIds = new ArrayList<>();
    private List<String> appIds = new ArrayList<>();
    private List<Long> userIds = new ArrayList<>();
    private boolean delete;
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    public String getAdminType() { return adminType; }
    public void setAdminType(String adminType) { this.adminType = adminType; }
    public List<Long> getOrgIds() { return orgIds; }
    public void setOrgIds(List<Long> orgIds) { this.orgIds = orgIds; }
    public List<String> getAppIds() { return appIds; }
    public void setAppIds(List<String> appIds) { this.appIds = appIds; }
    public List<Long> getUserIds() { return userIds; }
    public void setUserIds(List<Long> userIds) { this.userIds = userIds; }
    public boolean isDelete() { return delete; }
    public void setDelete(boolean delete) { this.delete = delete; }
}
