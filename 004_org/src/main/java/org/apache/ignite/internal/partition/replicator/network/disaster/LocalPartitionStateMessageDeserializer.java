/*
 * Rebuilds a LocalPartitionStateMessage from a MessageReader, resuming across calls at the field
 * named by the reader's state. It reads logIndex, then the nested partitionId message, then the
 * state encoded as an int, in the serializer's order. Each value is stored in a builder from the
 * message factory. The builder requires both partitionId and state, so a null value for either
 * makes its setter throw.
 */
package org.apache.ignite.internal.partition.replicator.network.disaster;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;

/** Deserializer for {@link LocalPartitionStateMessage}. */
class LocalPartitionStateMessageDeserializer implements MessageDeserializer<LocalPartitionStateMessage> {
    /**
     * Holds the values read so far between calls.
     */
    private final LocalPartitionStateMessageBuilder msg;

    /**
     * Constructor.
     *
     * @param messageFactory Factory.
     */
    LocalPartitionStateMessageDeserializer(PartitionReplicationMessagesFactory messageFactory) {
        this.msg = messageFactory.localPartitionStateMessage();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<LocalPartitionStateMessage> klass() {
        return LocalPartitionStateMessage.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LocalPartitionStateMessage getMessage() {
        // Throws NullPointerException if partitionId or state has not been stored yet.
        return msg.build();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        if (!reader.beforeMessageRead()) {
            return false;
        }

        switch (reader.state()) {
            case 0:
                long logIndex;

                logIndex = reader.readLong("logIndex");

                // Returning before incrementState leaves the reader on this field for the next
                // call.
                if (!reader.isLastRead()) {
                    return false;
                }

                msg.logIndex(logIndex);

                reader.incrementState();

            case 1:
                TablePartitionIdMessage partitionId;

                // The reader decodes the nested message itself; if that takes more than one call,
                // the isLastRead check below handles it.
                partitionId = reader.readMessage("partitionId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.partitionId(partitionId);

                reader.incrementState();

            case 2:
                int stateOrd;

                stateOrd = reader.readInt("state");

                if (!reader.isLastRead()) {
                    return false;
                }

                // Ordinal is written shifted by one; zero stands for null.
                LocalPartitionStateEnum state = stateOrd == 0 ? null : LocalPartitionStateEnum.fromOrdinal(stateOrd - 1);

                // A decoded 0 gives null here, which the builder's state setter rejects with
                // NullPointerException. Otherwise the value is shifted back, e.g. an int of 3
                // becomes ordinal 2.
                msg.state(state);

                reader.incrementState();

        }

        return reader.afterMessageRead(LocalPartitionStateMessage.class);
    }
}
