/* Part of the stand-in server (see Server): fills the app's own bean classes field by field, so
 * answers carry exactly the field names the app parses; a name the bean lacks fails at once. */
package server;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

final class Beans {

    private Beans() {
    }

    /** A new instance of type with the given fields set: make(X.class, "name1", value1, "name2", value2, ...). */
    static <T> T make(Class<T> type, Object... namesAndValues) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (int i = 0; i < namesAndValues.length; i += 2) {
                set(bean, (String) namesAndValues[i], namesAndValues[i + 1]);
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + ": " + e, e);
        }
    }

    private static void set(Object bean, String name, Object value) throws ReflectiveOperationException {
        Field field = findField(bean.getClass(), name);
        field.setAccessible(true);
        Class<?> t = field.getType();
        if (value == null) {
            if (!t.isPrimitive()) {
                field.set(bean, null);
            }
            return;
        }
        if (t == String.class) {
            field.set(bean, String.valueOf(value));
        } else if (t == int.class || t == Integer.class) {
            field.set(bean, value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString()));
        } else if (t == long.class || t == Long.class) {
            field.set(bean, value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString()));
        } else if (t == double.class || t == Double.class) {
            field.set(bean, value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString()));
        } else if (t == float.class || t == Float.class) {
            field.set(bean, value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString()));
        } else if (t == boolean.class || t == Boolean.class) {
            field.set(bean, value instanceof Boolean ? value : Boolean.parseBoolean(value.toString()));
        } else {
            field.set(bean, value);
        }
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(type.getName() + " has no field " + name);
    }
}
