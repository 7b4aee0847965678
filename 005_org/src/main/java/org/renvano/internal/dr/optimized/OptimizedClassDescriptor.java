package org.renvano.internal.dr.optimized;

import java.io.Externalizable;
import java.io.IOException;
import java.lang.reflect.Constructor;

/**
 * Marshalling descriptor of a class registered in {@link OptimizedContext}.
 */
public class OptimizedClassDescriptor {
    private final Class<?> cls;

    private final int typeId;

    /** Class name the remote side knows the class by. */
    private final String name;

    /** No-argument constructor of an {@link Externalizable} class, otherwise {@code null}. */
    private final Constructor<?> constructor;

    public OptimizedClassDescriptor(Class<?> cls, int typeId, String name) throws IOException {
        this.cls = cls;
        this.typeId = typeId;
        this.name = name;

        if (Externalizable.class.isAssignableFrom(cls)) {
            try {
                constructor = cls.getDeclaredConstructor();
            } catch (NoSuchMethodException e) {
                throw new IOException("Externalizable class has no default constructor: " + cls.getName(), e);
            }
        } else {
            constructor = null;
        }
    }

    public Class<?> describedClass() {
        return cls;
    }

    public int typeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }

    /** Creates an empty instance of an {@link Externalizable} class. */
    Externalizable newExternalizable() throws IOException {
        if (constructor == null) {
            throw new IOException("Class is not Externalizable: " + name);
        }

        try {
            constructor.setAccessible(true);

            return (Externalizable) constructor.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IOException("Failed to create an instance of: " + name, e);
        }
    }
}
