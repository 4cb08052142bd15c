// Stand-in for the platform: rows read into memory, walked once (hasNext/next or for-each), with the
// operations the callers use: join ... on ... select ... finish, and union.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class DataSet implements Iterable<Row>, Iterator<Row>, AutoCloseable {
    private final String[] fields;
    private final List<Object[]> rows;
    private int position;

    public DataSet(String[] fields, List<Object[]> rows) {
        this.fields = fields;
        this.rows = rows;
    }

    public String[] getFieldNames() {
        return fields.clone();
    }

    static int indexOf(String[] fields, String field, boolean required) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].equalsIgnoreCase(field)) {
                return i;
            }
        }
        if (required) {
            throw new IllegalArgumentException("no field " + field + " in " + java.util.Arrays.toString(fields));
        }
        return -1;
    }

    /** The rows not read yet. */
    List<Object[]> remaining() {
        List<Object[]> rest = new ArrayList<>(rows.subList(position, rows.size()));
        position = rows.size();
        return rest;
    }

    public boolean hasNext() {
        return position < rows.size();
    }

    public Row next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return new Row(fields, rows.get(position++));
    }

    public Iterator<Row> iterator() {
        return this;
    }

    public JoinDataSet join(DataSet right) {
        return new JoinDataSet(this, right);
    }

    /** This set's rows, then the other's, under this set's field names (matched by position). */
    public DataSet union(DataSet other) {
        List<Object[]> all = remaining();
        all.addAll(other.remaining());
        return new DataSet(fields, all);
    }

    public void close() {
        position = rows.size();
    }
}
