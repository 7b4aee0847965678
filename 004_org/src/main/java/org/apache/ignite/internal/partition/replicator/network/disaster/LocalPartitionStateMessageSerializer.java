/*
 * Writes a LocalPartitionStateMessageImpl as a header plus three fields, and can resume across
 * calls through the writer's state. The header is written once. A field write that returns false
 * ends the call, so the next call retries that field. The order must match the deserializer:
 * logIndex, partitionId, state.
 */
package org.apache.ignite.internal.partition.replicator.network.disaster;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

/** Serializer for {@link LocalPartitionStateMessage}. */
class LocalPartitionStateMessageSerializer implements MessageSerializer<LocalPartitionStateMessage> {
    /** Instance of message serializer. */
    public static final LocalPartitionStateMessageSerializer INSTANCE = new LocalPartitionStateMessageSerializer();

    /**
     * Constructor.
     */
    private LocalPartitionStateMessageSerializer() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean writeMessage(LocalPartitionStateMessage msg, MessageWriter writer) throws MessageMappingException {
        // Casts to the implementation class, so any other implementation fails with
        // ClassCastException.
        LocalPartitionStateMessageImpl message = (LocalPartitionStateMessageImpl) msg;

        if (!writer.isHeaderWritten()) {
            // The last argument, 3, equals the number of fields written below.
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 3))
                return false;

            writer.onHeaderWritten();
        }

        switch (writer.state()) {
            case 0:
                if (!writer.writeLong("logIndex", message.logIndex()))
                    return false;

                writer.incrementState();

            case 1:
                // The nested message may take more than one call to write; until it finishes, the
                // state stays at 1.
                if (!writer.writeMessage("partitionId", message.partitionId()))
                    return false;

                writer.incrementState();

            case 2:
                // Ordinal is shifted by one so that zero can stand for null.
                int stateOrd = message.state() == null ? 0 : ((Enum<?>) message.state()).ordinal() + 1;

                // For example, a state with ordinal 0 is sent as 1, and a null state is sent as 0.
                if (!writer.writeInt("state", stateOrd))
                    return false;

                writer.incrementState();

        }

        // Returned only after the header and all three fields have been written.
        return true;
    }
}
