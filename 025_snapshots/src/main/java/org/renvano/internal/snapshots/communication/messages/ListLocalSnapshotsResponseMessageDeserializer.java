/*
 * Reads a ListLocalSnapshotsResponseMessage from a MessageReader into a builder taken from
 * SnapshotMessagesFactory, and getMessage then builds it with buildDeserialized. Its one field is
 * a map with string keys whose values are decoded as nested network messages. readMessage can
 * return false and be called again, and the reader's state tracks whether the map is finished.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.Map;

import org.apache.ignite.internal.network.serialization.MessageCollectionItemType;
import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;

/**
 * {@link MessageDeserializer} for {@link ListLocalSnapshotsResponseMessage}.
 */
class ListLocalSnapshotsResponseMessageDeserializer implements MessageDeserializer<ListLocalSnapshotsResponseMessage> {
    /**
     * Keeps what has been read across calls, so each instance serves a single incoming message.
     */
    private final ListLocalSnapshotsResponseMessageBuilder msg;

    ListLocalSnapshotsResponseMessageDeserializer(SnapshotMessagesFactory messageFactory) {
        this.msg = messageFactory.listLocalSnapshotsResponseMessage();
    }

    /** {@inheritDoc} */
    @Override
    public Class<ListLocalSnapshotsResponseMessage> klass() {
        return ListLocalSnapshotsResponseMessage.class;
    }

    /** {@inheritDoc} */
    @Override
    public ListLocalSnapshotsResponseMessage getMessage() {
        return msg.buildDeserialized();
    }

    /** {@inheritDoc} */
    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        reader.setMessageTypeInfo(SnapshotMessagesTypeInfos.listLocalSnapshotsResponseMessage());

        if (!reader.beforeMessageRead()) {
            return false;
        }

        switch (reader.state()) {
            case 0:
                // Keys are read as STRING items and values as MSG items, that is, as whole nested
                // messages; the result is held here as a map from String to
                // LocalSnapshotMetaSummaries.
                Map<String, LocalSnapshotMetaSummaries> snapshotSummariesByUriNameTmp = reader.readMap("snapshotSummariesByUriName", MessageCollectionItemType.STRING, MessageCollectionItemType.MSG, false);

                // The map is not complete yet, so the state stays at 0 and the next call comes
                // back to this field.
                if (!reader.isLastRead())
                    return false;

                // A null map is not handed to the builder, so the field is left unset.
                if (snapshotSummariesByUriNameTmp != null) {
                    msg.snapshotSummariesByUriName(snapshotSummariesByUriNameTmp);
                }

                reader.incrementState();

        }

        // The result of afterMessageRead is returned as the outcome of the read.
        return reader.afterMessageRead(ListLocalSnapshotsResponseMessage.class);
    }


}
