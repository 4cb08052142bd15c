/*
 * Calls a service of another application by name. The service is found through the platform's
 * service lookup by its short name (for example "ReportService"), and the method of that name
 * whose parameters accept the given arguments is invoked by reflection. An exception thrown by the
 * service reaches the caller as it was thrown.
 */
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.service.ServiceFactory;

/**
 * 跨应用服务调用工具类
 */
public class DispatchServiceHelper {

    private DispatchServiceHelper() {
    }

    /**
     * 调用指定应用的微服务
     *
     * @param appId 应用标识（服务所在应用）
     * @param serviceName 服务名
     * @param methodName 方法名
     * @param params 参数
     * @return 服务方法的返回值
     */
    public static Object invokeBOSService(String appId, String serviceName, String methodName, Object... params) {
        Object[] args = params == null ? new Object[0] : params;
        Object service = ServiceFactory.getServiceByName(serviceName);
        Method method = findMethod(service.getClass(), methodName, args);
        if (method == null) {
            throw new KDException(new ErrorCode("bos.dispatch.methodNotFound", "%s.%s(%s args) not found in app %s"),
                    serviceName, methodName, args.length, appId);
        }
        try {
            return method.invoke(service, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new KDException(cause, new ErrorCode("bos.dispatch.invokeError", "%s.%s: %s"), serviceName, methodName, cause);
        } catch (IllegalAccessException e) {
            throw new KDException(e, new ErrorCode("bos.dispatch.invokeError", "%s.%s: %s"), serviceName, methodName, e);
        }
    }

    /**
     * The public method of that name and arity whose parameter types accept every argument (a null
     * argument fits any object parameter).
     */
    private static Method findMethod(Class<?> type, String methodName, Object[] args) {
        for (Method method : type.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(methodName) || types.length != args.length) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < types.length && fits; i++) {
                fits = args[i] == null ? !types[i].isPrimitive() : wrap(types[i]).isInstance(args[i]);
            }
            if (fits) {
                return method;
            }
        }
        return null;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        }
        return Character.class;
    }
}
