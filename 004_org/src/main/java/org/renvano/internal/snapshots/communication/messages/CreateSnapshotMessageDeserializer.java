/*
 * Rebuilds a CreateSnapshotMessage read from the network, one field at a time, into a builder
 * taken from the message factory. readMessage is a state machine that can be resumed. The reader's
 * state names the next field, and any read that cannot finish makes it return false. The next
 * call, with more data, starts again at that same field. When all six fields are in, getMessage
 * turns the collected values into a message through buildDeserialized.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.Set;
import org.apache.ignite.internal.network.serialization.MessageCollectionItemType;
import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;

class CreateSnapshotMessageDeserializer implements MessageDeserializer<CreateSnapshotMessage> {
    /**
     * Builder that is filled over one or more readMessage calls. Each deserializer owns its own
     * builder.
     */
    private final CreateSnapshotMessageBuilder msg;

    CreateSnapshotMessageDeserializer(SnapshotMessagesFactory messageFactory) {
        this.msg = messageFactory.createSnapshotMessage();
    }

    @Override
    public Class<CreateSnapshotMessage> klass() {
        return CreateSnapshotMessage.class;
    }

    @Override
    public CreateSnapshotMessage getMessage() {
        return msg.buildDeserialized();
    }

    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        reader.setMessageTypeInfo(SnapshotMessagesTypeInfos.createSnapshotMessage());

        // Gives the reader a chance to check the start of the message. A false result means there
        // is not enough data yet, and no field is read.
        if (!reader.beforeMessageRead()) {
            return false;
        }

        // The cases have no break on purpose. After a field is read, the state is bumped and
        // control falls into the next case, so one call with enough data reads fields 0 through 5
        // in one pass.
        switch (reader.state()) {
            case 0:
                String destination = reader.readString("destination");

                if (!reader.isLastRead()) {
                    return false;
                }

                // A null value is not passed on, so the builder field keeps its default null.
                if (destination != null) {
                    msg.destination(destination);
                }

                reader.incrementState();

            case 1:
                String encryptionProviderName = reader.readString("encryptionProviderName");

                if (!reader.isLastRead()) {
                    return false;
                }

                if (encryptionProviderName != null) {
                    msg.encryptionProviderName(encryptionProviderName);
                }

                reader.incrementState();

            case 2:
                int snapshotTypeOrdinal = reader.readInt("snapshotTypeOrdinal");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.snapshotTypeOrdinal(snapshotTypeOrdinal);

                reader.incrementState();

            case 3:
                Set<String> tableNames = reader.readSet("tableNames", MessageCollectionItemType.STRING);

                if (!reader.isLastRead()) {
                    return false;
                }

                // Skipping null here keeps tableNames away from the builder setter, which rejects
                // null. An absent set stays null, and buildDeserialized accepts that.
                if (tableNames != null) {
                    msg.tableNames(tableNames);
                }

                reader.incrementState();

            case 4:
                long timestampLong = reader.readLong("timestampLong");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.timestampLong(timestampLong);

                reader.incrementState();

            case 5:
                Set<String> structureNames = reader.readSet("structureNames", MessageCollectionItemType.STRING);

                if (!reader.isLastRead()) {
                    return false;
                }

                if (structureNames != null) {
                    msg.structureNames(structureNames);
                }

                reader.incrementState();

        }

        // The reader's own end-of-message check decides the final return value.
        return reader.afterMessageRead(CreateSnapshotMessage.class);
    }
}
