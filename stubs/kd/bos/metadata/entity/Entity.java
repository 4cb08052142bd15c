// Stand-in for the platform: an entity (main entity or entry) in an entity's metadata: its table and fields.
package kd.bos.metadata.entity;

import java.util.ArrayList;
import java.util.List;

public class Entity<A, B> extends EntityItem<A> {
    private static final long serialVersionUID = 1L;
    private String tableName;
    private final List<EntityItem<?>> items = new ArrayList<>();

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<EntityItem<?>> getItems() {
        return items;
    }
}
