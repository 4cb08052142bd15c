// Stand-in for the platform: makes a new object on each call.
package kd.bos.dataentity.limiter;

public interface ICreator<T> {
    T create();
}
