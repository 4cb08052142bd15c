// Stand-in for the platform: the metadata of an entity: its entities (main entity first, then entries)
// with their fields, and the database route of its tables.
package kd.bos.metadata.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.entity.commonfield.Field;

public class EntityMetadata extends AbstractMetadata {
    private static final long serialVersionUID = 1L;
    private final List<Entity<?, ?>> entitys = new ArrayList<>();
    private String dbRouteKey;

    public List<Entity<?, ?>> getEntitys() {
        return entitys;
    }

    public String getDBRouteKey() {
        return dbRouteKey;
    }

    public void setDBRouteKey(String dbRouteKey) {
        this.dbRouteKey = dbRouteKey;
    }

    public Field<?> getFieldByKey(String key) {
        for (Entity<?, ?> entity : entitys) {
            for (EntityItem<?> item : entity.getItems()) {
                if (item instanceof Field && key.equals(item.getKey())) {
                    return (Field<?>) item;
                }
            }
        }
        return null;
    }

    @Override
    public Map<String, LocaleString> getLocaleTexts() {
        Map<String, LocaleString> texts = super.getLocaleTexts();
        for (Entity<?, ?> entity : entitys) {
            List<EntityItem<?>> elements = new ArrayList<>(entity.getItems());
            elements.add(0, entity);
            for (EntityItem<?> element : elements) {
                if (element.getName() != null) {
                    texts.put(element.getKey() + ".name", element.getName());
                }
            }
        }
        return texts;
    }
}
