// Stand-in for the host platform's generated serializer of TxStateMetaFinishingMessage: it writes the fields in the order its deserializer reads them.
package org.apache.ignite.internal.tx.message;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

class TxStateMetaFinishingMessageSerializer implements MessageSerializer<TxStateMetaFinishingMessage> {
    public static final TxStateMetaFinishingMessageSerializer INSTANCE = new TxStateMetaFinishingMessageSerializer();

    private TxStateMetaFinishingMessageSerializer() {
    }

    @Override
    public boolean writeMessage(TxStateMetaFinishingMessage msg, MessageWriter writer) throws MessageMappingException {
        TxStateMetaFinishingMessageImpl message = (TxStateMetaFinishingMessageImpl) msg;

        if (!writer.isHeaderWritten()) {
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 6)) {
                return false;
            }

            writer.onHeaderWritten();
        }

        switch (writer.state()) {
            case 0:
                if (!writer.writeBoxedLong("cleanupCompletionTimestamp", message.cleanupCompletionTimestamp())) {
                    return false;
                }

                writer.incrementState();

            case 1:
                if (!writer.writeMessage("commitPartitionId", message.commitPartitionId())) {
                    return false;
                }

                writer.incrementState();

            case 2:
                if (!writer.writeHybridTimestamp("commitTimestamp", message.commitTimestamp())) {
                    return false;
                }

                writer.incrementState();

            case 3:
                if (!writer.writeBoxedLong("initialVacuumObservationTimestamp", message.initialVacuumObservationTimestamp())) {
                    return false;
                }

                writer.incrementState();

            case 4:
                if (!writer.writeUuid("txCoordinatorId", message.txCoordinatorId())) {
                    return false;
                }

                writer.incrementState();

            case 5:
                int txStateOrdinal = message.txState() == null ? 0 : message.txState().ordinal() + 1;

                if (!writer.writeInt("txState", txStateOrdinal)) {
                    return false;
                }

                writer.incrementState();

        }

        return true;
    }
}
