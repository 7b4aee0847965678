/*
 * Converts a CreateSnapshotGlobalState to bytes and back through the versioned serialization
 * framework. writeExternalData first lets the shared base serializer write the common fields, then
 * appends the creation-specific fields in a fixed order. readExternalData reads them back in
 * exactly that order and merges both parts into a new state object. The static serialize and
 * deserialize helpers wrap the shared INSTANCE.
 */
package org.renvano.internal.snapshots.communication.metastorage;

import static org.renvano.internal.snapshots.communication.metastorage.GlobalSnapshotStateSerializer.readQualifiedNames;
import static org.renvano.internal.snapshots.communication.metastorage.GlobalSnapshotStateSerializer.writeQualifiedNames;

import java.io.IOException;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.util.io.IgniteDataInput;
import org.apache.ignite.internal.util.io.IgniteDataOutput;
import org.apache.ignite.internal.versioned.VersionedSerialization;
import org.apache.ignite.internal.versioned.VersionedSerializer;

/**
 * Serializer of {@link CreateSnapshotGlobalState}.
 */
public class CreateSnapshotGlobalStateSerializer extends VersionedSerializer<CreateSnapshotGlobalState> {
    public static final CreateSnapshotGlobalStateSerializer INSTANCE = new CreateSnapshotGlobalStateSerializer();

    private final GlobalSnapshotStateSerializer globalSnapshotStateSerializer = GlobalSnapshotStateSerializer.INSTANCE;

    @Override
    protected void writeExternalData(CreateSnapshotGlobalState object, IgniteDataOutput out) throws IOException {
        // The common block must come first because readExternalData reads it first. Swapping the
        // two would misalign every field that follows.
        globalSnapshotStateSerializer.writeExternal(object, out);

        // Ids are written before names for both tables and structures, and the reader follows the
        // same sequence. This is not the constructor's argument order, which takes structure names
        // before structure ids.
        writeVarIntSet(object.tableIds(), out);
        writeQualifiedNames(object.tableNames(), out);
        writeVarIntSet(object.structureIds(), out);
        writeQualifiedNames(object.structureNames(), out);

        // Both timestamps are written by HybridTimestamp itself and read with
        // HybridTimestamp.readFrom, so that class owns their layout.
        object.fromTimestamp().writeTo(out);
        object.timestamp().writeTo(out);

        writeNullableUuid(object.parentSnapshotId(), out);
        writeUuidSet(object.dependentSnapshotIds(), out);
        writeNullableString(object.encryptionProviderName(), out);
    }

    @Override
    protected CreateSnapshotGlobalState readExternalData(byte protoVer, IgniteDataInput in) throws IOException {
        // The returned base object only carries the common fields, which are copied into the
        // constructor call below.
        GlobalSnapshotState base = globalSnapshotStateSerializer.readExternal(in);

        var tableIds = readVarIntSet(in);
        var tableNames = readQualifiedNames(in);
        var structureIds = readVarIntSet(in);
        var structureNames = readQualifiedNames(in);

        HybridTimestamp fromTimestamp = HybridTimestamp.readFrom(in);
        HybridTimestamp timestamp = HybridTimestamp.readFrom(in);

        var parentSnapshotId = readNullableUuid(in);
        var dependentSnapshotIds = readUuidSet(in);
        var encryptionProviderName = readNullableString(in);

        // The constructor copies the sets again, so a deserialized state is immutable just like
        // one built directly.
        return new CreateSnapshotGlobalState(
                base.operationId(),
                base.status(),
                base.nodeNames(),
                base.startTime(),
                tableIds,
                tableNames,
                structureNames,
                structureIds,
                fromTimestamp,
                timestamp,
                base.description(),
                parentSnapshotId,
                dependentSnapshotIds,
                base.snapshotUri(),
                encryptionProviderName
        );
    }

    public static byte[] serialize(CreateSnapshotGlobalState object) {
        return VersionedSerialization.toBytes(object, INSTANCE);
    }

    public static CreateSnapshotGlobalState deserialize(byte[] bytes) {
        return VersionedSerialization.fromBytes(bytes, INSTANCE);
    }
}
