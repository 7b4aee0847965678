/*
 * Writes a DeleteSnapshotMessageImpl as a header with a field count of 2, followed by the snapshot
 * id and then the timestamp. The header and each field are separate steps. When the writer returns
 * false, the call stops, and the next call resumes at the header or at the field recorded in the
 * writer's state.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

/** Serializer for the DeleteSnapshotMessage. */
class DeleteSnapshotMessageSerializer  implements MessageSerializer<DeleteSnapshotMessage> {
    /** Serializer singleton instance. */
    public static final DeleteSnapshotMessageSerializer INSTANCE = new DeleteSnapshotMessageSerializer();

    private DeleteSnapshotMessageSerializer() {}

    /** {@inheritDoc} */
    @Override
    public boolean writeMessage(DeleteSnapshotMessage msg, MessageWriter writer) throws MessageMappingException {
        // The cast assumes the message is the Impl class. Any other implementation fails with
        // ClassCastException.
        var message = (DeleteSnapshotMessageImpl) msg;

        if (!writer.isHeaderWritten()) {
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 2))
                return false;

            writer.onHeaderWritten();
        }

        // The cases fall through, so with enough room both fields are written in one call.
        switch (writer.state()) {
            case 0:
                boolean targetSnapshotIdWritten = writer.writeUuid("targetSnapshotId", message.targetSnapshotId());

                if (!targetSnapshotIdWritten)
                    return false;

                writer.incrementState();

            case 1:
                boolean timestampLongWritten = writer.writeLong("timestampLong", message.timestampLong());

                if (!timestampLongWritten)
                    return false;

                writer.incrementState();

        }

        // Reaching this line means the header and both fields are done.
        return true;
    }
}
