/*
 * Supplies the network layer with the serializer and deserializer for CreateSnapshotMessage. Each
 * createDeserializer call builds a new deserializer from the message factory held here, while
 * createSerializer hands out one shared serializer that keeps no state of its own.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageSerializationFactory;
import org.apache.ignite.internal.network.serialization.MessageSerializer;

/**
 * {@link MessageSerializationFactory} for {@link CreateSnapshotMessage}.
 */
public class CreateSnapshotMessageSerializationFactory implements MessageSerializationFactory<CreateSnapshotMessage> {
    private final SnapshotMessagesFactory messageFactory;

    public CreateSnapshotMessageSerializationFactory(SnapshotMessagesFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    /** {@inheritDoc} */
    @Override
    public MessageDeserializer<CreateSnapshotMessage> createDeserializer() {
        // A new deserializer per call, so two messages being read never share one.
        return new CreateSnapshotMessageDeserializer(messageFactory);
    }

    /** {@inheritDoc} */
    @Override
    public MessageSerializer<CreateSnapshotMessage> createSerializer() {
        // Sharing works because writeMessage keeps its progress in the MessageWriter rather than
        // in fields of the serializer.
        return CreateSnapshotMessageSerializer.INSTANCE;
    }
}
