/*
 * Writes a CreateSnapshotMessageImpl to a MessageWriter as a header followed by fields, in steps
 * that can be resumed. The header carries the group type, the message type and a field count of 3,
 * and it is written only once. After that, the writer's state picks the next field. A write that
 * cannot finish returns false, and a later call continues from that field.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;
import org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType;

/** Serializer for the CreateSnapshotMessage. */
class CreateSnapshotMessageSerializer  implements MessageSerializer<CreateSnapshotMessage> {
    /** Serializer singleton instance. */
    public static final CreateSnapshotMessageSerializer INSTANCE = new CreateSnapshotMessageSerializer();

    private CreateSnapshotMessageSerializer() {}

    /** {@inheritDoc} */
    @Override
    public boolean writeMessage(CreateSnapshotMessage msg, MessageWriter writer) throws MessageMappingException {
        // The cast assumes the message is the Impl class. Any other implementation fails with
        // ClassCastException.
        var message = (CreateSnapshotMessageImpl) msg;

        if (!writer.isHeaderWritten()) {
            // When writeHeader fails, nothing is marked as written, so the next call tries the
            // header again.
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 3))
                return false;

            writer.onHeaderWritten();
        }

        // The cases fall through with no break. Once a field is written and the state bumped, the
        // next field follows in the same call.
        switch (writer.state()) {
            case 0:
                boolean snapshotTypeOrdinalWritten = writer.writeInt("snapshotTypeOrdinal", message.snapshotTypeOrdinal());

                if (!snapshotTypeOrdinalWritten)
                    return false;

                writer.incrementState();

            case 1:
                boolean tableNamesWritten = writer.writeSet("tableNames", message.tableNames(), MessageCollectionItemType.STRING);

                if (!tableNamesWritten)
                    return false;

                writer.incrementState();

            case 2:
                boolean timestampLongWritten = writer.writeLong("timestampLong", message.timestampLong());

                if (!timestampLongWritten)
                    return false;

                writer.incrementState();

        }

        // Reaching this line means every listed field has been written.
        return true;
    }
}
