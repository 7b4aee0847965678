/*
 * Writes a LocalSnapshotMetaSummaries to a MessageWriter in resumable steps: header first, then
 * the summaries list. writeMessage returns false when the writer cannot take the next piece; the
 * writer's header flag and state counter record progress, so a repeated call with the same writer
 * skips finished steps and completes the rest.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageCollectionItemType;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

/**
 * Serializer for {@link LocalSnapshotMetaSummaries} interface.
 */
@SuppressWarnings({"unused", "UnusedAssignment"})
class LocalSnapshotMetaSummariesSerializer implements MessageSerializer<LocalSnapshotMetaSummaries> {
    /** {@link LocalSnapshotMetaSummaries} serializer instance. */
    public static final LocalSnapshotMetaSummariesSerializer INSTANCE = new LocalSnapshotMetaSummariesSerializer();

    /** Private constructor. */
    private LocalSnapshotMetaSummariesSerializer() {
    }

    /** {@inheritDoc} */
    @Override
    public boolean writeMessage(LocalSnapshotMetaSummaries msg, MessageWriter writer) throws MessageMappingException {
        // Only the Impl class is accepted; other implementations fail with ClassCastException.
        LocalSnapshotMetaSummariesImpl message = (LocalSnapshotMetaSummariesImpl) msg;

        writer.setMessageTypeInfo(SnapshotMessagesTypeInfos.localSnapshotMetaSummaries());

        if (!writer.isHeaderWritten()) {
            // On false the header is not marked as written, so the next call writes it again.
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 1)) {
                return false;
            }

            writer.onHeaderWritten();
        }

        // State 0 means the list is still pending; after the increment a repeated call falls
        // straight through to true.
        switch (writer.state()) {
            case 0:
                // Each element is written as a nested message; if the list does not fit, the state
                // stays 0 and it is written again next time.
                boolean written = writer.writeList("summaries", message.summaries(), MessageCollectionItemType.MSG);

                if (!written) {
                    return false;
                }

                writer.incrementState();
        }

        return true;
    }
}
