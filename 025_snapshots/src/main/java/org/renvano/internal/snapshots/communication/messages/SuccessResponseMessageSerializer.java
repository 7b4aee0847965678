/*
 * Writes a success response message, a header followed by its single operation id field, into a
 * MessageWriter; a false return means the writer ran out of room, and repeating the call resumes
 * from the writer's stored state.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

class SuccessResponseMessageSerializer implements MessageSerializer<SuccessResponseMessage> {
    /**
     * Singleton instance.
     */
    public static final SuccessResponseMessageSerializer INSTANCE = new SuccessResponseMessageSerializer();

    /** Constructor. */
    private SuccessResponseMessageSerializer() {
        // No-op.
    }

    /** {@inheritDoc} */
    @Override
    public boolean writeMessage(SuccessResponseMessage msg, MessageWriter writer) throws MessageMappingException {
        final SuccessResponseMessageImpl message = ((SuccessResponseMessageImpl) msg);

        writer.setMessageTypeInfo(SnapshotMessagesTypeInfos.successResponseMessage());

        if (!writer.isHeaderWritten()) {
            // The 1 passed with the header matches the single field written below.
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 1)) {
                return false;
            }

            writer.onHeaderWritten();
        }

        switch (writer.state()) {
            case 0:
                if (!writer.writeUuid("operationId", message.operationId())) {
                    return false;
                }

                // Advanced only after the id is written, so a retry after a failed write starts
                // again at case 0.
                writer.incrementState();
        }

        return true;
    }
}
