/*
 * Pairs the success response with its serializer and deserializer. Each createDeserializer() call
 * returns a new deserializer that holds the messages factory. createSerializer() always returns
 * the shared serializer singleton, which is the same one the message's serializer() returns.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageSerializationFactory;
import org.apache.ignite.internal.network.serialization.MessageSerializer;

public class SuccessResponseMessageSerializationFactory implements MessageSerializationFactory<SuccessResponseMessage> {
    private final SnapshotMessagesFactory messageFactory;

    public SuccessResponseMessageSerializationFactory(SnapshotMessagesFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    @Override
    public MessageDeserializer<SuccessResponseMessage> createDeserializer() {
        return new SuccessResponseMessageDeserializer(messageFactory);
    }

    @Override
    public MessageSerializer<SuccessResponseMessage> createSerializer() {
        return SuccessResponseMessageSerializer.INSTANCE;
    }
}
