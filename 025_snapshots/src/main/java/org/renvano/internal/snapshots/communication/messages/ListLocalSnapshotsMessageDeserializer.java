/*
 * Reads a ListLocalSnapshotsMessage from a MessageReader into a builder taken from
 * SnapshotMessagesFactory, and getMessage then builds it with buildDeserialized, which does no
 * null checks. readMessage may return false and be called again, with the reader's state counter
 * showing whether the list is done.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.List;

import org.apache.ignite.internal.network.serialization.MessageCollectionItemType;
import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;

/**
 * {@link MessageDeserializer} for {@link ListLocalSnapshotsMessage}.
 */
class ListLocalSnapshotsMessageDeserializer implements MessageDeserializer<ListLocalSnapshotsMessage> {
    /**
     * Holds the fields read so far across calls, so there is one instance per incoming message.
     */
    private final ListLocalSnapshotsMessageBuilder msg;

    ListLocalSnapshotsMessageDeserializer(SnapshotMessagesFactory messageFactory) {
        this.msg = messageFactory.listLocalSnapshotsMessage();
    }

    /** {@inheritDoc} */
    @Override
    public Class<ListLocalSnapshotsMessage> klass() {
        return ListLocalSnapshotsMessage.class;
    }

    /** {@inheritDoc} */
    @Override
    public ListLocalSnapshotsMessage getMessage() {
        return msg.buildDeserialized();
    }

    /** {@inheritDoc} */
    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        reader.setMessageTypeInfo(SnapshotMessagesTypeInfos.listLocalSnapshotsMessage());

        // Nothing is read when beforeMessageRead reports false.
        if (!reader.beforeMessageRead()) {
            return false;
        }

        switch (reader.state()) {
            case 0:
                // Every list element is decoded as a string.
                List<String> uriNamesTmp = reader.readList("uriNames", MessageCollectionItemType.STRING);

                // The list is incomplete, so the state stays at 0 and the next call returns to
                // this field.
                if (!reader.isLastRead())
                    return false;

                // A null list is skipped because the setter in ListLocalSnapshotsMessageImpl's
                // builder rejects null; uriNames then stays null in the built message.
                if (uriNamesTmp != null) {
                    msg.uriNames(uriNamesTmp);
                }

                reader.incrementState();

        }

        // The outcome of afterMessageRead becomes the result of the read.
        return reader.afterMessageRead(ListLocalSnapshotsMessage.class);
    }


}
