/*
 * Gives the network layer the serializer and the deserializer of RestoreSnapshotMessage. Each
 * createDeserializer call makes a new deserializer because a deserializer holds the builder it
 * fills. Every createSerializer call returns the one shared serializer, which has no state.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageSerializationFactory;
import org.apache.ignite.internal.network.serialization.MessageSerializer;

public class RestoreSnapshotMessageSerializationFactory implements MessageSerializationFactory<RestoreSnapshotMessage> {
    private final SnapshotMessagesFactory messageFactory;

    public RestoreSnapshotMessageSerializationFactory(SnapshotMessagesFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    @Override
    public MessageDeserializer<RestoreSnapshotMessage> createDeserializer() {
        return new RestoreSnapshotMessageDeserializer(messageFactory);
    }

    @Override
    public MessageSerializer<RestoreSnapshotMessage> createSerializer() {
        return RestoreSnapshotMessageSerializer.INSTANCE;
    }
}
