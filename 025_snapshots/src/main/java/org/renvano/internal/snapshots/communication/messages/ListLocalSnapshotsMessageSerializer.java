/*
 * Writes a ListLocalSnapshotsMessage as a header and one list of strings. Each step that the
 * writer cannot complete makes writeMessage return false. The writer's header flag and state
 * counter let the next call resume without repeating finished steps.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageCollectionItemType;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

/**
 * {@link MessageSerializer} for {@link ListLocalSnapshotsMessage}.
 */
class ListLocalSnapshotsMessageSerializer implements MessageSerializer<ListLocalSnapshotsMessage> {
    public static final ListLocalSnapshotsMessageSerializer INSTANCE = new ListLocalSnapshotsMessageSerializer();

    private ListLocalSnapshotsMessageSerializer() {

    }

    /** {@inheritDoc} */
    @Override
    public boolean writeMessage(ListLocalSnapshotsMessage msg, MessageWriter writer) throws MessageMappingException {
        // Only ListLocalSnapshotsMessageImpl is accepted; any other implementation throws
        // ClassCastException here.
        ListLocalSnapshotsMessageImpl message = (ListLocalSnapshotsMessageImpl) msg;
        writer.setMessageTypeInfo(SnapshotMessagesTypeInfos.listLocalSnapshotsMessage());

        if (!writer.isHeaderWritten()) {
            // The last argument equals the number of fields written below, here 1.
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 1))
                return false;

            writer.onHeaderWritten();
        }

        switch (writer.state()) {
            case 0:
                // Every element is written as a string, and the state advances only after the
                // whole list is written.
                if (!writer.writeList("uriNames", message.uriNames(), MessageCollectionItemType.STRING))
                    return false;

                writer.incrementState();

        }

        return true;
    }
}
