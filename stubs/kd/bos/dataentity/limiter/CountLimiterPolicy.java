// Stand-in for the platform: a limiter that counts the permits taken and, once the count passes the
// configured maximum, refuses with a KDBizException whose text the message function makes.
package kd.bos.dataentity.limiter;

import java.util.function.BiFunction;

import kd.bos.config.RateLimiterConfig;
import kd.bos.exception.KDBizException;

public class CountLimiterPolicy implements IRateLimiter {
    private final RateLimiterConfig config;
    private final BiFunction<IRateLimiter, Integer, String> message;
    private int count;

    public CountLimiterPolicy(RateLimiterConfig config, BiFunction<IRateLimiter, Integer, String> message) {
        this.config = config;
        this.message = message;
    }

    public void acquire() {
        acquire(1);
    }

    public void acquire(int permits) {
        count += permits;
        int max = getMax();
        if (max >= 0 && count > max) {
            throw new KDBizException(message.apply(this, count));
        }
    }

    public int getMax() {
        return config.getMax();
    }
}
