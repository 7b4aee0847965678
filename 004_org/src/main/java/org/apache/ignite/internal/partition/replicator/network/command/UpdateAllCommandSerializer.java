/*
 * Writes an UpdateAllCommand field by field into a MessageWriter that may run out of room
 * part-way. A header with the group and message type goes first, once per message, then seven
 * fields follow in the fixed order UpdateAllCommandDeserializer reads them back. Progress is kept
 * in the writer's state, not in this object, so one shared instance serves every message.
 */
package org.apache.ignite.internal.partition.replicator.network.command;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;
import org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType;

/**
 * Serializer for {@link UpdateAllCommand}.
 */
class UpdateAllCommandSerializer implements MessageSerializer<UpdateAllCommand> {
    public static final UpdateAllCommandSerializer INSTANCE = new UpdateAllCommandSerializer();

    private UpdateAllCommandSerializer() {
    }

    
    @Override
    public boolean writeMessage(UpdateAllCommand msg, MessageWriter writer) throws MessageMappingException {
        // Requires the UpdateAllCommandImpl implementation; any other UpdateAllCommand fails here
        // with ClassCastException.
        UpdateAllCommandImpl message = (UpdateAllCommandImpl) msg;

        // On a resumed call the header is already out, so it is skipped and writing continues from
        // the saved field state.
        if (!writer.isHeaderWritten()) {
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte)7)) {
                return false;
            }

            writer.onHeaderWritten();
        }

        // Cases fall through by design; a false return leaves the state on the unfinished field so
        // the next call retries it.
        switch (writer.state()) {
            case 0:
                if (!writer.writeBoolean("full", message.full())) {
                    return false;
                }

                writer.incrementState();

            case 1:
                if (!writer.writeBoxedLong("leaseStartTime", message.leaseStartTime())) {
                    return false;
                }

                writer.incrementState();

            case 2:
                if (!writer.writeMap("messageRowsToUpdate", message.messageRowsToUpdate(), MessageCollectionItemType.UUID, MessageCollectionItemType.MSG)) {
                    return false;
                }

                writer.incrementState();

            case 3:
                if (!writer.writeHybridTimestamp("safeTime", message.safeTime())) {
                    return false;
                }

                writer.incrementState();

            case 4:
                if (!writer.writeMessage("tablePartitionId", message.tablePartitionId())) {
                    return false;
                }

                writer.incrementState();

            case 5:
                if (!writer.writeUuid("txCoordinatorId", message.txCoordinatorId())) {
                    return false;
                }

                writer.incrementState();

            case 6:
                if (!writer.writeUuid("txId", message.txId())) {
                    return false;
                }

                writer.incrementState();

        }

        // True only once all seven fields have been written.
        return true;
    }
}
