// Stand-in for the platform: a field of an entity's metadata and the column that holds it.
package kd.bos.metadata.entity.commonfield;

import kd.bos.metadata.entity.Entity;
import kd.bos.metadata.entity.EntityItem;

public class Field<T> extends EntityItem<T> {
    private static final long serialVersionUID = 1L;
    private String fieldName;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /** The table of the entity that owns the field. */
    public String getTableName(Entity<?, ?> entity) {
        return entity.getTableName();
    }
}
