package org.renvano.internal.snapshots.communication.metastorage;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.util.io.IgniteDataInput;
import org.apache.ignite.internal.util.io.IgniteDataOutput;
import org.apache.ignite.internal.versioned.VersionedSerializer;

/** GlobalSnapshotState serializer. */
public class GlobalSnapshotStateSerializer extends VersionedSerializer<GlobalSnapshotState> {
    /** Instance. */
    public static final GlobalSnapshotStateSerializer INSTANCE = new GlobalSnapshotStateSerializer();

    @Override
    protected void writeExternalData(GlobalSnapshotState object, IgniteDataOutput out) throws IOException {
        // Status is stored by its code, so codes must stay stable for stored states to keep
        // decoding.
        out.writeVarInt(object.status().code());

        writeStringSet(object.nodeNames(), out);

        object.timestamp().writeTo(out);

        // writeUTF rejects null, so description must be non-null here.
        out.writeUTF(object.description());

        // Field order: status, node names, timestamp, description, operation ID; readExternalData
        // must read in this same order.
        out.writeUuid(object.operationId());
    }

    @Override
    protected GlobalSnapshotState readExternalData(byte protoVer, IgniteDataInput in) throws IOException {
        SnapshotStatus status = SnapshotStatus.fromCode(in.readVarIntAsInt());

        Set<String> nodeNames = readStringSet(in);

        HybridTimestamp timestamp = HybridTimestamp.readFrom(in);

        String description = in.readUTF();

        UUID operationId = in.readUuid();

        return new GlobalSnapshotState(operationId, status, nodeNames, timestamp, description);
    }
}
