/*
 * Supplies the network layer with the reader and the writer for the list-local-snapshots response.
 * createDeserializer returns a new deserializer on every call, each given the
 * SnapshotMessagesFactory held since construction, while createSerializer always hands back the
 * one shared serializer instance.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageSerializationFactory;
import org.apache.ignite.internal.network.serialization.MessageSerializer;

/**
 * Serialization factory for {@link ListLocalSnapshotsResponseMessage}.
 */
@SuppressWarnings("unused")
public class ListLocalSnapshotsResponseMessageSerializationFactory implements MessageSerializationFactory<ListLocalSnapshotsResponseMessage> {
    /** Message factory. */
    private final SnapshotMessagesFactory messageFactory;

    /**
     * Constructor.
     *
     * @param messageFactory Message factory.
     */
    public ListLocalSnapshotsResponseMessageSerializationFactory(SnapshotMessagesFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    /** {@inheritDoc} */
    public MessageDeserializer<ListLocalSnapshotsResponseMessage> createDeserializer() {
        // A new object per call, so separate reads do not share a deserializer.
        return new ListLocalSnapshotsResponseMessageDeserializer(messageFactory);
    }

    /** {@inheritDoc} */
    public MessageSerializer<ListLocalSnapshotsResponseMessage> createSerializer() {
        return ListLocalSnapshotsResponseMessageSerializer.INSTANCE;
    }
}
