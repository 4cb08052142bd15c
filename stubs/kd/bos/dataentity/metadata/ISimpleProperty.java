// Stand-in for the platform: a property held in one column, with its java.sql.Types code.
package kd.bos.dataentity.metadata;

public interface ISimpleProperty extends IDataEntityProperty {
    int getDbType();

    boolean isPrimaryKey();
}
