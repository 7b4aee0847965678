// Stand-in for the host platform's generated deserializer of TxStateMetaAbandonedMessage: it reads the fields in the order its serializer writes them.
package org.apache.ignite.internal.tx.message;

import java.util.UUID;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;
import org.apache.ignite.internal.tx.TxState;

class TxStateMetaAbandonedMessageDeserializer implements MessageDeserializer<TxStateMetaAbandonedMessage> {
    private final TxStateMetaAbandonedMessageBuilder msg;

    TxStateMetaAbandonedMessageDeserializer(TxMessagesFactory messageFactory) {
        msg = messageFactory.txStateMetaAbandonedMessage();
    }

    @Override
    public Class<TxStateMetaAbandonedMessage> klass() {
        return TxStateMetaAbandonedMessage.class;
    }

    @Override
    public TxStateMetaAbandonedMessage getMessage() {
        return msg.build();
    }

    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        if (!reader.beforeMessageRead()) {
            return false;
        }

        switch (reader.state()) {
            case 0:
                Long cleanupCompletionTimestamp = reader.readBoxedLong("cleanupCompletionTimestamp");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.cleanupCompletionTimestamp(cleanupCompletionTimestamp);

                reader.incrementState();

            case 1:
                TablePartitionIdMessage commitPartitionId = reader.readMessage("commitPartitionId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.commitPartitionId(commitPartitionId);

                reader.incrementState();

            case 2:
                HybridTimestamp commitTimestamp = reader.readHybridTimestamp("commitTimestamp");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.commitTimestamp(commitTimestamp);

                reader.incrementState();

            case 3:
                Long initialVacuumObservationTimestamp = reader.readBoxedLong("initialVacuumObservationTimestamp");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.initialVacuumObservationTimestamp(initialVacuumObservationTimestamp);

                reader.incrementState();

            case 4:
                long lastAbandonedMarkerTs = reader.readLong("lastAbandonedMarkerTs");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.lastAbandonedMarkerTs(lastAbandonedMarkerTs);

                reader.incrementState();

            case 5:
                UUID txCoordinatorId = reader.readUuid("txCoordinatorId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.txCoordinatorId(txCoordinatorId);

                reader.incrementState();

            case 6:
                int txStateOrdinal = reader.readInt("txState");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.txState(txStateOrdinal == 0 ? null : TxState.fromOrdinal(txStateOrdinal - 1));

                reader.incrementState();

        }

        return reader.afterMessageRead(TxStateMetaAbandonedMessage.class);
    }
}
