// Stand-in for the platform: the main type of a base-data entity.
package kd.bos.entity;

public class BasedataEntityType extends MainEntityType {
    public BasedataEntityType(String name, String table) {
        super(name, table);
    }

    public BasedataEntityType(String name, String table, Class<?> pkType) {
        super(name, table, pkType);
    }
}
