/*
 * Decides how a map key or value class is stored. Classes that some ColumnType declares as its
 * Java class are stored as they are, while any other class becomes a byte array. The
 * nativeOrByteArray, marshaller and columnType methods all follow that same split, so they agree
 * for any given class.
 */
package org.renvano.internal.structure;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.ignite.marshalling.ByteArrayMarshaller;
import org.apache.ignite.marshalling.Marshaller;
import org.apache.ignite.marshalling.NoopMarshaller;
import org.apache.ignite.marshalling.UnsupportedObjectTypeMarshallingException;
import org.apache.ignite.sql.ColumnType;

public final class StructureUtils {
    /**
     * Built once, when the class loads; Collectors.toMap throws IllegalStateException if two
     * column types report the same Java class.
     */
    private static final Map<Class<?>, ColumnType> NATIVE_CLASSES = Arrays.stream(ColumnType.values())
            .collect(Collectors.toMap(ColumnType::javaClass, Function.identity()));

    private StructureUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object obj) {
        return (T) obj;
    }

    @SuppressWarnings("unchecked")
    public static <T, R> Marshaller<T, R> cast(Marshaller<T, ?> marshaller) {
        return (Marshaller<T, R>) marshaller;
    }

    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> cast(Map<?, ?> map) {
        return (Map<K, V>) map;
    }

    /**
     * Returns the storage class: the class itself if native, otherwise byte[].class, matching what
     * marshaller converts to.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> nativeOrByteArray(Class<?> clazz) {
        if (isNativelySupported(clazz)) {
            return (Class<T>) clazz;
        }
        return (Class<T>) byte[].class;
    }

    /**
     * Native classes need no conversion, so they get a no-op marshaller. Non-native classes must
     * implement Serializable, or this throws. Lookup is by exact class, so a subclass of a native
     * class is not treated as native.
     */
    public static <T> Marshaller<T, ?> marshaller(Class<T> clazz) {
        if (isNativelySupported(clazz)) {
            return NoopMarshaller.create();
        }
        if (!Serializable.class.isAssignableFrom(clazz)) {
            throw new UnsupportedObjectTypeMarshallingException(clazz);
        }
        return ByteArrayMarshaller.create();
    }

    /**
     * Any class missing from the native map falls back to the BYTE_ARRAY column.
     */
    public static ColumnType columnType(Class<?> clazz) {
        return NATIVE_CLASSES.getOrDefault(clazz, ColumnType.BYTE_ARRAY);
    }

    private static boolean isNativelySupported(Class<?> cls) {
        return NATIVE_CLASSES.get(cls) != null;
    }
}
