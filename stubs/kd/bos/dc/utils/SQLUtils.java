// Stand-in for the platform: closes JDBC resources quietly.
package kd.bos.dc.utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class SQLUtils {
    public static void cleanup(ResultSet rs, Statement stmt, Connection conn) {
        for (AutoCloseable c : new AutoCloseable[] {rs, stmt, conn}) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    // nothing more to release
                }
            }
        }
    }
}
