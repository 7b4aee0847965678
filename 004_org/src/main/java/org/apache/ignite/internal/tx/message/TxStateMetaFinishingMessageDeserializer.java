/*
 * Rebuilds a TxStateMetaFinishingMessage from a MessageReader, reading six fields into a builder
 * in a fixed order. Reads can stop part way when input runs short and resume on the next call,
 * tracked by the reader's state counter. getMessage() then builds the result from whatever the
 * builder holds.
 */
package org.apache.ignite.internal.tx.message;

import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;
import org.apache.ignite.internal.tx.TxState;

/**
 * Deserializer for {@link TxStateMetaFinishingMessage}.
 */
@SuppressWarnings("unused")
class TxStateMetaFinishingMessageDeserializer implements MessageDeserializer<TxStateMetaFinishingMessage> {
    /** Message builder. */
    private final TxStateMetaFinishingMessageBuilder msg;

    /** Constructor. */
    TxStateMetaFinishingMessageDeserializer(TxMessagesFactory messageFactory) {
        // One builder is made per deserializer and filled in place by readMessage.
        msg = messageFactory.txStateMetaFinishingMessage();
    }

    /** {@inheritDoc} */
    @Override
    public Class<TxStateMetaFinishingMessage> klass() {
        return TxStateMetaFinishingMessage.class;
    }

    /** {@inheritDoc} */
    @Override
    public TxStateMetaFinishingMessage getMessage() {
        // build() throws NullPointerException if txState has not been read yet. The caller should
        // therefore ask for the message only after readMessage has returned true.
        return msg.build();
    }

    /** {@inheritDoc} */
    @SuppressWarnings({"CastConflictsWithInstanceof", "EnhancedSwitchMigration", "SwitchStatementWithoutDefaultBranch", "UnnecessaryBoxing"})
    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        // A false return here means the reader cannot start yet, and the caller retries later.
        if (!reader.beforeMessageRead()) {
            return false;
        }

        // The cases fall through as in the serializer. Each value reaches the builder only after
        // isLastRead confirms it was fully read, so a partial value is never stored.
        switch (reader.state()) {
            case 0:
                Long cleanupCompletionTimestamp;

                cleanupCompletionTimestamp = reader.readBoxedLong("cleanupCompletionTimestamp");

                // The state is not incremented on this path, so the next call rereads this same
                // field from its start.
                if (!reader.isLastRead()) {
                    return false;
                }

                msg.cleanupCompletionTimestamp(cleanupCompletionTimestamp);

                reader.incrementState();

            case 1:
                TablePartitionIdMessage commitPartitionId;

                commitPartitionId = reader.readMessage("commitPartitionId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.commitPartitionId(commitPartitionId);

                reader.incrementState();

            case 2:
                HybridTimestamp commitTimestamp;

                commitTimestamp = reader.readHybridTimestamp("commitTimestamp");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.commitTimestamp(commitTimestamp);

                reader.incrementState();

            case 3:
                Long initialVacuumObservationTimestamp;

                initialVacuumObservationTimestamp = reader.readBoxedLong("initialVacuumObservationTimestamp");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.initialVacuumObservationTimestamp(initialVacuumObservationTimestamp);

                reader.incrementState();

            case 4:
                UUID txCoordinatorId;

                txCoordinatorId = reader.readUuid("txCoordinatorId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.txCoordinatorId(txCoordinatorId);

                reader.incrementState();

            case 5:
                int txStateOrdinal;

                txStateOrdinal = reader.readInt("txState");

                if (!reader.isLastRead()) {
                    return false;
                }

                TxState txState;
                // This reverses the writer's shift by one: 0 becomes null, and any n becomes
                // fromOrdinal(n - 1). For example, 3 maps back to the TxState with ordinal 2.
                txState = txStateOrdinal == 0 ? null : TxState.fromOrdinal(txStateOrdinal - 1);

                msg.txState(txState);

                reader.incrementState();

        }

        // The reader gives the final verdict once all fields have been consumed.
        return reader.afterMessageRead(TxStateMetaFinishingMessage.class);
    }
}
