/*
 * Writes and reads the fields shared by every global snapshot state. Each subclass serializer
 * calls it before handling its own fields. Package-level helpers encode a set of qualified names
 * as a count followed by each name's canonical string.
 */
package org.renvano.internal.snapshots.communication.metastorage;

import java.io.IOException;
import java.time.Instant;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.apache.ignite.internal.util.io.IgniteDataInput;
import org.apache.ignite.internal.util.io.IgniteDataOutput;
import org.apache.ignite.internal.versioned.VersionedSerializer;
import org.apache.ignite.table.QualifiedName;
import org.renvano.internal.snapshots.filesystem.SnapshotUri;

/**
 * Serializes the fields common to all global snapshot states.
 */
public class GlobalSnapshotStateSerializer extends VersionedSerializer<GlobalSnapshotState> {
    public static final GlobalSnapshotStateSerializer INSTANCE = new GlobalSnapshotStateSerializer();

    @Override
    protected void writeExternalData(GlobalSnapshotState object, IgniteDataOutput out) throws IOException {
        // The status is stored by its code and decoded with SnapshotStatus.fromCode, so
        // renumbering the codes would change how stored states are read.
        out.writeVarInt(object.status().code());

        writeStringSet(object.nodeNames(), out);

        // An Instant is split into whole epoch seconds and a nanosecond part. For example, 12.5
        // seconds after the epoch is written as 12 and 500000000, and Instant.ofEpochSecond puts
        // them back together.
        out.writeLong(object.startTime().getEpochSecond());
        out.writeVarInt(object.startTime().getNano());

        out.writeUTF(object.description());

        out.writeUuid(object.operationId());

        out.writeUTF(object.snapshotUri().uri());
        // The path type is stored by enum ordinal and read back by indexing values(). Reordering
        // or inserting constants in SnapshotUri.PathType would therefore map stored entries to a
        // different type.
        out.writeVarInt(object.snapshotUri().type().ordinal());
    }

    @Override
    protected GlobalSnapshotState readExternalData(byte protoVer, IgniteDataInput in) throws IOException {
        SnapshotStatus status = SnapshotStatus.fromCode(in.readVarIntAsInt());

        Set<String> nodeNames = readStringSet(in);

        Instant startTime = Instant.ofEpochSecond(in.readLong(), in.readVarIntAsInt());

        String description = in.readUTF();

        UUID operationId = in.readUuid();

        SnapshotUri snapshotUri = new SnapshotUri(in.readUTF(), SnapshotUri.PathType.values()[in.readVarIntAsInt()]);

        return new GlobalSnapshotState(operationId, status, nodeNames, startTime, description, snapshotUri);
    }

    /**
     * For a set of two names, the stream holds 2 followed by two UTF strings. An empty set writes
     * only 0.
     */
    static void writeQualifiedNames(Set<QualifiedName> names, IgniteDataOutput out) throws IOException {
        out.writeVarInt(names.size());
        for (QualifiedName name : names) {
            out.writeUTF(name.toCanonicalForm());
        }
    }

    static Set<QualifiedName> readQualifiedNames(IgniteDataInput in) throws IOException {
        int size = in.readVarIntAsInt();
        // The set is presized with the count just read. Names are parsed back from canonical form,
        // the inverse of writeQualifiedNames.
        Set<QualifiedName> names = new HashSet<>(size);
        for (int i = 0; i < size; i++) {
            names.add(QualifiedName.parse(in.readUTF()));
        }
        return names;
    }
}
