// Stand-in for the platform: a domain model type (e.g. "BillFormModel"), one shared instance per name.
package kd.bos.metadata.domainmodel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DomainModelType {
    private static final Map<String, DomainModelType> TYPES = new ConcurrentHashMap<>();

    /** The type of that name; with newInstance true a fresh instance instead of the shared one. */
    public static DomainModelType getDomainModelType(String name, boolean newInstance) {
        String key = name == null ? "" : name;
        return newInstance ? new DomainModelType() : TYPES.computeIfAbsent(key, k -> new DomainModelType());
    }
}
