/*
 * Rebuilds a LocalSnapshotMetaSummaries from a MessageReader in resumable steps, collecting field
 * values into a builder obtained from SnapshotMessagesFactory at construction. readMessage can
 * return false partway when input runs out; the reader's state counter lets a later call resume at
 * the unfinished field. getMessage turns the builder into a message without requiring the list to
 * be set.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.List;

import org.apache.ignite.internal.network.serialization.MessageCollectionItemType;
import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;

/**
 * Deserializer for {@link LocalSnapshotMetaSummaries} interface.
 */
@SuppressWarnings({"unused", "UnusedAssignment"})
class LocalSnapshotMetaSummariesDeserializer implements MessageDeserializer<LocalSnapshotMetaSummaries> {
    /** Message builder produced by {@code SnapshotMessagesFactory}. */
    private final LocalSnapshotMetaSummariesBuilder msg;

    /**
     * Constructor.
     *
     * @param messageFactory Message factory.
     */
    LocalSnapshotMetaSummariesDeserializer(SnapshotMessagesFactory messageFactory) {
        msg = messageFactory.localSnapshotMetaSummaries();
    }

    /** {@inheritDoc} */
    public Class<LocalSnapshotMetaSummaries> klass() {
        return LocalSnapshotMetaSummaries.class;
    }

    /** {@inheritDoc} */
    @Override
    public LocalSnapshotMetaSummaries getMessage() {
        return msg.buildDeserialized();
    }

    /** {@inheritDoc} */
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        reader.setMessageTypeInfo(SnapshotMessagesTypeInfos.localSnapshotMetaSummaries());

        // A false result means the reader is not ready, so no field is read on this call.
        if (!reader.beforeMessageRead()) {
            return false;
        }

        switch (reader.state()) {
            case 0:
                List<LocalSnapshotMetaSummary> tmp = reader.readList("summaries", MessageCollectionItemType.MSG);

                // The list was only partly available, so the state is left at 0 and the next call
                // reads the whole list again.
                if (!reader.isLastRead()) {
                    return false;
                }

                // A null list leaves the builder field unset, so getMessage then yields a message
                // whose summaries are null.
                if (tmp != null) {
                    msg.summaries(tmp);
                }

                reader.incrementState();

        }

        // Returns the reader's verdict after the last field, with the class passed as an argument
        // to that check.
        return reader.afterMessageRead(LocalSnapshotMetaSummaries.class);
    }
}
