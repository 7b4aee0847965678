/*
 * Reads a DeleteSnapshotMessage as a snapshot id followed by a long timestamp, in steps that can
 * be resumed. When the reader lacks data the method returns false, and the reader's state makes
 * the next call resume at the unfinished field. getMessage then builds through the checked build
 * rather than buildDeserialized.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.UUID;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;

/** Deserializer for the DeleteSnapshotMessage. */
class DeleteSnapshotMessageDeserializer implements MessageDeserializer<DeleteSnapshotMessage> {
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
        return msg.build();
    }

    /** {@inheritDoc} */
    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        // A false result means the message start is not yet available, and no field is read.
        if (!reader.beforeMessageRead())
            return false;

        // The cases fall through on purpose, so with enough data both fields are read in one call.
        switch (reader.state()) {
            case 0:
                UUID targetSnapshotId = reader.readUuid("targetSnapshotId");

                if (!reader.isLastRead())
                    return false;

                // There is no null guard before this setter, so a null id read here hits the
                // builder's non-null check at once.
                msg.targetSnapshotId(targetSnapshotId);

                reader.incrementState();

            case 1:
                long timestampLong = reader.readLong("timestampLong");

                if (!reader.isLastRead())
                    return false;

                msg.timestampLong(timestampLong);

                reader.incrementState();

        }

        // The reader's end-of-message check supplies the final result.
        return reader.afterMessageRead(DeleteSnapshotMessage.class);
    }
}
