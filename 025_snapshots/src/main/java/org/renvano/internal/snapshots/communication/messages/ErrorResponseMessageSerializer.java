/*
 * Writes an ErrorResponseMessage as a header and one field: the error as a byte array from
 * ErrorResponseMessageImpl.errorByteArray, not the Throwable object itself. A false return means
 * the header or the bytes could not be written yet. The writer's header flag and state make the
 * next call continue where it stopped.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

/**
 * {@link MessageSerializer} for {@link ErrorResponseMessage}.
 */
class ErrorResponseMessageSerializer implements MessageSerializer<ErrorResponseMessage> {
    public static final ErrorResponseMessageSerializer INSTANCE = new ErrorResponseMessageSerializer();

    private ErrorResponseMessageSerializer() {

    }

    /** {@inheritDoc} */
    @Override
    public boolean writeMessage(ErrorResponseMessage msg, MessageWriter writer) throws MessageMappingException {
        // The cast is needed because errorByteArray is available on the implementation, not on the
        // ErrorResponseMessage interface; any other implementation throws ClassCastException.
        ErrorResponseMessageImpl message = (ErrorResponseMessageImpl) msg;
        writer.setMessageTypeInfo(SnapshotMessagesTypeInfos.errorResponseMessage());

        if (!writer.isHeaderWritten()) {
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 1))
                return false;

            writer.onHeaderWritten();
        }

        switch (writer.state()) {
            case 0:
                // The last header argument, 1, equals the single field written here; the state
                // moves on only once the bytes are fully written.
                if (!writer.writeByteArray("errorByteArray",  message.errorByteArray()))
                    return false;

                writer.incrementState();

        }

        return true;
    }
}
