// Stand-in for the platform: the second service lookup; it shares ServiceFactory's instances.
package kd.bos.service;

public class ServiceSvcFactory {
    public static <T> T getService(Class<T> type) {
        return ServiceFactory.getService(type);
    }
}
