/*
 * Turns an array of dynamic entity objects into one JSON string and back again. Each element is
 * serialized on its own by DcJsonSerializer, using a binder tied to the given type, and fastjson
 * then wraps those strings as a JSON string array. deserialize undoes both layers in reverse
 * order, so the same DynamicObjectType must be passed to both methods.
 */
package kd.bos.servicehelper.util;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.DynamicObjectSerializationBinder;
import kd.sdk.annotation.ScriptDeprecated;
import kd.sdk.annotation.SdkPublic;

@ScriptDeprecated
@SdkPublic
public class DynamicObjectSerializeUtil {

    /**
     * 序列化集合实体数据
     *
     * @param result      实体数据
     */
    public static String serialize(Object[] result, DynamicObjectType dt) {

        DynamicObjectSerializationBinder binder = new DynamicObjectSerializationBinder(dt);
        // Set identically in deserialize, so the binder settings match in both directions.
        binder.setOnlyDbProperty(false);
        DcJsonSerializer serializer = new DcJsonSerializer(binder);

        // There is one output string per input element, so an empty array becomes an empty JSON
        // array and a null array throws NullPointerException.
        String[] serialized = new String[result.length];
        for (int i = 0; i < serialized.length; i++) {
            serialized[i] = serializer.serializeToString(result[i], null);
        }
        return JSON.toJSONString(serialized);
    }

    /**
     * 反序列化集合实体数据
     *
     * @param str 序列化的实体数据
     * @param dt  实体元数据
     */
    public static Object[] deserialize(String str, DynamicObjectType dt) {

        DynamicObjectSerializationBinder binder = new DynamicObjectSerializationBinder(dt);
        binder.setOnlyDbProperty(false);
        DcJsonSerializer serializer = new DcJsonSerializer(binder);

        // Unwraps the outer layer first; each entry is still a per-object JSON string.
        String[] jsonStrings = JSON.parseObject(str, String[].class);
        Object[] result = new Object[jsonStrings.length];
        for (int i = 0; i < jsonStrings.length; i++) {
            // The cast assumes every entry deserializes to a DynamicObject; any other result
            // throws ClassCastException.
            result[i] = (DynamicObject) serializer.deserializeFromString(jsonStrings[i], null);
        }
        return result;
    }
}
