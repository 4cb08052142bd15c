// Stand-in for the platform: transactions on the stand-in database, per thread. beginRequired joins the
// thread's open transaction or starts one; requiresNew always starts one on its own connection.
package kd.bos.db.tx;

import java.sql.Connection;
import java.util.ArrayDeque;
import java.util.Deque;

import kd.bos.db.DB;

public class TX {
    private static final ThreadLocal<Deque<TXHandle>> OPEN = ThreadLocal.withInitial(ArrayDeque::new);

    public static TXHandle beginRequired() {
        return begin(false);
    }

    public static TXHandle required() {
        return begin(false);
    }

    public static TXHandle requiresNew() {
        return begin(true);
    }

    /** The connection of the thread's innermost open transaction, or null outside one. */
    public static Connection currentConnection() {
        TXHandle h = OPEN.get().peek();
        return h == null ? null : h.getConnection();
    }

    private static TXHandle begin(boolean isNew) {
        TXHandle outer = OPEN.get().peek();
        TXHandle h = outer == null || isNew ? new TXHandle(DB.openConnection(), null)
                : new TXHandle(outer.getConnection(), outer.root());
        OPEN.get().push(h);
        return h;
    }

    static void end(TXHandle h) {
        OPEN.get().remove(h);
    }
}
