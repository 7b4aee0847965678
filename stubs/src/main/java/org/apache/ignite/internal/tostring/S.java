// Stand-in for the host platform's reflective toString builder.
package org.apache.ignite.internal.tostring;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public final class S {
    private S() {
    }

    @SuppressWarnings("unchecked")
    public static String toString(Object obj) {
        return obj == null ? "null" : toString((Class<Object>) obj.getClass(), obj);
    }

    public static <T> String toString(Class<T> cls, T obj) {
        return toString(cls, obj, new Object[0]);
    }

    public static <T> String toString(Class<T> cls, T obj, String parent) {
        String s = toString(cls, obj);
        return parent == null ? s : s.substring(0, s.length() - 1) + ", super=" + parent + "]";
    }

    /** Prints the fields of the class, then the given name and value pairs. */
    public static <T> String toString(Class<T> cls, T obj, Object... namesAndValues) {
        StringBuilder sb = new StringBuilder(cls.getSimpleName()).append(" [");
        boolean first = true;
        for (Field f : cls.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(IgniteToStringExclude.class)) {
                continue;
            }
            IgniteToStringInclude inc = f.getAnnotation(IgniteToStringInclude.class);
            if (inc != null && inc.sensitive()) {
                continue;
            }
            try {
                f.setAccessible(true);
                sb.append(first ? "" : ", ").append(f.getName()).append('=').append(valueString(f.get(obj)));
                first = false;
            } catch (ReflectiveOperationException | RuntimeException e) {
                // Inaccessible fields are left out.
            }
        }
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            sb.append(first ? "" : ", ").append(namesAndValues[i]).append('=').append(valueString(namesAndValues[i + 1]));
            first = false;
        }
        return sb.append(']').toString();
    }

    private static String valueString(Object v) {
        if (v instanceof Object[]) {
            return Arrays.deepToString((Object[]) v);
        }
        if (v instanceof byte[]) {
            return Arrays.toString((byte[]) v);
        }
        return String.valueOf(v);
    }
}
