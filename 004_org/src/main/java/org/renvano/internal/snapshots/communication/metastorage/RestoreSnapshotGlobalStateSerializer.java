package org.renvano.internal.snapshots.communication.metastorage;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;

import org.apache.ignite.internal.util.io.IgniteDataInput;
import org.apache.ignite.internal.util.io.IgniteDataOutput;
import org.apache.ignite.internal.versioned.VersionedSerialization;
import org.apache.ignite.internal.versioned.VersionedSerializer;

/** {@link RestoreSnapshotGlobalState} serializer. */
public class RestoreSnapshotGlobalStateSerializer extends VersionedSerializer<RestoreSnapshotGlobalState> {
    /** Instance. */
    public static final RestoreSnapshotGlobalStateSerializer INSTANCE = new RestoreSnapshotGlobalStateSerializer();

    private final GlobalSnapshotStateSerializer globalSnapshotStateSerializer = GlobalSnapshotStateSerializer.INSTANCE;

    @Override
    protected void writeExternalData(RestoreSnapshotGlobalState object, IgniteDataOutput out) throws IOException {
        // Base fields first, then target ID, catalog version and table names; readExternalData
        // must keep this order.
        globalSnapshotStateSerializer.writeExternal(object, out);

        out.writeUuid(object.targetSnapshotId());

        // Stored as a var-int, and -1 for an unknown version must round-trip through it.
        out.writeVarInt(object.catalogVersion());
        writeStringSet(object.tableNames(), out);
    }

    @Override
    protected RestoreSnapshotGlobalState readExternalData(byte protoVer, IgniteDataInput in) throws IOException {
        // The base instance supplies field values only; the returned object is a new
        // RestoreSnapshotGlobalState.
        GlobalSnapshotState globalSnapshotState = globalSnapshotStateSerializer.readExternal(in);

        UUID targetSnapshotId = in.readUuid();

        int catalogVersion = in.readVarIntAsInt();

        Set<String> tableNames = readStringSet(in);

        return new RestoreSnapshotGlobalState(
                globalSnapshotState.operationId(),
                globalSnapshotState.status(),
                globalSnapshotState.nodeNames(),
                tableNames,
                targetSnapshotId,
                catalogVersion,
                globalSnapshotState.timestamp(),
                globalSnapshotState.description()
        );
    }

    /** Serializes the object. */
    public static byte[] serialize(RestoreSnapshotGlobalState object) {
        return VersionedSerialization.toBytes(object, INSTANCE);
    }

    /** Deserializes the object from the bytes. */
    public static RestoreSnapshotGlobalState deserialize(byte[] bytes) {
        return VersionedSerialization.fromBytes(bytes, INSTANCE);
    }
}
