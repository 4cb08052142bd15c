// Stand-in for the platform: a configured maximum, read from the system property of its key each time
// (e.g. -Dratelimiter.query.rows=1000), else its default; a negative maximum turns the limit off.
package kd.bos.config;

import java.util.function.Function;

import kd.bos.dataentity.limiter.ICreator;

public class RateLimiterConfig {
    private final String key;
    private final int defaultMax;

    public RateLimiterConfig(String key, int defaultMax) {
        this.key = key;
        this.defaultMax = defaultMax;
    }

    public String getKey() {
        return key;
    }

    public int getMax() {
        String value = System.getProperty(key);
        return value == null || value.trim().isEmpty() ? defaultMax : Integer.parseInt(value.trim());
    }

    /** Makes a creator of limiters built by the policy function on this configuration. */
    public <T> ICreator<T> buildLimiterPolicy(Function<RateLimiterConfig, T> policy) {
        return () -> policy.apply(this);
    }
}
