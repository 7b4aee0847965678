/*
 * Gives the network layer the serializer and deserializer for ErrorResponseMessage.
 * createDeserializer builds a new ErrorResponseMessageDeserializer from the stored message factory
 * each time. createSerializer returns the one shared ErrorResponseMessageSerializer, which holds
 * no per-message fields.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageSerializationFactory;
import org.apache.ignite.internal.network.serialization.MessageSerializer;

/**
 * {@link MessageSerializationFactory} factory for {@link ErrorResponseMessage}.
 */
public class ErrorResponseMessageSerializationFactory implements MessageSerializationFactory<ErrorResponseMessage> {
    private final SnapshotMessagesFactory messageFactory;

    public ErrorResponseMessageSerializationFactory(SnapshotMessagesFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    /** {@inheritDoc} */
    @Override
    public MessageDeserializer<ErrorResponseMessage> createDeserializer() {
        // A new deserializer per call, bound to the factory passed to the constructor.
        return new ErrorResponseMessageDeserializer(messageFactory);
    }

    /** {@inheritDoc} */
    @Override
    public MessageSerializer<ErrorResponseMessage> createSerializer() {
        // Safe to share because writeMessage keeps its progress in the MessageWriter.
        return ErrorResponseMessageSerializer.INSTANCE;
    }
}
