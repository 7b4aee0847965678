/*
 * Writes an ErrorResponseMessageImpl as a header with a field count of 2, followed by a string
 * field and a boolean field taken from the message. When the writer reports that a write could not
 * finish, the call returns false and the next one resumes at the unfinished step.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

/** Serializer for the ErrorResponseMessage. */
class ErrorResponseMessageSerializer  implements MessageSerializer<ErrorResponseMessage> {
    /** Serializer singleton instance. */
    public static final ErrorResponseMessageSerializer INSTANCE = new ErrorResponseMessageSerializer();

    private ErrorResponseMessageSerializer() {}

    /** {@inheritDoc} */
    @Override
    public boolean writeMessage(ErrorResponseMessage msg, MessageWriter writer) throws MessageMappingException {
        // The cast assumes the message is the Impl class. Any other implementation fails with
        // ClassCastException.
        var message = (ErrorResponseMessageImpl) msg;

        if (!writer.isHeaderWritten()) {
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 2))
                return false;

            writer.onHeaderWritten();
        }

        // The cases fall through from case 0 into case 1, so both fields go out in one call when
        // there is room.
        switch (writer.state()) {
            case 0:
                boolean errorDescriptionWritten = writer.writeString("errorDescription", message.errorDescription());

                if (!errorDescriptionWritten)
                    return false;

                writer.incrementState();

            case 1:
                boolean isIllegalArgumentWritten = writer.writeBoolean("isIllegalArgument", message.isIllegalArgument());

                if (!isIllegalArgumentWritten)
                    return false;

                writer.incrementState();

        }

        return true;
    }
}
