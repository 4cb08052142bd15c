// Stand-in for the platform: what a no-code role may do: per entity its permission items, the fields
// each item hides, and the data rule (a filter) each item applies.
package kd.bos.permission.nocode.model;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.orm.query.QFilter;

public class RolePerm {
    private String roleId;
    private final Map<String, Set<String>> entityPermItems = new LinkedHashMap<>();
    private final Map<String, Map<String, Set<String>>> noPermProperties = new LinkedHashMap<>();
    private final Map<String, Map<String, QFilter>> dataRules = new LinkedHashMap<>();

    public RolePerm() {
    }

    public RolePerm(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /** entity number -> permission item ids */
    public Map<String, Set<String>> getEntityPermItems() {
        return entityPermItems;
    }

    /** entity number -> permission item id -> hidden field keys */
    public Map<String, Map<String, Set<String>>> getNoPermProperties() {
        return noPermProperties;
    }

    /** entity number -> permission item id -> data rule */
    public Map<String, Map<String, QFilter>> getDataRules() {
        return dataRules;
    }

    public RolePerm addPermItem(String entityNumber, String permItemId) {
        entityPermItems.computeIfAbsent(entityNumber, k -> new LinkedHashSet<>()).add(permItemId);
        return this;
    }
}
