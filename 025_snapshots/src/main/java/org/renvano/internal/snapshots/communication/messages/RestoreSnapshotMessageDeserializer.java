/*
 * Reads a RestoreSnapshotMessage field by field into a builder taken from the factory, as a state
 * machine that can stop and resume. The reader's state counts the fields already read. Each case
 * reads one field and returns false if the input ran out before it was complete. Otherwise it
 * stores the field, advances the state and falls through to the next case, since the cases have no
 * breaks. A later call enters the switch at the saved state, so finished fields are not read again
 * and the order matches the order the serializer writes.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.Set;
import java.util.UUID;
import org.apache.ignite.internal.network.serialization.MessageCollectionItemType;
import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;

class RestoreSnapshotMessageDeserializer implements MessageDeserializer<RestoreSnapshotMessage> {
    private final RestoreSnapshotMessageBuilder msg;

    RestoreSnapshotMessageDeserializer(SnapshotMessagesFactory messageFactory) {
        this.msg = messageFactory.restoreSnapshotMessage();
    }

    @Override
    public Class<RestoreSnapshotMessage> klass() {
        return RestoreSnapshotMessage.class;
    }

    @Override
    public RestoreSnapshotMessage getMessage() {
        return msg.buildDeserialized();
    }

    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        reader.setMessageTypeInfo(SnapshotMessagesTypeInfos.restoreSnapshotMessage());

        if (!reader.beforeMessageRead()) {
            return false;
        }

        switch (reader.state()) {
            case 0:
                UUID targetSnapshotId = reader.readUuid("targetSnapshotId");

                if (!reader.isLastRead()) {
                    return false;
                }

                // A null from the reader leaves the builder field unset rather than passing null
                // on. This matters because the targetSnapshotId and tableNames setters reject
                // null, while buildDeserialized accepts whatever was set.
                if (targetSnapshotId != null) {
                    msg.targetSnapshotId(targetSnapshotId);
                }

                reader.incrementState();

            case 1:
                Set<String> structureNames = reader.readSet("structureNames", MessageCollectionItemType.STRING);

                if (!reader.isLastRead()) {
                    return false;
                }

                if (structureNames != null) {
                    msg.structureNames(structureNames);
                }

                reader.incrementState();

            case 2:
                Set<String> tableNames = reader.readSet("tableNames", MessageCollectionItemType.STRING);

                if (!reader.isLastRead()) {
                    return false;
                }

                if (tableNames != null) {
                    msg.tableNames(tableNames);
                }

                reader.incrementState();

            case 3:
                String source = reader.readString("source");

                if (!reader.isLastRead()) {
                    return false;
                }

                if (source != null) {
                    msg.source(source);
                }

                reader.incrementState();

            case 4:
                String encryptionProviderName = reader.readString("encryptionProviderName");

                if (!reader.isLastRead()) {
                    return false;
                }

                if (encryptionProviderName != null) {
                    msg.encryptionProviderName(encryptionProviderName);
                }

                reader.incrementState();

            case 5:
                boolean force = reader.readBoolean("force");

                if (!reader.isLastRead()) {
                    return false;
                }

                // A boolean has no null case, so the value read is always stored.
                msg.force(force);

                reader.incrementState();

        }

        // Reached after all six fields, whether they arrived in one call or across several;
        // afterMessageRead decides whether the read is complete.
        return reader.afterMessageRead(RestoreSnapshotMessage.class);
    }
}
