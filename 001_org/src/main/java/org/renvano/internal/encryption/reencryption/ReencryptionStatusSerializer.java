/*
 * Writes a ReencryptionStatus as variable-length ints in a fixed order: key id, state ordinal,
 * counts map, then progress map. Reading takes them back in that same order into a new status.
 * protoVer is passed to readExternalData but not consulted.
 */
package org.renvano.internal.encryption.reencryption;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import org.apache.ignite.internal.util.io.IgniteDataInput;
import org.apache.ignite.internal.util.io.IgniteDataOutput;
import org.apache.ignite.internal.versioned.VersionedSerializer;

/** Serializer of {@link ReencryptionStatus}: key id, state, then the counts and the progress by partition. */
public class ReencryptionStatusSerializer extends VersionedSerializer<ReencryptionStatus> {
    public static final ReencryptionStatusSerializer INSTANCE = new ReencryptionStatusSerializer();

    @Override
    protected void writeExternalData(ReencryptionStatus status, IgniteDataOutput out) throws IOException {
        out.writeVarInt(status.keyId());
        // The state is stored by ordinal, so reordering or inserting State constants changes how
        // stored data reads back.
        out.writeVarInt(status.state().ordinal());
        writeMap(status.counts(), out);
        writeMap(status.progress(), out);
    }

    @Override
    protected ReencryptionStatus readExternalData(byte protoVer, IgniteDataInput in) throws IOException {
        int keyId = in.readVarIntAsInt();
        ReencryptionStatus.State state = ReencryptionStatus.State.values()[in.readVarIntAsInt()];

        // Arguments are evaluated left to right, so the first map read becomes counts and the
        // second becomes progress, matching the write order.
        return new ReencryptionStatus(keyId, state, readMap(in), readMap(in));
    }

    private static void writeMap(Map<Integer, Integer> map, IgniteDataOutput out) throws IOException {
        out.writeVarInt(map.size());

        for (Map.Entry<Integer, Integer> e : map.entrySet()) {
            out.writeVarInt(e.getKey());
            out.writeVarInt(e.getValue());
        }
    }

    private static Map<Integer, Integer> readMap(IgniteDataInput in) throws IOException {
        Map<Integer, Integer> map = new HashMap<>();

        // The size prefix drives the loop. A size of 0 gives an empty map, and a repeated key
        // keeps its last value.
        for (int i = in.readVarIntAsInt(); i > 0; i--) {
            map.put(in.readVarIntAsInt(), in.readVarIntAsInt());
        }

        return map;
    }
}
