package org.renvano.internal.snapshots.communication.metastorage;

import java.io.IOException;
import java.util.UUID;

import org.apache.ignite.internal.util.io.IgniteDataInput;
import org.apache.ignite.internal.util.io.IgniteDataOutput;
import org.apache.ignite.internal.versioned.VersionedSerialization;
import org.apache.ignite.internal.versioned.VersionedSerializer;
import org.jetbrains.annotations.Nullable;

/** {@link DeleteSnapshotGlobalState} serializer. */
public class DeleteSnapshotGlobalStateSerializer extends VersionedSerializer<DeleteSnapshotGlobalState> {
    /** Instance. */
    public static final DeleteSnapshotGlobalStateSerializer INSTANCE = new DeleteSnapshotGlobalStateSerializer();

    private final GlobalSnapshotStateSerializer globalSnapshotStateSerializer = GlobalSnapshotStateSerializer.INSTANCE;

    @Override
    protected void writeExternalData(DeleteSnapshotGlobalState object, IgniteDataOutput out) throws IOException {
        // Base fields first, then target ID, then the nullable parent; readExternalData mirrors
        // this order exactly.
        globalSnapshotStateSerializer.writeExternal(object, out);

        out.writeUuid(object.targetSnapshotId());
        // The parent may be absent, hence the nullable encoding, while the target ID is always
        // written plainly and must not be null.
        writeNullableUuid(object.parentSnapshotId(), out);
    }

    @Override
    protected DeleteSnapshotGlobalState readExternalData(byte protoVer, IgniteDataInput in) throws IOException {
        // Only the field values of this base instance are kept; the result is a new
        // DeleteSnapshotGlobalState.
        GlobalSnapshotState globalSnapshotState = globalSnapshotStateSerializer.readExternal(in);

        UUID targetSnapshotId = in.readUuid();

        @Nullable UUID parentSnapshotId = readNullableUuid(in);

        return new DeleteSnapshotGlobalState(
                globalSnapshotState.operationId(),
                globalSnapshotState.status(),
                globalSnapshotState.nodeNames(),
                targetSnapshotId,
                globalSnapshotState.timestamp(),
                globalSnapshotState.description(),
                parentSnapshotId
        );
    }

    /** Serializes the object. */
    public static byte[] serialize(DeleteSnapshotGlobalState object) {
        return VersionedSerialization.toBytes(object, INSTANCE);
    }

    /** Deserializes the object from the bytes. */
    public static DeleteSnapshotGlobalState deserialize(byte[] bytes) {
        return VersionedSerialization.fromBytes(bytes, INSTANCE);
    }
}
