// Stand-in for the platform: an entity type: its name, table alias, database route and primary key.
package kd.bos.dataentity.metadata;

public interface IDataEntityType {
    String getName();

    String getAlias();

    String getDBRouteKey();

    ISimpleProperty getPrimaryKey();

    Object createInstance();

    IDataEntityType getParent();
}
