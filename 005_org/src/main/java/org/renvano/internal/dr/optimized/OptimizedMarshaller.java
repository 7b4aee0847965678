package org.renvano.internal.dr.optimized;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.UUID;

import org.renvano.internal.dr.common.MarshallerException;
import org.jetbrains.annotations.Nullable;

/**
 * Reads objects of the classes registered in {@link OptimizedContext}. An object is a flag byte (0 means null),
 * the type ID, then the object's own data: an {@link Externalizable} reads itself, a string is modified UTF-8.
 */
public class OptimizedMarshaller {
    private final OptimizedContext ctx;

    public OptimizedMarshaller(OptimizedContext ctx) {
        this.ctx = ctx;
    }

    /** Reads one object from {@code len} bytes of {@code arr} at {@code off}. */
    public @Nullable Object readOptimized(byte[] arr, int off, int len) {
        try (Input in = new Input(arr, off, len)) {
            return in.readObject();
        } catch (IOException e) {
            throw new MarshallerException("Failed to read an optimized marshaller object.", e);
        }
    }

    public static void writeUuid(ObjectOutput out, UUID uuid) throws IOException {
        out.writeLong(uuid.getMostSignificantBits());
        out.writeLong(uuid.getLeastSignificantBits());
    }

    public static UUID readUuid(ObjectInput in) throws IOException {
        long most = in.readLong();
        long least = in.readLong();

        return new UUID(most, least);
    }

    /** Object input over a byte range. */
    private class Input extends DataInputStream implements ObjectInput {
        Input(byte[] arr, int off, int len) {
            super(new ByteArrayInputStream(arr, off, len));
        }

        @Override public @Nullable Object readObject() throws IOException {
            if (readByte() == 0) {
                return null;
            }

            OptimizedClassDescriptor desc = ctx.classDescriptor(readInt());

            if (desc.describedClass() == String.class) {
                return readUTF();
            }

            Externalizable obj = desc.newExternalizable();

            try {
                obj.readExternal(this);
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }

            return obj;
        }
    }
}
