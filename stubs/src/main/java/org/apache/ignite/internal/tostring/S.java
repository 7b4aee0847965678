// Stand-in for the host platform's reflective toString builder.
package org.apache.ignite.internal.tostring;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.StringJoiner;

public final class S {
    private S() {
    }

    @SuppressWarnings("unchecked")
    public static String toString(Object obj) {
        return toString((Class<Object>) obj.getClass(), obj);
    }

    /** Non-static fields not marked {@link IgniteToStringExclude}, then the given name-value pairs. */
    public static <T> String toString(Class<T> cls, T obj, Object... namesAndValues) {
        StringJoiner sj = new StringJoiner(", ", cls.getSimpleName() + " [", "]");

        for (Field f : cls.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(IgniteToStringExclude.class)) {
                continue;
            }

            try {
                f.setAccessible(true);

                sj.add(f.getName() + "=" + valueString(f.get(obj)));
            } catch (ReflectiveOperationException | RuntimeException e) {
                sj.add(f.getName() + "=?");
            }
        }

        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            sj.add(namesAndValues[i] + "=" + valueString(namesAndValues[i + 1]));
        }

        return sj.toString();
    }

    private static String valueString(Object val) {
        if (val instanceof Object[]) {
            return Arrays.deepToString((Object[]) val);
        }

        if (val instanceof byte[]) {
            return "byte[" + ((byte[]) val).length + "]";
        }

        if (val instanceof int[]) {
            return Arrays.toString((int[]) val);
        }

        return String.valueOf(val);
    }
}
