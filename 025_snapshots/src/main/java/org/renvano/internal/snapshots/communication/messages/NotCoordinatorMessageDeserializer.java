/*
 * Reads a NotCoordinatorMessage, which has no fields, so a read is only the reader's framing
 * checks. The builder is taken from the factory once, at construction, and getMessage builds from
 * it with buildDeserialized.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;

class NotCoordinatorMessageDeserializer implements MessageDeserializer<NotCoordinatorMessage> {
    private final NotCoordinatorMessageBuilder msg;

    NotCoordinatorMessageDeserializer(SnapshotMessagesFactory messageFactory) {
        this.msg = messageFactory.notCoordinatorMessage();
    }

    @Override
    public Class<NotCoordinatorMessage> klass() {
        return NotCoordinatorMessage.class;
    }

    @Override
    public NotCoordinatorMessage getMessage() {
        return msg.buildDeserialized();
    }

    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        reader.setMessageTypeInfo(SnapshotMessagesTypeInfos.notCoordinatorMessage());

        // A false from beforeMessageRead is passed back unchanged, which leaves the read
        // unfinished for a later call.
        if (!reader.beforeMessageRead()) {
            return false;
        }

        // With no fields to read, the message is complete as soon as afterMessageRead accepts it
        // for this class.
        return reader.afterMessageRead(NotCoordinatorMessage.class);
    }
}
