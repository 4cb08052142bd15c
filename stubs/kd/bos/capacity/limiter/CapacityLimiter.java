// Stand-in for the platform: enforces a scene's maximum: a value above it is counted per scene key,
// logged and, for a blocking scene, stops the call with a KDBizException.
package kd.bos.capacity.limiter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class CapacityLimiter {
    private static final Log LOG = LogFactory.getLog(CapacityLimiter.class);
    private static final Map<String, Long> EXCEEDED = new ConcurrentHashMap<>();

    public static void limit(CapacityScene scene, long value, String msg) {
        if (!scene.isEnable() || scene.getMax() < 0 || value <= scene.getMax()) {
            return;
        }
        EXCEEDED.merge(scene.getKey(), 1L, Long::sum);
        String text = msg == null || msg.isEmpty() ? scene.getName() + ": " + value + " > " + scene.getMax() : msg;
        if (scene.isLog()) {
            LOG.warn(text);
        }
        if (scene.isBlock()) {
            throw new KDBizException(new ErrorCode(scene.getKey(), text));
        }
    }

    /** How many times the scene's maximum was passed. */
    public static long getExceededTimes(String key) {
        return EXCEEDED.getOrDefault(key, 0L);
    }
}
