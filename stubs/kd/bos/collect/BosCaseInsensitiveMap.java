// Stand-in for the platform: a map whose String keys are compared without regard to case.
package kd.bos.collect;

import java.util.TreeMap;

public class BosCaseInsensitiveMap<V> extends TreeMap<String, V> {
    private static final long serialVersionUID = 1L;

    public BosCaseInsensitiveMap(int initialCapacity) {
        super(String.CASE_INSENSITIVE_ORDER);
    }
}
