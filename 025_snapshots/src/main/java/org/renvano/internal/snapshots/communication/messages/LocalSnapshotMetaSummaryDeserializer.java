/*
 * Rebuilds a LocalSnapshotMetaSummary from a MessageReader into a builder obtained from
 * SnapshotMessagesFactory. readMessage reads the five fields in a fixed order, one switch case per
 * field, and stops with false whenever a field is not fully available; the reader's state counter
 * then lets the next call resume at that field. getMessage builds the message through
 * buildDeserialized, so fields that arrived as null stay unset.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.Set;
import java.util.UUID;

import org.apache.ignite.internal.network.serialization.MessageCollectionItemType;
import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;

/**
 * Deserializer for {@link LocalSnapshotMetaSummary} interface.
 */
@SuppressWarnings({"unused", "UnusedAssignment"})
class LocalSnapshotMetaSummaryDeserializer implements MessageDeserializer<LocalSnapshotMetaSummary> {
    /** Message builder produced by {@code SnapshotMessagesFactory}. */
    private final LocalSnapshotMetaSummaryBuilder msg;

    /**
     * Constructor.
     *
     * @param messageFactory Message factory.
     */
    LocalSnapshotMetaSummaryDeserializer(SnapshotMessagesFactory messageFactory) {
        msg = messageFactory.localSnapshotMetaSummary();
    }

    /** {@inheritDoc} */
    public Class<LocalSnapshotMetaSummary> klass() {
        return LocalSnapshotMetaSummary.class;
    }

    /** {@inheritDoc} */
    @Override
    public LocalSnapshotMetaSummary getMessage() {
        return msg.buildDeserialized();
    }

    /** {@inheritDoc} */
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        reader.setMessageTypeInfo(SnapshotMessagesTypeInfos.localSnapshotMetaSummary());

        if (!reader.beforeMessageRead()) {
            return false;
        }

        // Cases have no break, so a fresh read runs through all five fields, while a read resumed
        // at state 3 starts at tableNames. The case order fixes the field order:
        // creationTimestamp, parentSnapshotId, snapshotId, tableNames, targetNodeNames.
        switch (reader.state()) {
            case 0:
                long creationTimestamp = reader.readLong("creationTimestamp");

                if (!reader.isLastRead()) {
                    return false;
                }

                // A primitive long is always passed to the builder, including a timestamp of 0.
                msg.creationTimestamp(creationTimestamp);

                reader.incrementState();

            case 1:
                UUID parentSnapshotId = reader.readUuid("parentSnapshotId");

                if (!reader.isLastRead()) {
                    return false;
                }

                // A null parent id leaves the builder field unset, which fits the nullable getter
                // on the interface.
                if (parentSnapshotId != null) {
                    msg.parentSnapshotId(parentSnapshotId);
                }

                reader.incrementState();

            case 2:
                UUID snapshotId = reader.readUuid("snapshotId");

                if (!reader.isLastRead()) {
                    return false;
                }

                // A null snapshot id is likewise left unset rather than passed to the builder.
                if (snapshotId != null) {
                    msg.snapshotId(snapshotId);
                }

                reader.incrementState();

            case 3:
                Set<String> tableNames = reader.readSet("tableNames", MessageCollectionItemType.STRING);

                if (!reader.isLastRead()) {
                    return false;
                }

                // Null sets are skipped, so the built message can hold null for these sets.
                if (tableNames != null) {
                    msg.tableNames(tableNames);
                }

                reader.incrementState();

            case 4:
                Set<String> targetNodeNames = reader.readSet("targetNodeNames", MessageCollectionItemType.STRING);

                if (!reader.isLastRead()) {
                    // If this set is incomplete the state stays at 4, and the next call reads only
                    // targetNodeNames again.
                    return false;
                }

                if (targetNodeNames != null) {
                    msg.targetNodeNames(targetNodeNames);
                }

                reader.incrementState();

        }

        // Runs the reader's closing check once all five fields have been read.
        return reader.afterMessageRead(LocalSnapshotMetaSummary.class);
    }
}
