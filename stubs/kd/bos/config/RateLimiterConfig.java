// Stand-in for the platform: one rate limiter's setting, its maximum (no limit until the host's
// part sets one); buildLimiterPolicy turns the setting into a policy that makes limiters.
package kd.bos.config;

import java.util.function.Function;

import kd.bos.dataentity.limiter.ICreator;
import kd.bos.dataentity.limiter.IRateLimiter;

public class RateLimiterConfig {
    private final String name;
    private volatile int max = Integer.MAX_VALUE;

    public RateLimiterConfig(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public ICreator<IRateLimiter> buildLimiterPolicy(Function<RateLimiterConfig, ? extends ICreator<IRateLimiter>> policy) {
        return policy.apply(this);
    }
}
