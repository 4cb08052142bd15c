// Stand-in for the platform: one row of a DataSet; fields are found by name (ignoring case) or index.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;

/**
 * Finds a field by name ignoring case and throws for an unknown name; getDate only casts.
 */
public class Row {
    private final String[] fields;
    private final Object[] values;

    public Row(String[] fields, Object[] values) {
        this.fields = fields;
        this.values = values;
    }

    public Object get(int index) {
        return values[index];
    }

    public Object get(String field) {
        return values[DataSet.indexOf(fields, field, true)];
    }

    public String getString(String field) {
        Object v = get(field);
        return v == null ? null : v.toString();
    }

    public Long getLong(String field) {
        return (Long) DynamicSimpleProperty.convert(Long.class, get(field));
    }

    public BigDecimal getBigDecimal(String field) {
        return (BigDecimal) DynamicSimpleProperty.convert(BigDecimal.class, get(field));
    }

    public Boolean getBoolean(String field) {
        return (Boolean) DynamicSimpleProperty.convert(Boolean.class, get(field));
    }

    public Date getDate(String field) {
        return (Date) get(field);
    }

    @Override
    public String toString() {
        return java.util.Arrays.toString(values);
    }
}
