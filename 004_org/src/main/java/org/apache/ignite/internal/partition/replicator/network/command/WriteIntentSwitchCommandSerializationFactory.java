/*
 * Supplies the serialization pair for WriteIntentSwitchCommand. Each call creates a fresh
 * deserializer, because each one holds its own builder and read progress. The serializer is the
 * shared singleton, whose progress lives in the writer.
 */
package org.apache.ignite.internal.partition.replicator.network.command;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageSerializationFactory;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;

/** Serialization factory for {@link WriteIntentSwitchCommand}. */
public class WriteIntentSwitchCommandSerializationFactory implements MessageSerializationFactory<WriteIntentSwitchCommand> {

    /**
     * Passed to every deserializer so it can obtain its builder.
     */
    private final PartitionReplicationMessagesFactory messageFactory;

    public WriteIntentSwitchCommandSerializationFactory(PartitionReplicationMessagesFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessageDeserializer<WriteIntentSwitchCommand> createDeserializer() {
        return new WriteIntentSwitchCommandDeserializer(messageFactory);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessageSerializer<WriteIntentSwitchCommand> createSerializer() {
        return WriteIntentSwitchCommandSerializer.INSTANCE;
    }
}
