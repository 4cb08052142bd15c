// Stand-in for the platform: the service lookup. getService(X.class) returns one shared instance of
// the class named X + "StandIn" in X's package, made on first use by reflection.
package kd.bos.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceFactory {
    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return (T) getService(type.getName());
    }

    /** Finds the stand-in service by its interface's full name. */
    public static Object getService(String typeName) {
        return SERVICES.computeIfAbsent(typeName, name -> {
            try {
                return Class.forName(name + "StandIn").getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no stand-in service for " + name, e);
            }
        });
    }

    /** Package of the stand-in services reached by name (remote dispatch): class <serviceName>StandIn. */
    public static final String DISPATCH_PACKAGE = "kd.bos.mservice.dispatch";

    /** Finds the stand-in service that remote dispatch reaches by its short name, e.g. "ReportService". */
    public static Object getServiceByName(String serviceName) {
        return getService(DISPATCH_PACKAGE + "." + serviceName);
    }
}
