/*
 * Supplies the network layer with the reader and the writer for LocalSnapshotMetaSummaries.
 * createDeserializer builds a new deserializer on every call from the stored
 * SnapshotMessagesFactory, while createSerializer always returns the same shared serializer
 * instance.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageSerializationFactory;
import org.apache.ignite.internal.network.serialization.MessageSerializer;

/**
 * Serialization factory for {@link LocalSnapshotMetaSummaries}.
 */
@SuppressWarnings("unused")
public class LocalSnapshotMetaSummariesSerializationFactory implements MessageSerializationFactory<LocalSnapshotMetaSummaries> {
    /** Message factory. */
    private final SnapshotMessagesFactory messageFactory;

    /**
     * Constructor.
     *
     * @param messageFactory Message factory.
     */
    public LocalSnapshotMetaSummariesSerializationFactory(SnapshotMessagesFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    /** {@inheritDoc} */
    public MessageDeserializer<LocalSnapshotMetaSummaries> createDeserializer() {
        // Each call gets its own deserializer, which holds its own builder from the factory.
        return new LocalSnapshotMetaSummariesDeserializer(messageFactory);
    }

    /** {@inheritDoc} */
    public MessageSerializer<LocalSnapshotMetaSummaries> createSerializer() {
        return LocalSnapshotMetaSummariesSerializer.INSTANCE;
    }
}
