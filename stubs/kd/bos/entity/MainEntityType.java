// Stand-in for the platform: the main type of a business entity (a bill or base data), kept in table
// alias with primary key column "fid", plus its entries.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.EntryProp;

public class MainEntityType extends EntityType {
    private String appId;
    private String bizAppNumber;
    private LocaleString displayName;

    public MainEntityType(String name, String table) {
        this(name, table, Long.class);
    }

    public MainEntityType(String name, String table, Class<?> pkType) {
        super(name, table, "fid", pkType);
    }

    /** This type and every entry and sub-entry type under it, by name. */
    public Map<String, EntityType> getAllEntities() {
        Map<String, EntityType> all = new LinkedHashMap<>();
        collect(this, all);
        return all;
    }

    private static void collect(EntityType type, Map<String, EntityType> all) {
        all.put(type.getName(), type);
        for (DynamicProperty p : type.getProperties()) {
            if (p instanceof EntryProp) {
                collect(((EntryProp) p).getItemType(), all);
            }
        }
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBizAppNumber() {
        return bizAppNumber;
    }

    public void setBizAppNumber(String bizAppNumber) {
        this.bizAppNumber = bizAppNumber;
    }

    public LocaleString getDisplayName() {
        return displayName != null ? displayName : new LocaleString(getName());
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }
}
