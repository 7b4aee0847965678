/*
 * Writes a CreateSnapshotMessage to a MessageWriter as a header and then six fields in a fixed
 * order: destination, encryption provider name, snapshot type ordinal, table names, timestamp and
 * structure names. Writing can stop part-way. Any write that returns false makes writeMessage
 * return false, and the header flag and state counter kept in the writer let the next call resume
 * at the unfinished step. The order of the cases is the order of the fields on the wire.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageCollectionItemType;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

/**
 * {@link MessageSerializer} for {@link CreateSnapshotMessage}.
 */
class CreateSnapshotMessageSerializer implements MessageSerializer<CreateSnapshotMessage> {
    /**
     * Single shared instance, since the class holds no per-message state.
     */
    public static final CreateSnapshotMessageSerializer INSTANCE = new CreateSnapshotMessageSerializer();

    private CreateSnapshotMessageSerializer() {

    }

    /** {@inheritDoc} */
    @Override
    public boolean writeMessage(CreateSnapshotMessage msg, MessageWriter writer) throws MessageMappingException {
        // Only CreateSnapshotMessageImpl is accepted; any other implementation fails this cast
        // with ClassCastException.
        CreateSnapshotMessageImpl message = (CreateSnapshotMessageImpl) msg;
        writer.setMessageTypeInfo(SnapshotMessagesTypeInfos.createSnapshotMessage());

        if (!writer.isHeaderWritten()) {
            // The last argument, 6, equals the number of fields the switch below writes.
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 6))
                return false;

            writer.onHeaderWritten();
        }

        switch (writer.state()) {
            // The cases have no break. A call starting at state 0 falls through and writes every
            // field, while a resumed call enters at the field it stopped on. The state is
            // incremented only after a field is fully written, so a false return repeats that
            // field next time.
            case 0:
                if (!writer.writeString("destination",  message.destination()))
                    return false;

                writer.incrementState();

            case 1:
                if (!writer.writeString("encryptionProviderName",  message.encryptionProviderName()))
                    return false;

                writer.incrementState();

            case 2:
                if (!writer.writeInt("snapshotTypeOrdinal",  message.snapshotTypeOrdinal()))
                    return false;

                writer.incrementState();

            case 3:
                if (!writer.writeSet("tableNames", message.tableNames(), MessageCollectionItemType.STRING))
                    return false;

                writer.incrementState();

            case 4:
                if (!writer.writeLong("timestampLong",  message.timestampLong()))
                    return false;

                writer.incrementState();

            case 5:
                if (!writer.writeSet("structureNames", message.structureNames(), MessageCollectionItemType.STRING))
                    return false;

                writer.incrementState();

        }

        return true;
    }
}
