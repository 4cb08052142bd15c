// Stand-in for the platform: a property of a DynamicObjectType. Its value is kept in each DynamicObject
// under the property's name; its alias names the column that holds it in the type's table.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty {
    private final String name;
    private final String alias;
    private final Class<?> propertyType;
    private DynamicObjectType parent;

    public DynamicProperty(String name, String alias, Class<?> propertyType) {
        this.name = name;
        this.alias = alias;
        this.propertyType = propertyType;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getTableGroup() {
        return "";
    }

    public Class<?> getPropertyType() {
        return propertyType;
    }

    /** A property with no column is kept on the object only, never saved or queried. */
    public boolean isDbIgnore() {
        return alias == null || alias.isEmpty();
    }

    public DynamicObjectType getParent() {
        return parent;
    }

    void setParent(DynamicObjectType parent) {
        this.parent = parent;
    }

    /** The value a new object holds for this property. */
    public Object getDefaultValue() {
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
