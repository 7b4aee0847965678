/*
 * Writes a DeleteSnapshotMessage as a header followed by one UUID field. It returns false whenever
 * the writer cannot take the header or the field yet. The header flag and the state kept in the
 * writer let a later call resume without writing either one twice.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

/**
 * {@link MessageSerializer} for {@link DeleteSnapshotMessage}.
 */
class DeleteSnapshotMessageSerializer implements MessageSerializer<DeleteSnapshotMessage> {
    public static final DeleteSnapshotMessageSerializer INSTANCE = new DeleteSnapshotMessageSerializer();

    private DeleteSnapshotMessageSerializer() {

    }

    /** {@inheritDoc} */
    @Override
    public boolean writeMessage(DeleteSnapshotMessage msg, MessageWriter writer) throws MessageMappingException {
        DeleteSnapshotMessageImpl message = (DeleteSnapshotMessageImpl) msg;
        writer.setMessageTypeInfo(SnapshotMessagesTypeInfos.deleteSnapshotMessage());

        if (!writer.isHeaderWritten()) {
            // The last argument equals the number of fields written below, here 1.
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 1))
                return false;

            writer.onHeaderWritten();
        }

        switch (writer.state()) {
            case 0:
                // The state advances only after a complete write, so a false return makes the next
                // call retry this field.
                if (!writer.writeUuid("targetSnapshotId",  message.targetSnapshotId()))
                    return false;

                writer.incrementState();

        }

        return true;
    }
}
