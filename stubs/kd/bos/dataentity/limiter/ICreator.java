// Stand-in for the platform: makes a new object (e.g. a limiter) on each call.
package kd.bos.dataentity.limiter;

public interface ICreator<T> {
    T create();
}
