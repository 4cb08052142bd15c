// Stand-in for the platform: reads design metadata from the metadata store with the stored terms
// of every language applied to its texts (those of the metadata it extends first).
package kd.bos.metadata.dao;

import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.lang.Lang;
import kd.bos.metadata.AbstractMetadata;

public class MetadataReader {

    /** The metadata of that id, or null; the two flags are not read by the stand-in. */
    public AbstractMetadata readMeta(String id, IDataEntityType designerMetaType, boolean flag1, boolean flag2) {
        AbstractMetadata meta = MetadataDao.loadDesignMeta(id);
        if (meta == null || designerMetaType == null) {
            return meta;
        }
        Map<String, LocaleString> texts = meta.getLocaleTexts();
        for (Lang lang : Lang.values()) {
            for (Map.Entry<String, String> term : MetadataDao.loadMetaTermByLang(designerMetaType, id, lang, true).entrySet()) {
                LocaleString text = texts.get(term.getKey());
                if (text != null) {
                    text.setItem(lang.name(), term.getValue());
                }
            }
        }
        return meta;
    }
}
