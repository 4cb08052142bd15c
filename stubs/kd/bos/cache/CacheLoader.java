// Stand-in for the platform: makes a cache entry's value when it is missing.
package kd.bos.cache;

public interface CacheLoader<T> {
    T load();
}
