// Stand-in for the platform: an entity object: values by property name of its DynamicObjectType.
// get/set accept a property name, "ref_id" (the id of a reference) and a path "ref.field" through a
// reference; a reference set by its id is read from its entity's table.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.exception.OrmException;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;

public class DynamicObject {
    private DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();
    private Object parent;

    public DynamicObject() {
    }

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        if (type != null) {
            for (DynamicProperty p : type.getProperties()) {
                Object value = p.getDefaultValue();
                if (value != null) {
                    values.put(p.getName(), value);
                }
            }
        }
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    /** The object this one is an entry row of, or null. */
    public Object getParent() {
        return parent;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    public Object get(int index) {
        return get(type.getProperties().get(index));
    }

    public Object get(String name) {
        DynamicProperty p = type == null ? null : type.getProperty(name);
        if (p != null) {
            return get(p);
        }
        int dot = name.indexOf('.');
        if (dot > 0 && type.getProperty(name.substring(0, dot)) != null) {
            Object head = get(name.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(dot + 1)) : null;
        }
        BasedataProp ref = refOfId(name);
        if (ref != null) {
            Object value = get(ref);
            return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : null;
        }
        throw new OrmException("property", "entity " + type + " has no property " + name);
    }

    public Object get(DynamicProperty p) {
        Object value = values.get(p.getName());
        if (value == null && p instanceof EntryProp) {
            value = new DynamicObjectCollection(((EntryProp) p).getItemType(), this);
            values.put(p.getName(), value);
        }
        return value;
    }

    public void set(String name, Object value) {
        DynamicProperty p = type == null ? null : type.getProperty(name);
        if (p == null) {
            p = refOfId(name);
            if (p == null) {
                throw new OrmException("property", "entity " + type + " has no property " + name);
            }
        }
        set(p, value);
    }

    public void set(DynamicProperty p, Object value) {
        if (p instanceof BasedataProp && value != null && !(value instanceof DynamicObject)) {
            value = reference((BasedataProp) p, value);
        } else if (p instanceof EntryProp && value instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) value) {
                row.setParent(this);
            }
        } else if (p instanceof DynamicSimpleProperty) {
            value = DynamicSimpleProperty.convert(p.getPropertyType(), value);
        }
        values.put(p.getName(), value);
    }

    private BasedataProp refOfId(String name) {
        if (type != null && name.endsWith("_id")) {
            DynamicProperty p = type.getProperty(name.substring(0, name.length() - 3));
            return p instanceof BasedataProp ? (BasedataProp) p : null;
        }
        return null;
    }

    private static DynamicObject reference(BasedataProp p, Object id) {
        MainEntityType refType = p.getComplexType();
        if (refType == null) {
            throw new OrmException("reference", "entity " + p.getBaseEntityId() + " is not registered");
        }
        id = DynamicSimpleProperty.convert(p.getRefIdType(), id);
        DynamicObject row = BusinessDataReader.loadSingle(id, refType);
        if (row == null) {
            row = new DynamicObject(refType);
            row.setPkValue(id);
        }
        return row;
    }

    public Object getPkValue() {
        if (type == null || type.getPrimaryKey() == null) {
            return values.get("id");
        }
        return values.get(type.getPrimaryKey().getName());
    }

    public void setPkValue(Object pk) {
        set(type.getPrimaryKey().getName(), pk);
    }

    public boolean containsProperty(String name) {
        return type != null && type.getProperty(name) != null;
    }

    public String getString(String name) {
        Object v = get(name);
        if (v instanceof LocaleString) {
            return ((LocaleString) v).getLocaleValue();
        }
        return v == null ? null : v.toString();
    }

    public LocaleString getLocaleString(String name) {
        Object v = get(name);
        return v == null || v instanceof LocaleString ? (LocaleString) v : new LocaleString(v.toString());
    }

    public long getLong(String name) {
        Object v = get(name);
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        return v == null || "".equals(v) ? 0L : (Long) DynamicSimpleProperty.convert(Long.class, v);
    }

    public int getInt(String name) {
        Object v = get(name);
        return v == null || "".equals(v) ? 0 : (Integer) DynamicSimpleProperty.convert(Integer.class, v);
    }

    public BigDecimal getBigDecimal(String name) {
        Object v = get(name);
        return v == null ? BigDecimal.ZERO : (BigDecimal) DynamicSimpleProperty.convert(BigDecimal.class, v);
    }

    public boolean getBoolean(String name) {
        Object v = get(name);
        return v != null && (Boolean) DynamicSimpleProperty.convert(Boolean.class, v);
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    @Override
    public String toString() {
        return type + values.toString();
    }
}
