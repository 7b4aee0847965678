// Stand-in for the host platform's marshaller of serializable objects to bytes (Java serialization).
package org.apache.ignite.marshalling;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public interface ByteArrayMarshaller<T> extends Marshaller<T, byte[]> {
    static <T> ByteArrayMarshaller<T> create() {
        return new ByteArrayMarshaller<>() {
        };
    }

    @Override
    default byte[] marshal(T object) {
        if (object == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
            oos.writeObject(object);
        } catch (IOException e) {
            throw new UnsupportedObjectTypeMarshallingException(object.getClass());
        }
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    @Override
    default T unmarshal(byte[] raw) {
        if (raw == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(raw))) {
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new UnsupportedObjectTypeMarshallingException(e);
        }
    }
}
