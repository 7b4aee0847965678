/*
 * Writes a list of encrypted key blobs as a variable-length count followed by each blob with its
 * own length, and reads them back in the same order; DataEncryptionKeyStorage uses it for each
 * table's vault value.
 */
package org.apache.ignite.internal.storage.pagememory.encryption;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.ignite.internal.util.io.IgniteDataInput;
import org.apache.ignite.internal.util.io.IgniteDataOutput;
import org.apache.ignite.internal.versioned.VersionedSerializer;

/**
 * Serialization/deserialization logic for a {@link List} of encrypted data encryption keys.
 */
public class EncryptedDataEncryptionKeysSerializer extends VersionedSerializer<List<byte[]>> {
    /** Serializer instance. */
    public static final EncryptedDataEncryptionKeysSerializer INSTANCE = new EncryptedDataEncryptionKeysSerializer();

    @Override
    protected void writeExternalData(List<byte[]> keys, IgniteDataOutput out) throws IOException {
        // The count comes first so the reader knows how many length-prefixed arrays follow; an
        // empty list is just the count 0.
        out.writeVarInt(keys.size());

        for (byte[] key : keys) {
            writeByteArrayWithLength(key, out);
        }
    }

    @Override
    protected List<byte[]> readExternalData(byte protoVer, IgniteDataInput in) throws IOException {
        // The protocol version is not consulted; every version is read with this one layout.
        int length = in.readVarIntAsInt();

        //noinspection CollectionWithoutInitialCapacity
        List<byte[]> keys = new ArrayList<>();

        for (int i = 0; i < length; i++) {
            keys.add(readByteArrayWithLength(in));
        }

        return keys;
    }
}
