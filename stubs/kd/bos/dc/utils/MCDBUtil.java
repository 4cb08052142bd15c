// Stand-in for the platform: opens a JDBC connection to an account's database. Every account's data is
// in the stand-in's one in-memory database, so that is where the connection leads.
package kd.bos.dc.utils;

import java.sql.Connection;
import java.util.Properties;

import kd.bos.db.DB;
import kd.bos.dc.api.model.Account;

public class MCDBUtil {
    public static Connection getConnection(Account account, Properties dbInfo) {
        return DB.openConnection();
    }
}
