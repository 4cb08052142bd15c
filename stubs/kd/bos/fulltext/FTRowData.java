// Stand-in for the platform: one hit of a full-text search: its fields (by lower-case name) and pk.
package kd.bos.fulltext;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

public class FTRowData {
    private final Object pkId;
    private final Map<String, Object> values = new HashMap<>();

    public FTRowData(Object pkId, Map<String, Object> values) {
        this.pkId = pkId;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            this.values.put(e.getKey().toLowerCase(), e.getValue());
        }
    }

    public Object getPkId() {
        return pkId;
    }

    public Object get(String field) {
        return values.get(field.toLowerCase());
    }

    /** The field's text in the request's language (a multi-language field), or the value as held. */
    public Object getCurrentLang(String field) {
        Object v = get(field);
        return v instanceof LocaleString ? ((LocaleString) v).getLocaleValue() : v;
    }
}
