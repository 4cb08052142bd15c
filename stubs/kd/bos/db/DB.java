// Stand-in for the platform: runs SQL through JDBC on one embedded in-memory H2 database, whatever the
// route. The platform tables come from the schema script kd/bos/db/schema.sql on the class path;
// entity tables are made by EntityMetadataCache. Inside a transaction (TX) the SQL runs on its connection.
// Booleans go in as '1'/'0', dates as timestamps, objects as their id.
package kd.bos.db;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.tx.TX;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

public class DB {
    private static final String URL = "jdbc:h2:mem:bos;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE;"
            + "NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,USER";
    private static final AtomicLong IDS = new AtomicLong(100000000000L);
    private static Connection shared;

    /** Opens a new connection to the stand-in database (made, with its schema, on first use). */
    public static Connection openConnection() {
        try {
            synchronized (DB.class) {
                if (shared == null) {
                    shared = DriverManager.getConnection(URL, "sa", "");
                    runScript(shared);
                }
            }
            return DriverManager.getConnection(URL, "sa", "");
        } catch (SQLException e) {
            throw error(e, "");
        }
    }

    private static void runScript(Connection con) throws SQLException {
        InputStream in = DB.class.getResourceAsStream("/kd/bos/db/schema.sql");
        if (in == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        try (Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                text.append(line.trim().startsWith("--") ? "" : line).append('\n');
            }
        }
        try (Statement st = con.createStatement()) {
            for (String sql : text.toString().split(";")) {
                if (!sql.trim().isEmpty()) {
                    st.execute(sql);
                }
            }
        }
    }

    private static Connection connection() {
        Connection tx = TX.currentConnection();
        if (tx != null) {
            return tx;
        }
        if (shared == null) {
            try {
                openConnection().close();
            } catch (SQLException e) {
                throw error(e, "");
            }
        }
        return shared;
    }

    private static KDException error(SQLException e, String sql) {
        return new KDException(e, new ErrorCode("db", e.getMessage() + (sql.isEmpty() ? "" : " SQL: " + sql)));
    }

    private static PreparedStatement prepare(String sql, Object[] params) throws SQLException {
        PreparedStatement ps = connection().prepareStatement(sql);
        bind(ps, params);
        return ps;
    }

    private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
        for (int i = 0; params != null && i < params.length; i++) {
            Object v = params[i];
            int type = Types.VARCHAR;
            if (v instanceof kd.bos.dataentity.SqlParameter) {
                type = ((kd.bos.dataentity.SqlParameter) v).getDbType();
                v = ((kd.bos.dataentity.SqlParameter) v).getValue();
            }
            v = toDb(v);
            if (v == null) {
                ps.setNull(i + 1, type);
            } else {
                ps.setObject(i + 1, v);
            }
        }
    }

    /** The value as the stand-in's tables hold it. */
    public static Object toDb(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v ? "1" : "0";
        } else if (v instanceof Date && !(v instanceof java.sql.Timestamp)) {
            return new java.sql.Timestamp(((Date) v).getTime());
        } else if (v instanceof LocaleString) {
            return ((LocaleString) v).getLocaleValue();
        } else if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        } else if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        } else if (v instanceof Character) {
            return v.toString();
        }
        return v;
    }

    /** A value read from a result set, as plain Java: dates as java.util.Date, CLOBs as text. */
    public static Object fromDb(Object v) throws SQLException {
        if (v instanceof java.sql.Timestamp || v instanceof java.sql.Date) {
            return new Date(((Date) v).getTime());
        } else if (v instanceof Clob) {
            return ((Clob) v).getSubString(1, (int) ((Clob) v).length());
        } else if (v instanceof Short || v instanceof Byte) {
            return ((Number) v).intValue();
        } else if (v instanceof Double || v instanceof Float) {
            return new BigDecimal(v.toString());
        }
        return v;
    }

    public static <T> T query(DBRoute route, String sql, ResultSetHandler<T> handler) {
        return query(route, sql, null, handler);
    }

    public static <T> T query(DBRoute route, SqlBuilder sql, ResultSetHandler<T> handler) {
        return query(route, sql.toString(), sql.getParams(), handler);
    }

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            return handler.handle(rs);
        } catch (SQLException e) {
            throw error(e, sql);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new KDException(e, new ErrorCode("db", String.valueOf(e.getMessage())));
        }
    }

    /** Reads the whole result into a DataSet, whose fields are the result's column labels. */
    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object... params) {
        return query(route, sql, params, rs -> {
            ResultSetMetaData md = rs.getMetaData();
            String[] fields = new String[md.getColumnCount()];
            for (int i = 0; i < fields.length; i++) {
                fields[i] = md.getColumnLabel(i + 1);
            }
            List<Object[]> rows = new ArrayList<>();
            while (rs.next()) {
                Object[] row = new Object[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    row[i] = fromDb(rs.getObject(i + 1));
                }
                rows.add(row);
            }
            return new DataSet(fields, rows);
        });
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, SqlBuilder sql) {
        return queryDataSet(algoKey, route, sql.toString(), sql.getParams());
    }

    public static boolean execute(DBRoute route, String sql) {
        return execute(route, sql, null);
    }

    public static boolean execute(DBRoute route, SqlBuilder sql) {
        return execute(route, sql.toString(), sql.getParams());
    }

    public static boolean execute(DBRoute route, String sql, Object[] params) {
        try (PreparedStatement ps = prepare(sql, params)) {
            return ps.execute();
        } catch (SQLException e) {
            throw error(e, sql);
        }
    }

    /** Runs an insert, update or delete and returns the number of rows it touched. */
    public static int update(DBRoute route, String sql, Object[] params) {
        try (PreparedStatement ps = prepare(sql, params)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw error(e, sql);
        }
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        try (PreparedStatement ps = connection().prepareStatement(sql)) {
            for (Object[] params : paramsList) {
                bind(ps, params);
                ps.addBatch();
            }
            return ps.executeBatch();
        } catch (SQLException e) {
            throw error(e, sql);
        }
    }

    /** A new id, unique in the stand-in database (the key names the sequence; all share one). */
    public static long genLongId(String seqKey) {
        return IDS.incrementAndGet();
    }

    public static String genStringId(String seqKey) {
        return Long.toString(genLongId(seqKey), 36).toUpperCase();
    }
}
