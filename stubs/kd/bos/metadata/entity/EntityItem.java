// Stand-in for the platform: an element of an entity's metadata (an entity or a field): its key and name.
package kd.bos.metadata.entity;

import java.io.Serializable;

import kd.bos.dataentity.entity.LocaleString;

public class EntityItem<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private String key;
    private LocaleString name;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }
}
