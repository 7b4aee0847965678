/*
 * Writes a snapshot meta summary into a MessageWriter in steps that can stop and resume: the
 * header first, then the five fields in a fixed order. Whenever the writer cannot accept a part,
 * writeMessage returns false, and repeating the call later picks up from the state the writer
 * keeps.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageCollectionItemType;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

class LocalSnapshotMetaSummarySerializer implements MessageSerializer<LocalSnapshotMetaSummary> {
    /**
     * Singleton instance.
     */
    public static final LocalSnapshotMetaSummarySerializer INSTANCE = new LocalSnapshotMetaSummarySerializer();

    /** Constructor. */
    private LocalSnapshotMetaSummarySerializer() {
        // No-op.
    }

    /** {@inheritDoc} */
    @Override
    public boolean writeMessage(LocalSnapshotMetaSummary msg, MessageWriter writer) throws MessageMappingException {
        // Accepts only the Impl class; any other implementation of the interface fails this cast
        // with ClassCastException.
        final LocalSnapshotMetaSummaryImpl message = ((LocalSnapshotMetaSummaryImpl) msg);

        writer.setMessageTypeInfo(SnapshotMessagesTypeInfos.localSnapshotMetaSummary());

        if (!writer.isHeaderWritten()) {
            // The header carries the group and message type plus 5, which equals the count of
            // fields the switch below writes.
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 5)) {
                return false;
            }

            writer.onHeaderWritten();
        }

        // Each case falls through so that writing resumes from the last unfinished field.
        switch (writer.state()) {
            case 0:
                if (!writer.writeLong("creationTimestamp", message.creationTimestamp())) {
                    return false;
                }

                // Advancing the state only after a successful write is what lets a retry skip
                // finished fields; for instance, if snapshotId fails after two fields were
                // written, the state stays 2 and the next call starts at case 2.
                writer.incrementState();

            case 1:
                if (!writer.writeUuid("parentSnapshotId", message.parentSnapshotId())) {
                    return false;
                }

                writer.incrementState();

            case 2:
                if (!writer.writeUuid("snapshotId", message.snapshotId())) {
                    return false;
                }

                writer.incrementState();

            case 3:
                if (!writer.writeSet("tableNames", message.tableNames(), MessageCollectionItemType.STRING)) {
                    return false;
                }

                writer.incrementState();

            case 4:
                if (!writer.writeSet("targetNodeNames", message.targetNodeNames(), MessageCollectionItemType.STRING)) {
                    return false;
                }

                writer.incrementState();

        }

        return true;
    }
}
