/*
 * Gives the network layer the serializer and the deserializer of NotCoordinatorMessage. Each
 * createDeserializer call makes a new deserializer because a deserializer holds the builder it
 * fills. Every createSerializer call returns the one shared serializer, which has no fields.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageSerializationFactory;
import org.apache.ignite.internal.network.serialization.MessageSerializer;

public class NotCoordinatorMessageSerializationFactory implements MessageSerializationFactory<NotCoordinatorMessage> {
    private final SnapshotMessagesFactory messageFactory;

    public NotCoordinatorMessageSerializationFactory(SnapshotMessagesFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    @Override
    public MessageDeserializer<NotCoordinatorMessage> createDeserializer() {
        return new NotCoordinatorMessageDeserializer(messageFactory);
    }

    @Override
    public MessageSerializer<NotCoordinatorMessage> createSerializer() {
        return NotCoordinatorMessageSerializer.INSTANCE;
    }
}
