// Stand-in for the platform: org helpers (a date some days from now, list emptiness).
package kd.bos.org.utils;

import java.util.Date;
import java.util.List;

public class Utils {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static Date getDate(int days) {
        return new Date(System.currentTimeMillis() + days * DAY_MILLIS);
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListNotEmpty(List<?> list) {
        return !isListEmpty(list);
    }
}
