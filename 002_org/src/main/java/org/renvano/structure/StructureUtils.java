/*
 * Maps Java classes to SQL column types and picks a marshaller for each class. A class listed as
 * some ColumnType's Java class is stored as is, with a no-op marshaller. Any other class becomes a
 * byte array through a byte-array marshaller. A separate name index lets a class be looked up from
 * its Class.getName string, but only for types usable as columns.
 */
package org.renvano.structure;

import java.io.Serializable;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.ignite.marshalling.ByteArrayMarshaller;
import org.apache.ignite.marshalling.Marshaller;
import org.apache.ignite.marshalling.NoopMarshaller;
import org.apache.ignite.marshalling.UnsupportedObjectTypeMarshallingException;
import org.apache.ignite.sql.ColumnType;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unchecked")
public final class StructureUtils {
    /**
     * Collectors.toMap throws IllegalStateException during class initialization if two ColumnType
     * constants report the same Java class.
     */
    private static final Map<Class<?>, ColumnType> NATIVE_CLASSES = Arrays.stream(ColumnType.values())
            .collect(Collectors.toMap(ColumnType::javaClass, Function.identity()));

    // Types that have a Java class but cannot be used as a column type.
    private static final Set<ColumnType> NON_COLUMN_TYPES = EnumSet.of(ColumnType.NULL, ColumnType.STRUCT, ColumnType.PERIOD, ColumnType.DURATION);

    /**
     * Built from NATIVE_CLASSES, so only native classes whose type is not in NON_COLUMN_TYPES can
     * be found by name.
     */
    private static final Map<String, Class<?>> COLUMN_CLASSES_BY_NAME = NATIVE_CLASSES.entrySet().stream()
            .filter(entry -> !NON_COLUMN_TYPES.contains(entry.getValue()))
            .collect(Collectors.toMap(entry -> entry.getKey().getName(), Map.Entry::getKey));

    private StructureUtils() {
    }

    /**
     * Unchecked: a wrong target type fails later, with a ClassCastException where the result is
     * used.
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object obj) {
        return (T) obj;
    }

    @SuppressWarnings("unchecked")
    public static <T, R> Marshaller<T, R> cast(Marshaller<?, ?> marshaller) {
        return (Marshaller<T, R>) marshaller;
    }

    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> cast(Map<?, ?> map) {
        return (Map<K, V>) map;
    }

    /**
     * The byte[] fallback matches the BYTE_ARRAY result of columnType for the same class.
     */
    public static <T> Class<T> nativeOrByteArray(Class<?> clazz) {
        if (isNativelySupported(clazz)) {
            return (Class<T>) clazz;
        }
        return (Class<T>) byte[].class;
    }

    public static @Nullable Class<?> columnClassByName(String className) {
        return COLUMN_CLASSES_BY_NAME.get(className);
    }

    /**
     * The native check runs first, so native classes need not be Serializable. A null class is not
     * checked for Serializable and gets the byte-array marshaller.
     */
    public static <T> Marshaller<T, ?> marshaller(Class<T> clazz) {
        if (isNativelySupported(clazz)) {
            return NoopMarshaller.create();
        }

        if (clazz != null && !Serializable.class.isAssignableFrom(clazz)) {
            throw new UnsupportedObjectTypeMarshallingException(clazz);
        }

        return ByteArrayMarshaller.create();
    }

    public static ColumnType columnType(Class<?> clazz) {
        // Classes without a native type, such as Serializable objects marshalled to bytes, map to
        // BYTE_ARRAY.
        return NATIVE_CLASSES.getOrDefault(clazz, ColumnType.BYTE_ARRAY);
    }

    private static boolean isNativelySupported(Class<?> clazz) {
        return NATIVE_CLASSES.get(clazz) != null;
    }
}
