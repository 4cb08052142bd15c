// Stand-in for the platform: a property of an entity type (its name, column alias, table group, value type).
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();

    String getAlias();

    String getTableGroup();

    Class<?> getPropertyType();

    boolean isDbIgnore();
}
