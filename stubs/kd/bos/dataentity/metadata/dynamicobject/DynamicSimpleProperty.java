// Stand-in for the platform: a property held in one column (text, number, date, boolean, multi-language
// text). convert() turns a value read from the database or set by a caller into the property's type.
package kd.bos.dataentity.metadata.dynamicobject;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Date;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.ISimpleProperty;

public class DynamicSimpleProperty extends DynamicProperty implements ISimpleProperty {
    private boolean primaryKey;

    public DynamicSimpleProperty(String name, String alias, Class<?> propertyType) {
        super(name, alias, propertyType);
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public int getDbType() {
        return dbTypeOf(getPropertyType());
    }

    @Override
    public Object getDefaultValue() {
        Class<?> t = getPropertyType();
        if (primaryKey) {
            return t == String.class ? "" : convert(t, 0L);
        }
        if (t == Long.class || t == Integer.class || t == BigDecimal.class || t == Boolean.class) {
            return convert(t, 0);
        }
        return t == LocaleString.class ? new LocaleString() : null;
    }

    public static int dbTypeOf(Class<?> t) {
        if (t == Long.class) {
            return Types.BIGINT;
        } else if (t == Integer.class) {
            return Types.INTEGER;
        } else if (t == BigDecimal.class) {
            return Types.DECIMAL;
        } else if (t == Date.class) {
            return Types.TIMESTAMP;
        } else if (t == Boolean.class) {
            return Types.CHAR;
        }
        return Types.VARCHAR;
    }

    /** The column type the stand-in's tables use for a value type; booleans are '1'/'0' chars. */
    public static String sqlTypeOf(Class<?> t) {
        switch (dbTypeOf(t)) {
        case Types.BIGINT:
            return "BIGINT";
        case Types.INTEGER:
            return "INT";
        case Types.DECIMAL:
            return "DECIMAL(23,10)";
        case Types.TIMESTAMP:
            return "TIMESTAMP";
        case Types.CHAR:
            return "CHAR(1)";
        default:
            return "VARCHAR(2000)";
        }
    }

    public static Object convert(Class<?> t, Object v) {
        if (v == null || t == null || t.isInstance(v) && !(v instanceof Date && v.getClass() != Date.class)) {
            return v;
        }
        String s = v instanceof LocaleString ? ((LocaleString) v).getLocaleValue() : String.valueOf(v).trim();
        if (t == String.class) {
            return s;
        } else if (t == LocaleString.class) {
            return new LocaleString(s);
        } else if (t == Boolean.class) {
            return "1".equals(s) || "true".equalsIgnoreCase(s);
        } else if (t == Date.class) {
            return v instanceof Date ? new Date(((Date) v).getTime()) : null;
        }
        if (v instanceof Boolean) {
            s = (Boolean) v ? "1" : "0";
        }
        BigDecimal d = v instanceof BigDecimal ? (BigDecimal) v : s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
        if (t == Long.class) {
            return d.longValue();
        } else if (t == Integer.class) {
            return d.intValue();
        } else if (t == BigDecimal.class) {
            return d;
        }
        return v;
    }
}
