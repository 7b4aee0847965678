/*
 * Converts a DeleteSnapshotGlobalState to bytes and back. The base serializer handles the common
 * fields, then the target snapshot id and the nullable parent id follow. Reading mirrors writing
 * step by step and rebuilds the object from the base part plus the two ids.
 */
package org.renvano.internal.snapshots.communication.metastorage;

import java.io.IOException;

import org.apache.ignite.internal.util.io.IgniteDataInput;
import org.apache.ignite.internal.util.io.IgniteDataOutput;
import org.apache.ignite.internal.versioned.VersionedSerialization;
import org.apache.ignite.internal.versioned.VersionedSerializer;

/**
 * Serializer of {@link DeleteSnapshotGlobalState}.
 */
public class DeleteSnapshotGlobalStateSerializer extends VersionedSerializer<DeleteSnapshotGlobalState> {
    public static final DeleteSnapshotGlobalStateSerializer INSTANCE = new DeleteSnapshotGlobalStateSerializer();

    private final GlobalSnapshotStateSerializer globalSnapshotStateSerializer = GlobalSnapshotStateSerializer.INSTANCE;

    @Override
    protected void writeExternalData(DeleteSnapshotGlobalState object, IgniteDataOutput out) throws IOException {
        globalSnapshotStateSerializer.writeExternal(object, out);

        // The target id is written as a plain UUID with no null marker, while the parent id uses
        // the nullable form. The reader must therefore call readUuid and then readNullableUuid, in
        // that same order.
        out.writeUuid(object.targetSnapshotId());
        writeNullableUuid(object.parentSnapshotId(), out);
    }

    @Override
    protected DeleteSnapshotGlobalState readExternalData(byte protoVer, IgniteDataInput in) throws IOException {
        GlobalSnapshotState base = globalSnapshotStateSerializer.readExternal(in);

        var targetSnapshotId = in.readUuid();
        var parentSnapshotId = readNullableUuid(in);

        return new DeleteSnapshotGlobalState(
                base.operationId(),
                base.status(),
                base.nodeNames(),
                targetSnapshotId,
                base.startTime(),
                base.description(),
                parentSnapshotId,
                base.snapshotUri()
        );
    }

    /**
     * Static entry points for callers that hold raw bytes. Both go through the shared INSTANCE.
     */
    public static byte[] serialize(DeleteSnapshotGlobalState object) {
        return VersionedSerialization.toBytes(object, INSTANCE);
    }

    public static DeleteSnapshotGlobalState deserialize(byte[] bytes) {
        return VersionedSerialization.fromBytes(bytes, INSTANCE);
    }
}
