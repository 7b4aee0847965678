/*
 * Pairs UpdateAllCommand with its codecs: each createDeserializer call yields a new deserializer
 * holding its own builder from the stored message factory, while createSerializer always hands
 * back the one shared serializer, whose progress lives in the writer rather than in itself.
 */
package org.apache.ignite.internal.partition.replicator.network.command;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageSerializationFactory;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;

/**
 * Serialization factory for {@link UpdateAllCommand}.
 */
public class UpdateAllCommandSerializationFactory implements MessageSerializationFactory<UpdateAllCommand> {
    /**
     * Source of the builder that each new deserializer fills.
     */
    private final PartitionReplicationMessagesFactory messageFactory;


    /**
     * Constructor.
     */
    
    public UpdateAllCommandSerializationFactory(PartitionReplicationMessagesFactory messageFactory) {
        this.messageFactory = messageFactory;

    }

    /** {@inheritDoc} */
    @Override
    public MessageDeserializer<UpdateAllCommand> createDeserializer() {
        return new UpdateAllCommandDeserializer(messageFactory);
    }

    /** {@inheritDoc} */
    @Override
    public MessageSerializer<UpdateAllCommand> createSerializer() {
        return UpdateAllCommandSerializer.INSTANCE;
    }
}
