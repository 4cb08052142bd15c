// Stand-in for the platform: reads a JDBC result set into the caller's answer.
package kd.bos.db;

import java.sql.ResultSet;

public interface ResultSetHandler<T> {
    T handle(ResultSet rs) throws Exception;
}
