// Stand-in for the platform: a no-code role of an app, with its members (users, managers) and the orgs
// a system role covers.
package kd.bos.permission.nocode.model;

import java.util.LinkedHashSet;
import java.util.Set;

public class Role {
    private String id;
    private String name;
    private String appId;
    private int sort;
    private boolean system;
    private Set<Long> userIds = new LinkedHashSet<>();
    private Set<Long> managerIds = new LinkedHashSet<>();
    private Set<Long> orgIds = new LinkedHashSet<>();

    public Role() {
    }

    public Role(String id, String name, String appId) {
        this.id = id;
        this.name = name;
        this.appId = appId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public Set<Long> getUserIds() {
        return userIds;
    }

    public Set<Long> getManagerIds() {
        return managerIds;
    }

    public Set<Long> getOrgIds() {
        return orgIds;
    }
}
