package org.renvano.internal.snapshots.communication.metastorage;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.util.io.IgniteDataInput;
import org.apache.ignite.internal.util.io.IgniteDataOutput;
import org.apache.ignite.internal.versioned.VersionedSerialization;
import org.apache.ignite.internal.versioned.VersionedSerializer;
import org.jetbrains.annotations.Nullable;

/** {@link CreateSnapshotGlobalState} serializer. */
public class CreateSnapshotGlobalStateSerializer extends VersionedSerializer<CreateSnapshotGlobalState> {
    /** Instance. */
    public static final CreateSnapshotGlobalStateSerializer INSTANCE = new CreateSnapshotGlobalStateSerializer();

    private final GlobalSnapshotStateSerializer globalSnapshotStateSerializer = GlobalSnapshotStateSerializer.INSTANCE;

    @Override
    protected void writeExternalData(CreateSnapshotGlobalState object, IgniteDataOutput out) throws IOException {
        // The base fields go first, and readExternalData reads them back in the same order; any
        // reordering here must be mirrored there.
        globalSnapshotStateSerializer.writeExternal(object, out);

        // Table IDs, then names, then fromTs, parent and dependents: this byte order is the wire
        // format, so old stored values fail to read if it changes.
        writeVarIntSet(object.tableIds(), out);
        writeStringSet(object.tableNames(), out);

        // fromTs is written here, while toTs travels inside the base state as its timestamp.
        object.fromTs().writeTo(out);

        // Written with a presence marker, so a snapshot without a parent survives the round trip
        // as null.
        writeNullableUuid(object.parentSnapshotId(), out);
        writeUuidSet(object.dependentSnapshotIds(), out);
    }

    @Override
    protected CreateSnapshotGlobalState readExternalData(byte protoVer, IgniteDataInput in) throws IOException {
        // The base state is read only to lend its fields; it is rebuilt below as the subtype
        // instance.
        GlobalSnapshotState globalSnapshotState = globalSnapshotStateSerializer.readExternal(in);

        Set<Integer> tableIds = readVarIntSet(in);
        Set<String> tableNames = readStringSet(in);

        HybridTimestamp fromTs = HybridTimestamp.readFrom(in);

        @Nullable UUID parentSnapshotId = readNullableUuid(in);
        Set<UUID> dependentSnapshotIds = readUuidSet(in);

        return new CreateSnapshotGlobalState(
                globalSnapshotState.operationId(),
                globalSnapshotState.status(),
                globalSnapshotState.nodeNames(),
                tableIds,
                tableNames,
                fromTs,
                globalSnapshotState.timestamp(),
                globalSnapshotState.description(),
                parentSnapshotId,
                dependentSnapshotIds
        );
    }

    /** Serializes the object. */
    public static byte[] serialize(CreateSnapshotGlobalState object) {
        return VersionedSerialization.toBytes(object, INSTANCE);
    }

    /** Deserializes the object from the bytes. */
    public static CreateSnapshotGlobalState deserialize(byte[] bytes) {
        return VersionedSerialization.fromBytes(bytes, INSTANCE);
    }
}
