/*
 * Reads a success response message from a MessageReader in resumable steps, filling a builder
 * obtained from the message factory, and produces the message through getMessage once reading
 * completes.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.UUID;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;

class SuccessResponseMessageDeserializer implements MessageDeserializer<SuccessResponseMessage> {
    /** The message being deserialized. */
    private final SuccessResponseMessageBuilder msg;

    /**
     * Constructor.
     *
     * @param messageFactory Message factory.
     */
    SuccessResponseMessageDeserializer(SnapshotMessagesFactory messageFactory) {
        // The builder is made once per deserializer, so one deserializer instance accumulates one
        // message.
        this.msg = messageFactory.successResponseMessage();
    }

    /** {@inheritDoc} */
    @Override
    public Class<SuccessResponseMessage> klass() {
        return SuccessResponseMessage.class;
    }

    /** {@inheritDoc} */
    @Override
    public SuccessResponseMessage getMessage() {
        return this.msg.buildDeserialized();
    }

    /** {@inheritDoc} */
    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        reader.setMessageTypeInfo(SnapshotMessagesTypeInfos.successResponseMessage());

        if (!reader.beforeMessageRead()) {
            return false;
        }

        switch (reader.state()) {
            case 0:
                UUID operationId0 = reader.readUuid("operationId");

                // Not enough bytes yet: the state stays 0, so the next call retries reading the
                // id.
                if (!reader.isLastRead()) {
                    return false;
                }

                // A null id leaves the builder's field untouched instead of setting it.
                if (operationId0 != null) {
                    msg.operationId(operationId0);
                }

                reader.incrementState();
        }

        // The final result comes from the reader, given the message class.
        return reader.afterMessageRead(SuccessResponseMessage.class);
    }
}
