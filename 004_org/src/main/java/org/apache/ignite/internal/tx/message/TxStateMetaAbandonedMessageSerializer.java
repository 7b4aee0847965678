/*
 * Writes an abandoned-state message into a MessageWriter as a header followed by seven fields in a
 * fixed order. The writer may run out of room part way through. The method then returns false, and
 * a later call resumes at the field that failed. This works through the writer's header flag and
 * its state counter.
 */
package org.apache.ignite.internal.tx.message;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

/**
 * Serializer for {@link TxStateMetaAbandonedMessage}.
 */
@SuppressWarnings("unused")
class TxStateMetaAbandonedMessageSerializer implements MessageSerializer<TxStateMetaAbandonedMessage> {
    /** {@inheritDoc} */
    @Override
    public boolean writeMessage(TxStateMetaAbandonedMessage msg, MessageWriter writer) throws MessageMappingException {
        // Only TxStateMetaAbandonedMessageImpl instances are accepted, and any other
        // implementation fails with ClassCastException.
        TxStateMetaAbandonedMessageImpl message = (TxStateMetaAbandonedMessageImpl) msg;

        // On a resumed call the header flag is already set, so the header is not written twice.
        if (!writer.isHeaderWritten()) {
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 7)) {
                return false;
            }

            writer.onHeaderWritten();
        }

        // The cases deliberately fall through. The state counter is raised only after a field is
        // fully written, so a false return leaves it on that field. The next call retries that
        // field and then continues to the end.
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
                if (!writer.writeLong("lastAbandonedMarkerTs", message.lastAbandonedMarkerTs())) {
                    return false;
                }

                writer.incrementState();

            case 5:
                if (!writer.writeUuid("txCoordinatorId", message.txCoordinatorId())) {
                    return false;
                }

                writer.incrementState();

            case 6:
                // The ordinal is shifted by one so that 0 can stand for a null state. For example,
                // a TxState with ordinal 2 is written as 3.
                var txStateOrdinal = message.txState() == null ? 0 : message.txState().ordinal() + 1;

                if (!writer.writeInt("txState", txStateOrdinal)) {
                    return false;
                }

                writer.incrementState();

        }

        // True means every field is written. A state already past 6 writes nothing and also lands
        // here.
        return true;
    }

    /** The singleton instance. */
    public static final TxStateMetaAbandonedMessageSerializer INSTANCE = new TxStateMetaAbandonedMessageSerializer();

    /** Constructor. */
    private TxStateMetaAbandonedMessageSerializer() {
    }
}
