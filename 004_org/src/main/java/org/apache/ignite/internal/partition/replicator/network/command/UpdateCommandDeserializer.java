/*
 * Rebuilds an UpdateCommand from bytes that may come in over several calls. readMessage starts at
 * the field index held in the reader's state, reads up to eight fields in a fixed order and hands
 * each to a builder from the message factory; if a field is not yet complete it returns false
 * without moving the state, so the next call retries that field. Unlike UpdateAllCommand, a single
 * nested row message and a separate rowUuid are read instead of a UUID-keyed map.
 */
package org.apache.ignite.internal.partition.replicator.network.command;

import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;

/**
 * Deserializer for {@link UpdateCommand}.
 */
class UpdateCommandDeserializer implements MessageDeserializer<UpdateCommand> {
    /**
     * Keeps the values read so far across calls, so one instance belongs to one incoming message;
     * getMessage turns them into the command via build.
     */
    private final UpdateCommandBuilder msg;

    
    UpdateCommandDeserializer(PartitionReplicationMessagesFactory messageFactory) {
        this.msg = messageFactory.updateCommand();
    }

    @Override
    public Class<UpdateCommand> klass() {
        return UpdateCommand.class;
    }

    @Override
    public UpdateCommand getMessage() {
        return msg.build();
    }

    @SuppressWarnings("PMD.UnnecessaryBooleanAssertion")
    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        if (!reader.beforeMessageRead()) {
            return false;
        }

        // The case order is the wire order, so a sender must write full, leaseStartTime,
        // messageRowToUpdate, rowUuid, safeTime, tablePartitionId, txCoordinatorId and txId in
        // that sequence. No case ends in break: a call that stopped at state 4 last time reads
        // safeTime, tablePartitionId, txCoordinatorId and txId now.
        switch (reader.state()) {
            case 0:
                boolean fullNotNull = reader.readBoolean("full");

                // Returning before incrementState leaves the state at 0, so full is read again
                // once more bytes are available.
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
                TimedBinaryRowMessage messageRowToUpdateNotNull = reader.readMessage("messageRowToUpdate");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.messageRowToUpdate(messageRowToUpdateNotNull);

                reader.incrementState();

            case 3:
                UUID rowUuidNotNull = reader.readUuid("rowUuid");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.rowUuid(rowUuidNotNull);

                reader.incrementState();

            case 4:
                HybridTimestamp safeTimeNotNull = reader.readHybridTimestamp("safeTime");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.safeTime(safeTimeNotNull);

                reader.incrementState();

            case 5:
                TablePartitionIdMessage tablePartitionIdNotNull = reader.readMessage("tablePartitionId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.tablePartitionId(tablePartitionIdNotNull);

                reader.incrementState();

            case 6:
                UUID txCoordinatorIdNotNull = reader.readUuid("txCoordinatorId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.txCoordinatorId(txCoordinatorIdNotNull);

                reader.incrementState();

            case 7:
                UUID txIdNotNull = reader.readUuid("txId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.txId(txIdNotNull);

                reader.incrementState();

        }

        // Reached once no case returned early, including when the switch was entered past the last
        // field.
        return reader.afterMessageRead(UpdateCommand.class);
    }
}
