/*
 * Pairs ListLocalSnapshotsMessage with its serializer and a new deserializer for the network
 * layer.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageSerializationFactory;
import org.apache.ignite.internal.network.serialization.MessageSerializer;

public class ListLocalSnapshotsMessageSerializationFactory implements MessageSerializationFactory<ListLocalSnapshotsMessage> {
    private final SnapshotMessagesFactory messageFactory;

    public ListLocalSnapshotsMessageSerializationFactory(SnapshotMessagesFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    /** {@inheritDoc} */
    @Override
    public MessageDeserializer<ListLocalSnapshotsMessage> createDeserializer() {
        // A new deserializer per call, since each keeps one message's fields in its own builder.
        return new ListLocalSnapshotsMessageDeserializer(messageFactory);
    }

    /** {@inheritDoc} */
    @Override
    public MessageSerializer<ListLocalSnapshotsMessage> createSerializer() {
        // One shared serializer; its write progress is kept in the MessageWriter, not in the
        // serializer itself.
        return ListLocalSnapshotsMessageSerializer.INSTANCE;
    }
}
