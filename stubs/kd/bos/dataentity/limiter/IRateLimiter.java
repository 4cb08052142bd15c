// Stand-in for the platform: a limiter that counts what is taken from it and refuses past its maximum.
package kd.bos.dataentity.limiter;

public interface IRateLimiter {
    void acquire();

    void acquire(int permits);

    int getMax();
}
