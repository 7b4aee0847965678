/*
 * Rebuilds a SnapshotMvDataResponse.ResponseEntry from a MessageReader in resumable steps. It
 * reads the entry's six fields into a builder from the messages factory, and getMessage builds the
 * entry on demand. The reader's state counter tracks the next field to read: a short read returns
 * false with the state unchanged, and the next call re-enters the fall-through switch at that
 * field.
 */
package org.apache.ignite.internal.partition.replicator.network.raft;

import java.util.List;
import java.util.UUID;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;
import org.apache.ignite.internal.partition.replicator.network.replication.BinaryRowMessage;
import org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType;

/**
 * Deserializer for the {@link SnapshotMvDataResponse.ResponseEntry}.
 */
class ResponseEntryDeserializer implements MessageDeserializer<SnapshotMvDataResponse.ResponseEntry> {
    /**
     * Holds field values across calls to readMessage and is never reset here.
     */
    private final ResponseEntryBuilder msg;

    ResponseEntryDeserializer(PartitionReplicationMessagesFactory messageFactory) {
        msg = messageFactory.responseEntry();
    }

    @Override
    public Class<SnapshotMvDataResponse.ResponseEntry> klass() {
        return SnapshotMvDataResponse.ResponseEntry.class;
    }

    @Override
    public SnapshotMvDataResponse.ResponseEntry getMessage() {
        // Each call creates a new entry from the builder's current values, so a field not yet read
        // keeps what the builder held before.
        return msg.build();
    }

    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        if (!reader.beforeMessageRead()) {
            return false;
        }

        // Six cases, 0 to 5, with no breaks. Starting at state 2, for example, a call reads rowId,
        // rowVersions, timestamps and txId and leaves commitPartitionId and commitTableId as
        // already stored.
        switch (reader.state()) {
            case 0:
                int commitPartitionIdVal = reader.readInt("commitPartitionId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.commitPartitionId(commitPartitionIdVal);

                reader.incrementState();

            case 1:
                // Read as a boxed Integer to match the nullable commitTableId in the builder,
                // whereas commitPartitionId above is read as a primitive int.
                Integer commitTableIdVal = reader.readBoxedInt("commitTableId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.commitTableId(commitTableIdVal);

                reader.incrementState();

            case 2:
                UUID rowId0 = reader.readUuid("rowId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.rowId(rowId0);

                reader.incrementState();

            case 3:
                // Items are read as nested messages (MSG) and handed to the builder as a List of
                // BinaryRowMessage.
                List<BinaryRowMessage> rowVersions0 = reader.readList("rowVersions", MessageCollectionItemType.MSG);

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.rowVersions(rowVersions0);

                reader.incrementState();

            case 4:
                // Timestamps arrive as a primitive long array, read separately from rowVersions.
                long[] timestamps0 = reader.readLongArray("timestamps");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.timestamps(timestamps0);

                reader.incrementState();

            case 5:
                UUID txId0 = reader.readUuid("txId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.txId(txId0);

                reader.incrementState();

        }

        // Reached after txId is stored, or directly when the state is already past case 5. The
        // reader makes the final completeness decision for this message class.
        return reader.afterMessageRead(SnapshotMvDataResponse.ResponseEntry.class);
    }
}
