/*
 * Turns a data encryption key into a flat byte array and back, so it can be stored or wrapped as
 * bytes. serialize writes the fields in a fixed order and deserialize reads them in the same
 * order, with readBytes checking each length before it reads.
 */
package org.renvano.internal.encryption;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import javax.crypto.spec.SecretKeySpec;
import org.apache.ignite.internal.lang.IgniteInternalException;
import org.apache.ignite.lang.ErrorGroups;
import org.renvano.internal.encryption.provider.DataEncryptionKey;

/**
 * Bytes of a data encryption key: id, key algorithm and key material, each length-prefixed. Bytes after the key (padding of
 * a decrypted buffer) are ignored.
 */
public class DataEncryptionKeySerializer {
    public static byte[] serialize(DataEncryptionKey key) {
        byte[] algorithm = key.key().getAlgorithm().getBytes(StandardCharsets.UTF_8);
        byte[] material = key.key().getEncoded();

        // The size is three 4-byte ints plus both arrays: id 3, algorithm "AES" and 16 bytes of
        // material give 12 + 3 + 16 = 31 bytes.
        return ByteBuffer.allocate(Integer.BYTES * 3 + algorithm.length + material.length)
                .putInt(key.id())
                .putInt(algorithm.length).put(algorithm)
                .putInt(material.length).put(material)
                .array();
    }

    public static DataEncryptionKey deserialize(byte[] bytes) {
        try {
            ByteBuffer buf = ByteBuffer.wrap(bytes);

            int id = buf.getInt();
            byte[] algorithm = readBytes(buf);
            byte[] material = readBytes(buf);

            return new DataEncryptionKey(id, new SecretKeySpec(material, new String(algorithm, StandardCharsets.UTF_8)));
        } catch (BufferUnderflowException | IllegalArgumentException e) {
            throw new IgniteInternalException(ErrorGroups.Common.INTERNAL_ERR, "Malformed data encryption key", e);
        }
    }

    private static byte[] readBytes(ByteBuffer buf) {
        int len = buf.getInt();
        // Without this check a negative length would make new byte[len] throw
        // NegativeArraySizeException, which deserialize does not catch.
        if (len < 0 || len > buf.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] bytes = new byte[len];
        buf.get(bytes);
        return bytes;
    }
}
