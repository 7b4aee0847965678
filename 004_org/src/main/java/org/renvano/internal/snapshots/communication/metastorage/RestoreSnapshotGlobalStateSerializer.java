/*
 * Converts a RestoreSnapshotGlobalState to bytes and back. The base serializer writes the common
 * fields first. Then come the target snapshot id, catalog version, table names, structure names,
 * the nullable encryption provider name and the force flag. readExternalData consumes them in the
 * same sequence and passes them to the constructor in the constructor's own argument order.
 */
package org.renvano.internal.snapshots.communication.metastorage;

import static org.renvano.internal.snapshots.communication.metastorage.GlobalSnapshotStateSerializer.readQualifiedNames;
import static org.renvano.internal.snapshots.communication.metastorage.GlobalSnapshotStateSerializer.writeQualifiedNames;

import java.io.IOException;

import org.apache.ignite.internal.util.io.IgniteDataInput;
import org.apache.ignite.internal.util.io.IgniteDataOutput;
import org.apache.ignite.internal.versioned.VersionedSerialization;
import org.apache.ignite.internal.versioned.VersionedSerializer;

/**
 * Serializer of {@link RestoreSnapshotGlobalState}.
 */
public class RestoreSnapshotGlobalStateSerializer extends VersionedSerializer<RestoreSnapshotGlobalState> {
    public static final RestoreSnapshotGlobalStateSerializer INSTANCE = new RestoreSnapshotGlobalStateSerializer();

    private final GlobalSnapshotStateSerializer globalSnapshotStateSerializer = GlobalSnapshotStateSerializer.INSTANCE;

    @Override
    protected void writeExternalData(RestoreSnapshotGlobalState object, IgniteDataOutput out) throws IOException {
        globalSnapshotStateSerializer.writeExternal(object, out);

        out.writeUuid(object.targetSnapshotId());
        out.writeVarInt(object.catalogVersion());
        // Table names are written before structure names, and both use the canonical-form helpers
        // from GlobalSnapshotStateSerializer. The reader must keep this order, or the two sets
        // would be swapped.
        writeQualifiedNames(object.tableNames(), out);
        writeQualifiedNames(object.structureNames(), out);
        writeNullableString(object.encryptionProviderName(), out);
        // The force flag is the final field of the record, and the read side consumes it last.
        out.writeBoolean(object.force());
    }

    @Override
    protected RestoreSnapshotGlobalState readExternalData(byte protoVer, IgniteDataInput in) throws IOException {
        GlobalSnapshotState base = globalSnapshotStateSerializer.readExternal(in);

        var targetSnapshotId = in.readUuid();
        int catalogVersion = in.readVarIntAsInt();
        var tableNames = readQualifiedNames(in);
        var structureNames = readQualifiedNames(in);
        var encryptionProviderName = readNullableString(in);
        boolean force = in.readBoolean();

        // The arguments follow the constructor signature, not the stream order: the names come
        // before the target id and the catalog version.
        return new RestoreSnapshotGlobalState(
                base.operationId(),
                base.status(),
                base.nodeNames(),
                tableNames,
                structureNames,
                targetSnapshotId,
                catalogVersion,
                base.startTime(),
                base.description(),
                base.snapshotUri(),
                encryptionProviderName,
                force
        );
    }

    public static byte[] serialize(RestoreSnapshotGlobalState object) {
        return VersionedSerialization.toBytes(object, INSTANCE);
    }

    public static RestoreSnapshotGlobalState deserialize(byte[] bytes) {
        return VersionedSerialization.fromBytes(bytes, INSTANCE);
    }
}
