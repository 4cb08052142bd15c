// Stand-in for the platform: a metadata object (an app, a form, an entity): its id, number, name,
// domain model type, the metadata it extends and the app it belongs to. getLocaleTexts() lists its
// translatable texts by term key ("<element key>.name").
package kd.bos.metadata;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

public abstract class AbstractMetadata implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String key;
    private LocaleString name;
    private String modelType;
    private String parentId;
    private String bizappId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getBizappId() {
        return bizappId;
    }

    public void setBizappId(String bizappId) {
        this.bizappId = bizappId;
    }

    /** The translatable texts, term key -> text; the same objects the metadata holds. */
    public Map<String, LocaleString> getLocaleTexts() {
        Map<String, LocaleString> texts = new LinkedHashMap<>();
        if (name != null) {
            texts.put(key + ".name", name);
        }
        return texts;
    }
}
