// Stand-in for the platform: a query condition "property cp value" on an entity, combined with others
// by and/or (applied left to right). toSql turns it into SQL with parameters for the ORM; it can be
// serialised to a string and read back.
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.exception.OrmException;
import kd.bos.dataentity.serialization.DcJsonSerializer;

public class QFilter implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public static QFilter isNull(String property) {
        return new QFilter(property, QCP.is_null, null);
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public QFilter and(QFilter other) {
        nests.add(new Object[] { "AND", other });
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter other) {
        nests.add(new Object[] { "OR", other });
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[] { this };
    }

    /** A new filter of the same shape, each single condition replaced by what fn makes of it. */
    public QFilter trans(Function<QFilter, QFilter> fn) {
        QFilter own = fn.apply(new QFilter(property, cp, value));
        QFilter result = new QFilter(own.property, own.cp, own.value);
        result.nests.addAll(own.nests);
        for (Object[] nest : nests) {
            result.nests.add(new Object[] { nest[0], ((QFilter) nest[1]).trans(fn) });
        }
        return result;
    }

    /** The condition as SQL: columnOf gives each property's column; the values are added to params. */
    public String toSql(Function<String, String> columnOf, List<Object> params) {
        String sql = leafSql(columnOf, params);
        for (Object[] nest : nests) {
            sql = "(" + sql + ") " + nest[0] + " (" + ((QFilter) nest[1]).toSql(columnOf, params) + ")";
        }
        return sql;
    }

    private String leafSql(Function<String, String> columnOf, List<Object> params) {
        String op = cp == null ? "" : cp.trim().toLowerCase().replaceAll("\\s+", " ");
        String col = columnOf.apply(property);
        if (op.equals(QCP.is_null) || value == null && op.equals(QCP.equals)) {
            return col + " IS NULL";
        } else if (op.equals(QCP.is_notnull) || value == null && (op.equals("!=") || op.equals("<>"))) {
            return col + " IS NOT NULL";
        } else if (op.equals(QCP.in) || op.equals(QCP.not_in)) {
            List<Object> values = values(value);
            if (values.isEmpty()) {
                return op.equals(QCP.in) ? "1 = 0" : "1 = 1";
            }
            StringBuilder sb = new StringBuilder(col).append(op.equals(QCP.in) ? " IN (" : " NOT IN (");
            for (int i = 0; i < values.size(); i++) {
                sb.append(i == 0 ? "?" : ",?");
            }
            params.addAll(values);
            return sb.append(')').toString();
        } else if (Arrays.asList("=", "!=", "<>", ">", ">=", "<", "<=", QCP.like, QCP.not_like).contains(op)) {
            params.add(value);
            return col + " " + (op.equals("!=") ? "<>" : op.toUpperCase()) + " ?";
        }
        throw new OrmException("qfilter", "unsupported compare operator " + cp);
    }

    private static List<Object> values(Object v) {
        if (v instanceof Collection) {
            return new ArrayList<>((Collection<?>) v);
        } else if (v instanceof Object[]) {
            return new ArrayList<>(Arrays.asList((Object[]) v));
        } else if (v != null && v.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < java.lang.reflect.Array.getLength(v); i++) {
                list.add(java.lang.reflect.Array.get(v, i));
            }
            return list;
        }
        List<Object> list = new ArrayList<>();
        if (v != null) {
            list.add(v);
        }
        return list;
    }

    public String toSerializedString() {
        return toJson().toJSONString();
    }

    private JSONObject toJson() {
        JSONObject json = new JSONObject(true);
        json.put("p", property);
        json.put("c", cp);
        json.put("v", encode(value));
        JSONArray list = new JSONArray();
        for (Object[] nest : nests) {
            JSONObject n = new JSONObject(true);
            n.put("o", nest[0]);
            n.put("f", ((QFilter) nest[1]).toJson());
            list.add(n);
        }
        json.put("n", list);
        return json;
    }

    public static QFilter fromSerializedString(String text) {
        return fromJson(JSON.parseObject(text));
    }

    private static QFilter fromJson(JSONObject json) {
        QFilter f = new QFilter(json.getString("p"), json.getString("c"), decode(json.getJSONArray("v")));
        JSONArray list = json.getJSONArray("n");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject n = list.getJSONObject(i);
            f.nests.add(new Object[] { n.getString("o"), fromJson(n.getJSONObject("f")) });
        }
        return f;
    }

    /** A value as DcJsonSerializer's [kind, text] (other objects as their text), or a list as ["a", item...]. */
    private static JSONArray encode(Object v) {
        if (v == null) {
            return null;
        } else if (v instanceof Collection || v.getClass().isArray()) {
            JSONArray a = new JSONArray();
            a.add("a");
            for (Object item : values(v)) {
                a.add(encode(item));
            }
            return a;
        }
        return DcJsonSerializer.encodeValue(v instanceof Number || v instanceof Boolean || v instanceof Date ? v : String.valueOf(v));
    }

    private static Object decode(JSONArray a) {
        if (a == null) {
            return null;
        }
        if (a.getString(0).equals("a")) {
            List<Object> list = new ArrayList<>();
            for (int i = 1; i < a.size(); i++) {
                list.add(decode(a.getJSONArray(i)));
            }
            return list;
        }
        return DcJsonSerializer.decodeValue(a);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(property + " " + cp + (value == null ? "" : " "
                + (value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value))));
        for (Object[] nest : nests) {
            sb.insert(0, "(").append(") ").append(nest[0]).append(" (").append(nest[1]).append(')');
        }
        return sb.toString();
    }

    /** Whether a row passes the filter in memory; valueOf gives the row's value of a property. */
    public boolean test(Function<String, Object> valueOf) {
        boolean ok = testLeaf(valueOf.apply(property));
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).test(valueOf);
            ok = "AND".equals(nest[0]) ? ok && next : ok || next;
        }
        return ok;
    }

    private boolean testLeaf(Object v) {
        String op = cp == null ? "" : cp.trim().toLowerCase().replaceAll("\\s+", " ");
        if (op.equals(QCP.is_null) || value == null && op.equals(QCP.equals)) {
            return v == null;
        } else if (op.equals(QCP.is_notnull) || value == null && (op.equals("!=") || op.equals("<>"))) {
            return v != null;
        } else if (op.equals(QCP.in) || op.equals(QCP.not_in)) {
            boolean in = false;
            for (Object o : values(value)) {
                in |= compare(o, v) == 0;
            }
            return in == op.equals(QCP.in);
        } else if (op.equals(QCP.like) || op.equals(QCP.not_like)) {
            String regex = String.valueOf(value).replaceAll("([\\\\.\\[\\]{}()*+?^$|])", "\\\\$1").replace("%", ".*").replace("_", ".");
            return (v != null && String.valueOf(v).matches(regex)) == op.equals(QCP.like);
        }
        int c = v == null ? Integer.MIN_VALUE : compare(v, value);
        switch (op) {
        case "=":
            return c == 0;
        case "!=":
        case "<>":
            return c != 0;
        case ">":
            return v != null && c > 0;
        case ">=":
            return v != null && c >= 0;
        case "<":
            return v != null && c < 0;
        case "<=":
            return v != null && c <= 0;
        default:
            throw new OrmException("qfilter", "unsupported compare operator " + cp);
        }
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        } else if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        return a == null || b == null ? (a == b ? 0 : 1) : String.valueOf(a).compareTo(String.valueOf(b));
    }
}
