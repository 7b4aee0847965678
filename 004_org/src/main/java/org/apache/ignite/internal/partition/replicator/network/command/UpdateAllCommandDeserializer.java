/*
 * Rebuilds an UpdateAllCommand from bytes that may arrive across several calls. readMessage
 * resumes at the field index kept in the reader's state, reads fields in the order
 * UpdateAllCommandSerializer writes them, and stores each in a builder from the message factory.
 * When a field is not yet complete it returns false without advancing, so the caller repeats it
 * once more bytes arrive; getMessage then builds the command from whatever the builder holds.
 */
package org.apache.ignite.internal.partition.replicator.network.command;

import java.util.Map;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;
import org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType;

/**
 * Deserializer for {@link UpdateAllCommand}.
 */
class UpdateAllCommandDeserializer implements MessageDeserializer<UpdateAllCommand> {
    /**
     * Accumulates the fields read so far between readMessage calls, which ties each deserializer
     * instance to one incoming message.
     */
    private final UpdateAllCommandBuilder msg;

    
    UpdateAllCommandDeserializer(PartitionReplicationMessagesFactory messageFactory) {
        this.msg = messageFactory.updateAllCommand();
    }

    @Override
    public Class<UpdateAllCommand> klass() {
        return UpdateAllCommand.class;
    }

    @Override
    public UpdateAllCommand getMessage() {
        return msg.build();
    }

    @SuppressWarnings("PMD.UnnecessaryBooleanAssertion")
    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        if (!reader.beforeMessageRead()) {
            return false;
        }

        // Cases have no break on purpose: after a field is stored and the state bumped, control
        // falls into the next case, so a call that stopped at state 3 last time starts with
        // safeTime and carries on through txId.
        switch (reader.state()) {
            case 0:
                boolean fullNotNull = reader.readBoolean("full");

                // False means the field was only partly available; returning before incrementState
                // keeps the state here, so this same field is read again on the next call.
                if (!reader.isLastRead()) {
                    return false;
                }

                msg.full(fullNotNull);

                reader.incrementState();

            case 1:
                Long leaseStartTimeNotNull = reader.readBoxedLong("leaseStartTime");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.leaseStartTime(leaseStartTimeNotNull);

                reader.incrementState();

            case 2:
                Map<UUID, TimedBinaryRowMessage> messageRowsToUpdateMap = reader.readMap("messageRowsToUpdate", MessageCollectionItemType.UUID, MessageCollectionItemType.MSG, false);

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.messageRowsToUpdate(messageRowsToUpdateMap);

                reader.incrementState();

            case 3:
                HybridTimestamp safeTimeNotNull = reader.readHybridTimestamp("safeTime");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.safeTime(safeTimeNotNull);

                reader.incrementState();

            case 4:
                TablePartitionIdMessage tablePartitionIdNotNull = reader.readMessage("tablePartitionId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.tablePartitionId(tablePartitionIdNotNull);

                reader.incrementState();

            case 5:
                UUID txCoordinatorIdNotNull = reader.readUuid("txCoordinatorId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.txCoordinatorId(txCoordinatorIdNotNull);

                reader.incrementState();

            case 6:
                UUID txIdNotNull = reader.readUuid("txId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.txId(txIdNotNull);

                reader.incrementState();

        }

        // Reached once no case returned early, including when the state was already past the last
        // field.
        return reader.afterMessageRead(UpdateAllCommand.class);
    }
}
