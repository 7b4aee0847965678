/*
 * Writes a ListLocalSnapshotsResponseMessage to a MessageWriter in resumable steps: the header
 * first, then the single map field. writeMessage returns false whenever the writer cannot take the
 * next piece, and a later call with the same writer continues from where it stopped, because the
 * writer's header flag and state counter record what is already done.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageCollectionItemType;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

/**
 * Serializer for {@link ListLocalSnapshotsResponseMessage} interface.
 */
@SuppressWarnings({"unused", "UnusedAssignment"})
class ListLocalSnapshotsResponseMessageSerializer implements MessageSerializer<ListLocalSnapshotsResponseMessage> {
    /** {@link ListLocalSnapshotsResponseMessage} serializer instance. */
    public static final ListLocalSnapshotsResponseMessageSerializer INSTANCE = new ListLocalSnapshotsResponseMessageSerializer();

    /** Private constructor. */
    private ListLocalSnapshotsResponseMessageSerializer() {
    }

    /** {@inheritDoc} */
    @Override
    public boolean writeMessage(ListLocalSnapshotsResponseMessage msg, MessageWriter writer) throws MessageMappingException {
        // Only the Impl class is accepted; any other implementation of the interface fails here
        // with ClassCastException.
        ListLocalSnapshotsResponseMessageImpl message = (ListLocalSnapshotsResponseMessageImpl) msg;

        writer.setMessageTypeInfo(SnapshotMessagesTypeInfos.listLocalSnapshotsResponseMessage());

        if (!writer.isHeaderWritten()) {
            // If the header does not fit, nothing is marked written, so the next call tries the
            // header again.
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 1)) {
                return false;
            }

            writer.onHeaderWritten();
        }

        // State 0 means the map is still pending; once incremented, a repeated call skips the
        // switch and returns true.
        switch (writer.state()) {
            case 0:
                // Keys are written as strings and values as nested messages; on false the state
                // stays 0 and the map is written again on the next call.
                boolean written = writer.writeMap("snapshotSummariesByUriName", message.snapshotSummariesByUriName(), MessageCollectionItemType.STRING, MessageCollectionItemType.MSG);

                if (!written) {
                    return false;
                }

                writer.incrementState();
        }

        return true;
    }
}
