// Stand-in for the platform: one object per thread, made by the creator on first use.
package kd.bos.dataentity.limiter;

public class ThreadObjectStateService<T> {
    private final ThreadLocal<T> state = new ThreadLocal<>();
    private final ICreator<T> creator;

    public ThreadObjectStateService(ICreator<T> creator) {
        this.creator = creator;
    }

    public T getOrCreate() {
        T value = state.get();
        if (value == null) {
            value = creator.create();
            state.set(value);
        }
        return value;
    }

    /** Drops the thread's object, so the next use starts afresh (e.g. a new request). */
    public void remove() {
        state.remove();
    }
}
