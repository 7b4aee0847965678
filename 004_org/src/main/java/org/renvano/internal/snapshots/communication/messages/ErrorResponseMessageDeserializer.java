package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;

/** Deserializer for the ErrorResponseMessage. */
class ErrorResponseMessageDeserializer implements MessageDeserializer<ErrorResponseMessage> {
    private final ErrorResponseMessageBuilder msg;

    ErrorResponseMessageDeserializer(SnapshotMessagesFactory messageFactory) {
        this.msg = messageFactory.errorResponseMessage();
    }

    /** {@inheritDoc} */
    @Override
    public Class<ErrorResponseMessage> klass() {
        return ErrorResponseMessage.class;
    }

    /** {@inheritDoc} */
    @Override
    public ErrorResponseMessage getMessage() {
        return msg.build();
    }

    /** {@inheritDoc} */
    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        if (!reader.beforeMessageRead())
            return false;

        // Reads the description first, then the flag. This order must match the serializer, and a
        // partial read is retried from the current state.
        switch (reader.state()) {
            case 0:
                String errorDescription = reader.readString("errorDescription");

                if (!reader.isLastRead())
                    return false;

                msg.errorDescription(errorDescription);

                reader.incrementState();

            case 1:
                boolean isIllegalArgument = reader.readBoolean("isIllegalArgument");

                if (!reader.isLastRead())
                    return false;

                msg.isIllegalArgument(isIllegalArgument);

                reader.incrementState();

        }

        // Building fails if no description was read.
        return reader.afterMessageRead(ErrorResponseMessage.class);
    }
}
