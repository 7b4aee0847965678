/*
 * Converts a list of outputs to bytes and back with Java serialization, so every element must be
 * Serializable. A null list becomes null bytes, and null bytes become a null list.
 */
package org.renvano.ml.compute;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.apache.ignite.marshalling.Marshaller;
import org.apache.ignite.marshalling.UnsupportedObjectTypeMarshallingException;
import org.jetbrains.annotations.Nullable;

/** Marshals a list of prediction outputs (serializable objects) for the result of a compute job. */
public class MlOutputListMarshaller implements Marshaller<List<Object>, byte[]> {
    @Override
    public byte @Nullable [] marshal(@Nullable List<Object> object) {
        if (object == null) {
            return null;
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // The list is copied into an ArrayList, so the stream holds a plain ArrayList that the
            // reading side can cast back to List, whatever list implementation the caller passed.
            out.writeObject(new ArrayList<>(object));
        } catch (IOException e) {
            // A non-serializable element shows up here as NotSerializableException, which is an
            // IOException, and is rethrown as a marshalling error.
            throw new UnsupportedObjectTypeMarshallingException(e);
        }

        return bytes.toByteArray();
    }

    @Override
    @SuppressWarnings("unchecked")
    public @Nullable List<Object> unmarshal(byte @Nullable [] raw) {
        if (raw == null) {
            return null;
        }

        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(raw))) {
            return (List<Object>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new UnsupportedObjectTypeMarshallingException(e);
        }
    }
}
