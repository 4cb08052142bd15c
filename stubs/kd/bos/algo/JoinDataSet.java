// Stand-in for the platform: an inner join of two DataSets being built: on(left, right) pairs fields
// that must be equal, select(...) names the fields kept (from each side, or by name from either), finish() makes the rows.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the inner join eagerly in memory: finish() reads what is left of both sets, pairs every
 * left row with every right row, and keeps a pair only when each on-pair is non-null and equal, or
 * equal as text.
 */
public class JoinDataSet {
    private final DataSet left;
    private final DataSet right;
    private final List<String[]> on = new ArrayList<>();
    private String[] leftFields;
    private String[] rightFields;

    JoinDataSet(DataSet left, DataSet right) {
        this.left = left;
        this.right = right;
    }

    public JoinDataSet on(String leftField, String rightField) {
        on.add(new String[] { leftField, rightField });
        return this;
    }

    /** Fields by name, each from the side that has it (the left one first). */
    public JoinDataSet select(String[] fields) {
        List<String> l = new ArrayList<>();
        List<String> r = new ArrayList<>();
        for (String f : fields) {
            (DataSet.indexOf(left.getFieldNames(), f, false) >= 0 ? l : r).add(f);
        }
        return select(l.toArray(new String[0]), r.toArray(new String[0]));
    }

    public JoinDataSet select(String[] leftFields, String[] rightFields) {
        this.leftFields = leftFields;
        this.rightFields = rightFields;
        return this;
    }

    public DataSet finish() {
        String[] lf = leftFields == null ? left.getFieldNames() : leftFields;
        String[] rf = rightFields == null ? right.getFieldNames() : rightFields;
        String[] out = new String[lf.length + rf.length];
        System.arraycopy(lf, 0, out, 0, lf.length);
        System.arraycopy(rf, 0, out, lf.length, rf.length);
        List<Object[]> rightRows = right.remaining();
        List<Object[]> rows = new ArrayList<>();
        for (Object[] l : left.remaining()) {
            for (Object[] r : rightRows) {
                if (matches(l, r)) {
                    Object[] row = new Object[out.length];
                    for (int i = 0; i < lf.length; i++) {
                        row[i] = l[DataSet.indexOf(left.getFieldNames(), lf[i], true)];
                    }
                    for (int i = 0; i < rf.length; i++) {
                        row[lf.length + i] = r[DataSet.indexOf(right.getFieldNames(), rf[i], true)];
                    }
                    rows.add(row);
                }
            }
        }
        return new DataSet(out, rows);
    }

    private boolean matches(Object[] l, Object[] r) {
        for (String[] pair : on) {
            Object a = l[DataSet.indexOf(left.getFieldNames(), pair[0], true)];
            Object b = r[DataSet.indexOf(right.getFieldNames(), pair[1], true)];
            if (a == null || b == null || !a.equals(b) && !a.toString().equals(b.toString())) {
                return false;
            }
        }
        return true;
    }
}
