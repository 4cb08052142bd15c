// Stand-in for the platform: keeps one object per thread, made by the creator on the thread's first use.
package kd.bos.dataentity.limiter;

public class ThreadObjectStateService<T> {
    private final ThreadLocal<T> state;

    public ThreadObjectStateService(ICreator<T> creator) {
        this.state = ThreadLocal.withInitial(creator::create);
    }

    public T getOrCreate() {
        return state.get();
    }
}
