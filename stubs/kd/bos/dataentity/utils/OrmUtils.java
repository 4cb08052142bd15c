// Stand-in for the platform: the entity type of a Java class (e.g. a designer metadata record). Its
// name is the class's simple name, its table the class's static TABLE field (else the simple name),
// its route "meta"; createInstance() makes an instance of the class.
package kd.bos.dataentity.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class OrmUtils {
    private static final Map<Class<?>, IDataEntityType> TYPES = new ConcurrentHashMap<>();

    public static IDataEntityType getDataEntityType(Class<?> type) {
        return TYPES.computeIfAbsent(type, ClassEntityType::new);
    }

    private static class ClassEntityType extends DynamicObjectType {
        private final Class<?> type;

        ClassEntityType(Class<?> type) {
            super(type.getSimpleName());
            this.type = type;
            String table = type.getSimpleName();
            try {
                table = String.valueOf(type.getField("TABLE").get(null));
            } catch (ReflectiveOperationException e) {
                // no TABLE field: the simple name is the table
            }
            setAlias(table);
            setDBRouteKey("meta");
        }

        @Override
        public Object createInstance() {
            try {
                return type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + type.getName(), e);
            }
        }
    }
}
