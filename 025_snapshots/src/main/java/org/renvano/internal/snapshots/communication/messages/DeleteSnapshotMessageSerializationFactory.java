/*
 * Pairs DeleteSnapshotMessage with its serializer and a freshly made deserializer for the network
 * layer.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageSerializationFactory;
import org.apache.ignite.internal.network.serialization.MessageSerializer;

public class DeleteSnapshotMessageSerializationFactory implements MessageSerializationFactory<DeleteSnapshotMessage> {
    private final SnapshotMessagesFactory messageFactory;

    public DeleteSnapshotMessageSerializationFactory(SnapshotMessagesFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    /** {@inheritDoc} */
    @Override
    public MessageDeserializer<DeleteSnapshotMessage> createDeserializer() {
        // New per call because each deserializer accumulates one message's fields in its own
        // builder.
        return new DeleteSnapshotMessageDeserializer(messageFactory);
    }

    /** {@inheritDoc} */
    @Override
    public MessageSerializer<DeleteSnapshotMessage> createSerializer() {
        // One shared serializer; its write progress lives in the MessageWriter, so it can be
        // reused for any number of messages.
        return DeleteSnapshotMessageSerializer.INSTANCE;
    }
}
