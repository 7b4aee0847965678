/*
 * Reads an ErrorResponseMessage from the network as a single byte-array field. When a read runs
 * short it returns false, and the next call resumes at that field. The message is then built
 * through buildDeserialized, which rebuilds the Throwable from those bytes.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;

class ErrorResponseMessageDeserializer implements MessageDeserializer<ErrorResponseMessage> {
    private final ErrorResponseMessageBuilder msg;

    ErrorResponseMessageDeserializer(SnapshotMessagesFactory messageFactory) {
        this.msg = messageFactory.errorResponseMessage();
    }

    @Override
    public Class<ErrorResponseMessage> klass() {
        return ErrorResponseMessage.class;
    }

    @Override
    public ErrorResponseMessage getMessage() {
        return msg.buildDeserialized();
    }

    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        reader.setMessageTypeInfo(SnapshotMessagesTypeInfos.errorResponseMessage());

        if (!reader.beforeMessageRead()) {
            return false;
        }

        switch (reader.state()) {
            case 0:
                byte[] errorByteArray = reader.readByteArray("errorByteArray");

                if (!reader.isLastRead()) {
                    return false;
                }

                // A null array is not set, so the builder's bytes stay null. buildDeserialized
                // then falls back to the error field, which this deserializer never sets.
                if (errorByteArray != null) {
                    msg.errorByteArray(errorByteArray);
                }

                reader.incrementState();

        }

        return reader.afterMessageRead(ErrorResponseMessage.class);
    }
}
