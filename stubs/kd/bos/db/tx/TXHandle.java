// Stand-in for the platform: an open transaction. Closing the outermost handle commits, or rolls back
// when any handle of it was marked for rollback.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

public class TXHandle implements AutoCloseable {
    private final Connection connection;
    private final TXHandle root;
    private boolean rollback;
    private boolean closed;

    TXHandle(Connection connection, TXHandle root) {
        this.connection = connection;
        this.root = root;
        if (root == null) {
            try {
                connection.setAutoCommit(false);
            } catch (SQLException e) {
                throw new KDException(e, new ErrorCode("tx", e.getMessage()));
            }
        }
    }

    Connection getConnection() {
        return connection;
    }

    TXHandle root() {
        return root == null ? this : root;
    }

    public void markRollback() {
        root().rollback = true;
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        TX.end(this);
        if (root == null) {
            try {
                if (rollback) {
                    connection.rollback();
                } else {
                    connection.commit();
                }
                connection.close();
            } catch (SQLException e) {
                throw new KDException(e, new ErrorCode("tx", e.getMessage()));
            }
        }
    }
}
