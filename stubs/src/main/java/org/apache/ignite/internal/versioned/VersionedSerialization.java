// Stand-in for the host platform's helpers turning objects into bytes through a versioned serializer.
package org.apache.ignite.internal.versioned;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import org.apache.ignite.internal.util.io.IgniteDataInput;
import org.apache.ignite.internal.util.io.IgniteDataOutput;

public class VersionedSerialization {
    public static <T> byte[] toBytes(T object, VersionedSerializer<T> serializer) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (Output out = new Output(bytes)) {
            serializer.writeExternal(object, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    public static <T> T fromBytes(byte[] bytes, VersionedSerializer<T> serializer) {
        try (Input in = new Input(new ByteArrayInputStream(bytes))) {
            return serializer.readExternal(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * DataOutputStream writes numbers big-endian and strings with a two-byte length in modified
     * UTF-8, unlike IgniteUnsafeDataOutput in these stubs.
     */
    private static class Output extends DataOutputStream implements IgniteDataOutput {
        Output(ByteArrayOutputStream out) {
            super(out);
        }
    }

    private static class Input extends DataInputStream implements IgniteDataInput {
        Input(ByteArrayInputStream in) {
            super(in);
        }
    }
}
