/*
 * Reads a DeleteSnapshotMessage from a MessageReader into a builder taken from
 * SnapshotMessagesFactory, and getMessage then builds it with buildDeserialized. readMessage may
 * return false and be called again; the reader's state counter records whether the single UUID
 * field is done.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.UUID;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;

/**
 * {@link MessageDeserializer} for {@link DeleteSnapshotMessage}.
 */
class DeleteSnapshotMessageDeserializer implements MessageDeserializer<DeleteSnapshotMessage> {
    /**
     * Collects the fields read across readMessage calls, so one instance serves one incoming
     * message.
     */
    private final DeleteSnapshotMessageBuilder msg;

    DeleteSnapshotMessageDeserializer(SnapshotMessagesFactory messageFactory) {
        this.msg = messageFactory.deleteSnapshotMessage();
    }

    /** {@inheritDoc} */
    @Override
    public Class<DeleteSnapshotMessage> klass() {
        return DeleteSnapshotMessage.class;
    }

    /** {@inheritDoc} */
    @Override
    public DeleteSnapshotMessage getMessage() {
        return msg.buildDeserialized();
    }

    /** {@inheritDoc} */
    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        reader.setMessageTypeInfo(SnapshotMessagesTypeInfos.deleteSnapshotMessage());

        if (!reader.beforeMessageRead()) {
            return false;
        }

        switch (reader.state()) {
            case 0:
                UUID targetSnapshotIdTmp = reader.readUuid("targetSnapshotId");

                // The UUID is not fully available yet; returning before incrementState makes the
                // next call come back to this field.
                if (!reader.isLastRead())
                    return false;

                // A null UUID is not passed on, because the setter in DeleteSnapshotMessageImpl's
                // builder rejects null; the id then stays null in the built message.
                if (targetSnapshotIdTmp != null) {
                    msg.targetSnapshotId(targetSnapshotIdTmp);
                }

                reader.incrementState();

        }

        // The result of afterMessageRead is returned as the outcome of the whole read.
        return reader.afterMessageRead(DeleteSnapshotMessage.class);
    }


}
