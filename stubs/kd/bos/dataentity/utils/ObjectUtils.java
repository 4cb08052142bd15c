// Stand-in for the platform: emptiness check on arrays.
package kd.bos.dataentity.utils;

public class ObjectUtils {
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
