// Stand-in for the platform: the type of a DynamicObject: its name, table alias, route and the
// properties registered on it (in order). Types built by the ORM for plain query rows have no table.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;

public class DynamicObjectType implements IDataEntityType {
    private String name;
    private String alias;
    private String dbRouteKey = "sys";
    private IDataEntityType parent;
    private final List<DynamicProperty> properties = new ArrayList<>();

    public DynamicObjectType() {
    }

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDBRouteKey() {
        return dbRouteKey;
    }

    public void setDBRouteKey(String dbRouteKey) {
        this.dbRouteKey = dbRouteKey;
    }

    public IDataEntityType getParent() {
        return parent;
    }

    public void setParent(IDataEntityType parent) {
        this.parent = parent;
    }

    public List<DynamicProperty> getProperties() {
        return properties;
    }

    public <T extends DynamicProperty> T registerProperty(T property) {
        DynamicProperty old = getProperty(property.getName());
        if (old != null) {
            properties.remove(old);
        }
        property.setParent(this);
        properties.add(property);
        return property;
    }

    /** The property of that name (names match exactly, else ignoring case), or null. */
    public DynamicProperty getProperty(String name) {
        for (DynamicProperty p : properties) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        for (DynamicProperty p : properties) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    public ISimpleProperty getPrimaryKey() {
        for (DynamicProperty p : properties) {
            if (p instanceof ISimpleProperty && ((ISimpleProperty) p).isPrimaryKey()) {
                return (ISimpleProperty) p;
            }
        }
        return null;
    }

    public Object createInstance() {
        return new DynamicObject(this);
    }

    @Override
    public String toString() {
        return name;
    }
}
