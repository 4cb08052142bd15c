// Stand-in for the platform: SQL text built in pieces, with its parameters in order.
package kd.bos.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class SqlBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> params = new ArrayList<>();

    public SqlBuilder append(String text, Object... values) {
        sql.append(text);
        if (values != null) {
            params.addAll(Arrays.asList(values));
        }
        return this;
    }

    /** Appends "field IN (?,?...) " with the values as parameters. */
    public SqlBuilder appendIn(String field, Object[] values) {
        return appendIn(field, values == null ? new ArrayList<>() : Arrays.asList(values));
    }

    public SqlBuilder appendIn(String field, Collection<?> values) {
        sql.append(' ').append(field).append(" IN (");
        if (values == null || values.isEmpty()) {
            sql.append("NULL");
        } else {
            for (int i = 0; i < values.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
            }
            params.addAll(values);
        }
        sql.append(") ");
        return this;
    }

    public Object[] getParams() {
        return params.toArray();
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
