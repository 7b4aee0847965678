/*
 * Writes a NotCoordinatorMessage as a header only: its group type, its message type and a last
 * header byte of 0. The restore serializer passes 6 in that position and writes six fields.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

class NotCoordinatorMessageSerializer implements MessageSerializer<NotCoordinatorMessage> {
    public static final NotCoordinatorMessageSerializer INSTANCE = new NotCoordinatorMessageSerializer();

    private NotCoordinatorMessageSerializer() {
    }

    @Override
    public boolean writeMessage(NotCoordinatorMessage msg, MessageWriter writer) throws MessageMappingException {
        // Only NotCoordinatorMessageImpl can be written; any other implementation fails the cast
        // with ClassCastException.
        NotCoordinatorMessageImpl message = (NotCoordinatorMessageImpl) msg;

        writer.setMessageTypeInfo(SnapshotMessagesTypeInfos.notCoordinatorMessage());

        // The header is written only once. If an earlier call already recorded it, it is skipped.
        // If writeHeader does not fit, false is returned so the write can resume on a later call.
        if (!writer.isHeaderWritten()) {
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 0)) {
                return false;
            }

            writer.onHeaderWritten();
        }

        return true;
    }
}
