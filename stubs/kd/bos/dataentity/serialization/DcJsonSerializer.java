// Stand-in for the platform: writes a DynamicObject as JSON {"_Type_": name, property: value...}, with
// references as nested objects and entries as arrays, and reads it back into an object of the type the
// binder gives. Each simple value is written as [kind, text] so that it reads back as the same Java type.
package kd.bos.dataentity.serialization;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.exception.OrmException;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;

public class DcJsonSerializer {
    private static final String TYPE = "_Type_";
    private final DcBinder binder;

    public DcJsonSerializer(DcBinder binder) {
        this.binder = binder;
    }

    public String serializeToString(Object obj, Object option) {
        return obj == null ? "null" : write((DynamicObject) obj).toJSONString();
    }

    private JSONObject write(DynamicObject obj) {
        JSONObject json = new JSONObject(true);
        json.put(TYPE, obj.getDynamicObjectType().getName());
        for (DynamicProperty p : obj.getDynamicObjectType().getProperties()) {
            if (binder.isOnlyDbProperty() && p.isDbIgnore()) {
                continue;
            }
            Object v = obj.get(p);
            if (p instanceof EntryProp) {
                JSONArray rows = new JSONArray();
                for (DynamicObject row : obj.getDynamicObjectCollection(p.getName())) {
                    rows.add(write(row));
                }
                json.put(p.getName(), rows);
            } else if (v instanceof DynamicObject) {
                json.put(p.getName(), write((DynamicObject) v));
            } else if (v != null) {
                json.put(p.getName(), encodeValue(v));
            }
        }
        return json;
    }

    public Object deserializeFromString(String text, Object option) {
        return text == null || "null".equals(text) ? null : read(JSON.parseObject(text), null);
    }

    private DynamicObject read(JSONObject json, DynamicObjectType known) {
        DynamicObjectType type = known;
        if (type == null) {
            Map<String, String> none = Collections.emptyMap();
            IDataEntityType bound = binder.tryBindToType(json.getString(TYPE), none);
            if (!(bound instanceof DynamicObjectType)) {
                throw new OrmException("serialize", "no type for " + json.getString(TYPE));
            }
            type = (DynamicObjectType) bound;
        }
        DynamicObject obj = new DynamicObject(type);
        for (DynamicProperty p : type.getProperties()) {
            if (!json.containsKey(p.getName())) {
                if (!(p instanceof EntryProp)) {
                    obj.set(p, null);
                }
            } else if (p instanceof EntryProp) {
                JSONArray rows = json.getJSONArray(p.getName());
                for (int i = 0; i < rows.size(); i++) {
                    DynamicObject row = read(rows.getJSONObject(i), ((EntryProp) p).getItemType());
                    row.setParent(obj);
                    obj.getDynamicObjectCollection(p.getName()).add(row);
                }
            } else if (p instanceof BasedataProp) {
                obj.set(p, read(json.getJSONObject(p.getName()), ((BasedataProp) p).getComplexType()));
            } else {
                obj.set(p, decodeValue(json.getJSONArray(p.getName())));
            }
        }
        return obj;
    }

    /** A simple value as [kind, text]: m multilingual text, l long, i int, d decimal, b boolean, t date, s text. */
    public static JSONArray encodeValue(Object v) {
        JSONArray a = new JSONArray();
        a.add(v instanceof LocaleString ? "m" : v instanceof Long ? "l" : v instanceof Integer ? "i"
                : v instanceof Number ? "d" : v instanceof Boolean ? "b" : v instanceof Date ? "t" : "s");
        a.add(v instanceof LocaleString ? new JSONObject(new java.util.HashMap<String, Object>((LocaleString) v))
                : v instanceof Date ? ((Date) v).getTime() : v instanceof Number ? v.toString() : v);
        return a;
    }

    /** Reads back a value that encodeValue wrote, as the same Java type. */
    public static Object decodeValue(JSONArray a) {
        String s = a.getString(1);
        switch (a.getString(0)) {
        case "m":
            LocaleString text = new LocaleString();
            for (Map.Entry<String, Object> e : a.getJSONObject(1).entrySet()) {
                text.setItem(e.getKey(), String.valueOf(e.getValue()));
            }
            return text;
        case "l":
            return Long.valueOf(s);
        case "i":
            return Integer.valueOf(s);
        case "d":
            return new BigDecimal(s);
        case "b":
            return Boolean.valueOf(s);
        case "t":
            return new Date(Long.parseLong(s));
        default:
            return s;
        }
    }
}
