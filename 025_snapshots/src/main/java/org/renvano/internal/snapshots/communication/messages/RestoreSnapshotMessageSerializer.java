/*
 * Writes a RestoreSnapshotMessage as a header followed by six fields, and resumes where it stopped
 * when the writer runs out of room. The writer's state counts the fields already written. Each
 * case writes one field and returns false if it did not fit; otherwise it advances the state and
 * falls through to the next case. The field order here must stay the order in which
 * RestoreSnapshotMessageDeserializer reads them.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageCollectionItemType;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

class RestoreSnapshotMessageSerializer implements MessageSerializer<RestoreSnapshotMessage> {
    public static final RestoreSnapshotMessageSerializer INSTANCE = new RestoreSnapshotMessageSerializer();

    private RestoreSnapshotMessageSerializer() {
    }

    @Override
    public boolean writeMessage(RestoreSnapshotMessage msg, MessageWriter writer) throws MessageMappingException {
        RestoreSnapshotMessageImpl message = (RestoreSnapshotMessageImpl) msg;

        writer.setMessageTypeInfo(SnapshotMessagesTypeInfos.restoreSnapshotMessage());

        // The header is written only once, and the writer records it, so a call that resumes after
        // a partial write skips straight to the fields.
        if (!writer.isHeaderWritten()) {
            // The 6 here matches the six fields written below.
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 6)) {
                return false;
            }

            writer.onHeaderWritten();
        }

        switch (writer.state()) {
            case 0:
                if (!writer.writeUuid("targetSnapshotId", message.targetSnapshotId())) {
                    return false;
                }

                writer.incrementState();

            case 1:
                if (!writer.writeSet("structureNames", message.structureNames(), MessageCollectionItemType.STRING)) {
                    return false;
                }

                writer.incrementState();

            case 2:
                if (!writer.writeSet("tableNames", message.tableNames(), MessageCollectionItemType.STRING)) {
                    return false;
                }

                writer.incrementState();

            case 3:
                if (!writer.writeString("source", message.source())) {
                    return false;
                }

                writer.incrementState();

            case 4:
                if (!writer.writeString("encryptionProviderName", message.encryptionProviderName())) {
                    return false;
                }

                writer.incrementState();

            case 5:
                if (!writer.writeBoolean("force", message.force())) {
                    return false;
                }

                writer.incrementState();

        }

        // True reports the whole message as written. A false from any earlier step leaves the
        // state at that field, so the next call starts there.
        return true;
    }
}
