/*
 * Converts a node's snapshot state to and from bytes through the versioned serialization
 * framework. It writes the status code, the row count and the optional error message in that
 * order, and reads them back in the same order.
 */
package org.renvano.internal.snapshots.communication.metastorage;

import java.io.IOException;

import org.apache.ignite.internal.util.io.IgniteDataInput;
import org.apache.ignite.internal.util.io.IgniteDataOutput;
import org.apache.ignite.internal.versioned.VersionedSerialization;
import org.apache.ignite.internal.versioned.VersionedSerializer;

/**
 * Serializer of {@link LocalSnapshotState}.
 */
public class LocalSnapshotStateSerializer extends VersionedSerializer<LocalSnapshotState> {
    public static final LocalSnapshotStateSerializer INSTANCE = new LocalSnapshotStateSerializer();

    @Override
    protected void writeExternalData(LocalSnapshotState object, IgniteDataOutput out) throws IOException {
        // Stores the numeric code rather than the ordinal, so reordering the enum constants keeps
        // stored bytes readable, since fromCode matches by code.
        out.writeVarInt(object.status().code());
        out.writeVarInt(object.numRows());
        writeNullableString(object.errorMessage(), out);
    }

    @Override
    protected LocalSnapshotState readExternalData(byte protoVer, IgniteDataInput in) throws IOException {
        // An unknown code makes fromCode throw IllegalArgumentException; protoVer is not
        // consulted.
        SnapshotStatus status = SnapshotStatus.fromCode(in.readVarIntAsInt());
        long numRows = in.readVarInt();
        return new LocalSnapshotState(status, numRows, readNullableString(in));
    }

    public static byte[] serialize(LocalSnapshotState object) {
        return VersionedSerialization.toBytes(object, INSTANCE);
    }

    public static LocalSnapshotState deserialize(byte[] bytes) {
        return VersionedSerialization.fromBytes(bytes, INSTANCE);
    }
}
