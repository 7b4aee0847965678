package org.renvano.internal.dr.optimized;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.BitSet;

import org.renvano.internal.dr.common.ByteArrayCacheObjectImpl;
import org.renvano.internal.dr.common.KeyCacheObjectImpl;
import org.renvano.internal.dr.common.MarshallerException;
import org.renvano.internal.dr.common.ValueCacheObjectImpl;

/**
 * Registers local classes under type IDs and hands out their marshalling descriptors. Only classes
 * registered through create() are known; lookups never register on demand.
 */
public class OptimizedContext {
    /** Platform ID reported on type ID conflicts. */
    private static final byte JAVA_ID = 0;

    /**
     * @return Context with the predefined classes registered.
     */
    public static OptimizedContext create() {
        var ctx = new OptimizedContext();

        try {
            // The type ID comes from the given name, not from the local class, so these local
            // classes resolve under the Apache Ignite class names.
            ctx.registerClassName(KeyCacheObjectImpl.class, "org.apache.ignite.internal.processors.cache.KeyCacheObjectImpl");
            ctx.registerClassName(ValueCacheObjectImpl.class, "org.apache.ignite.internal.processors.cache.CacheObjectImpl");
            ctx.registerClassName(ByteArrayCacheObjectImpl.class, "org.apache.ignite.internal.processors.cache.CacheObjectByteArrayImpl");

            ctx.registerClassName(Date.class);
            ctx.registerClassName(LocalTime.class);
            ctx.registerClassName(LocalDate.class);
            ctx.registerClassName(LocalDateTime.class);
            ctx.registerClassName(BitSet.class);
            ctx.registerClassName(BigInteger.class);
            ctx.registerClassName(BigDecimal.class);
            ctx.registerClassName(String.class);

            // Looked up by name because java.time.Ser is package-private and has no accessible
            // class literal.
            ctx.registerClassName(Class.forName("java.time.Ser"));

            return ctx;
        } catch (IOException | ClassNotFoundException e) {
            // Failing to register a predefined class leaves the context unusable, so it is
            // reported as a setup error.
            throw new IllegalStateException(e);
        }
    }

    /** Class descriptors by type id. */
    private final Int2ObjectMap<OptimizedClassDescriptor> descriptors = new Int2ObjectOpenHashMap<>();

    /** Constructor. */
    private OptimizedContext() {
        // No-op.
    }

    /**
     * Returns a marshalling descriptor for the specified class.
     *
     * @param className Class name.
     * @return Class marshalling descriptor.
     * @throws MarshallerException In case of error.
     */
    public OptimizedClassDescriptor classDescriptor(String className) {
        return classDescriptor(resolveTypeId(className));
    }

    /**
     * Returns a marshalling descriptor for the specified type.
     *
     * @param typeId User type ID.
     * @return Class marshalling descriptor.
     * @throws MarshallerException In case of error.
     */
    public OptimizedClassDescriptor classDescriptor(int typeId) {
        var descriptor = descriptors.get(typeId);

        if (descriptor == null) {
            // An unknown ID is a marshalling error, not a trigger to register the class.
            throw new MarshallerException("Unregistered class descriptor for type: typeId=" + typeId);
        }

        return descriptor;
    }

    /**
     * Registers the given class name and the corresponding type ID to marshal it correctly by marshaller.
     *
     * @param cls Class.
     * @throws IOException In case of error.
     */
    void registerClassName(Class<?> cls) throws IOException {
        registerClassName(cls, cls.getName());
    }

    /**
     * @param cls Class.
     * @param className Class name.
     * @throws IOException In case of error.
     */
    private void registerClassName(Class<?> cls, String className) throws IOException {
        int typeId = resolveTypeId(className);

        OptimizedClassDescriptor desc = descriptors.get(typeId);

        if (desc == null) {
            desc = new OptimizedClassDescriptor(cls, typeId, className);

            // The get above found nothing, so putIfAbsent is expected to insert.
            OptimizedClassDescriptor old = descriptors.putIfAbsent(typeId, desc);

            assert old == null;
        } else if (!desc.getName().equals(className)) {
            throw new DuplicateTypeIdException(JAVA_ID, typeId, desc.getName(), className);
        }
    }

    /**
     * String.hashCode is specified by the language, so the same name gives the same ID in every
     * JVM; different names may still share an ID.
     */
    private static int resolveTypeId(String clsName) {
        return clsName.hashCode();
    }
}
