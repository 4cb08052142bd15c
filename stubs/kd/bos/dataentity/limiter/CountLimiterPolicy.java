// Stand-in for the platform: makes counting limiters for a setting. A limiter adds up the permits
// taken from it and throws KDBizException, with the policy's message, when the sum would pass the
// setting's maximum (read at each take).
package kd.bos.dataentity.limiter;

import java.util.function.BiFunction;

import kd.bos.config.RateLimiterConfig;
import kd.bos.exception.KDBizException;

public class CountLimiterPolicy implements ICreator<IRateLimiter> {
    private final RateLimiterConfig config;
    private final BiFunction<IRateLimiter, Integer, String> message;

    public CountLimiterPolicy(RateLimiterConfig config, BiFunction<IRateLimiter, Integer, String> message) {
        this.config = config;
        this.message = message;
    }

    @Override
    public IRateLimiter create() {
        return new IRateLimiter() {
            private int count;

            public void acquire() {
                acquire(1);
            }

            public void acquire(int permits) {
                if ((long) count + permits > getMax()) {
                    throw new KDBizException(message.apply(this, count + permits));
                }
                count += permits;
            }

            public int getMax() {
                return config.getMax();
            }
        };
    }
}
