// Stand-in for the platform: a limiter that takes permits up to its maximum (a negative maximum: no limit).
package kd.bos.dataentity.limiter;

public interface IRateLimiter {
    void acquire();

    void acquire(int permits);

    int getMax();
}
