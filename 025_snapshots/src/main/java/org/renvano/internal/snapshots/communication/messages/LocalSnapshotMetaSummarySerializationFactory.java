/*
 * Supplies the network layer with a reader and a writer for the snapshot meta summary message,
 * passing its message factory to each new reader.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageSerializationFactory;
import org.apache.ignite.internal.network.serialization.MessageSerializer;

public class LocalSnapshotMetaSummarySerializationFactory implements MessageSerializationFactory<LocalSnapshotMetaSummary> {
    /**
     * The message factory to use.
     */
    private final SnapshotMessagesFactory messageFactory;

    /** Constructor. */
    public LocalSnapshotMetaSummarySerializationFactory(SnapshotMessagesFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    /** {@inheritDoc} */
    @Override
    public MessageDeserializer<LocalSnapshotMetaSummary> createDeserializer() {
        // A new deserializer is created on every call, while the writer side always returns the
        // one shared serializer instance.
        return new LocalSnapshotMetaSummaryDeserializer(messageFactory);
    }

    /** {@inheritDoc} */
    @Override
    public MessageSerializer<LocalSnapshotMetaSummary> createSerializer() {
        return LocalSnapshotMetaSummarySerializer.INSTANCE;
    }
}
