// Stand-in for the platform: a named SQL parameter of the DB layer (same as the entity layer's one).
package kd.bos.db;

public class SqlParameter extends kd.bos.dataentity.SqlParameter {
    public SqlParameter(String name, int sqlType, Object value) {
        super(name, sqlType, value);
    }
}
