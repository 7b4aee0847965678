/*
 * Writes a PartitionSnapshotMetaImpl to a MessageWriter in resumable steps: first a header with
 * the group type, the message type and a field count of 11, then the eleven fields in a fixed
 * order, one per writer state. Any write the writer cannot finish makes the method return false.
 * Because the header flag and the state counter live in the writer, the next call skips a finished
 * header and re-enters the switch at the failed field. The field order must match the case order
 * in PartitionSnapshotMetaDeserializer.
 */
package org.apache.ignite.internal.partition.replicator.network.raft;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;
import org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType;

/**
 * Serializer for the {@link PartitionSnapshotMetaImpl}.
 */
class PartitionSnapshotMetaSerializer implements MessageSerializer<PartitionSnapshotMeta> {
    /**
     * The instance.
     */
    public static final PartitionSnapshotMetaSerializer INSTANCE = new PartitionSnapshotMetaSerializer();

    /**
     * Private, so INSTANCE is the only instance. The serializer keeps no fields, and all progress
     * is held by the writer.
     */
    private PartitionSnapshotMetaSerializer() {
    }

    @Override
    public boolean writeMessage(PartitionSnapshotMeta msg, MessageWriter writer) throws MessageMappingException {
        // Precondition: msg must be a PartitionSnapshotMetaImpl, otherwise the cast throws
        // ClassCastException.
        PartitionSnapshotMetaImpl message = (PartitionSnapshotMetaImpl) msg;

        if (!writer.isHeaderWritten()) {
            // The byte 11 is the number of fields written below, one for each case from 0 to 10.
            // Adding or removing a field means changing this count together with both switches.
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 11)) {
                return false;
            }

            // The header is marked only after a successful write, so if writeHeader returns false
            // the next call writes the header again.
            writer.onHeaderWritten();
        }

        // The cases have no break statements: each falls through to the next after incrementing,
        // and a resumed call starts at the field whose write returned false. For example, a failed
        // peersList write leaves the state at 7, so the next call writes peersList and continues
        // from there.
        switch (writer.state()) {
            case 0:
                if (!writer.writeLong("lastIncludedIndex", message.lastIncludedIndex())) {
                    return false;
                }

                // The state is incremented only after a successful write, so the failed field is
                // the one retried.
                writer.incrementState();

            case 1:
                if (!writer.writeLong("lastIncludedTerm", message.lastIncludedTerm())) {
                    return false;
                }

                writer.incrementState();

            case 2:
                if (!writer.writeCollection("learnersList", message.learnersList(), MessageCollectionItemType.STRING)) {
                    return false;
                }

                writer.incrementState();

            case 3:
                if (!writer.writeLong("leaseStartTime", message.leaseStartTime())) {
                    return false;
                }

                writer.incrementState();

            case 4:
                if (!writer.writeMap("nextRowIdToBuildByIndexId", message.nextRowIdToBuildByIndexId(), MessageCollectionItemType.INT, MessageCollectionItemType.UUID)) {
                    return false;
                }

                writer.incrementState();

            case 5:
                if (!writer.writeCollection("oldLearnersList", message.oldLearnersList(), MessageCollectionItemType.STRING)) {
                    return false;
                }

                writer.incrementState();

            case 6:
                if (!writer.writeCollection("oldPeersList", message.oldPeersList(), MessageCollectionItemType.STRING)) {
                    return false;
                }

                writer.incrementState();

            case 7:
                if (!writer.writeCollection("peersList", message.peersList(), MessageCollectionItemType.STRING)) {
                    return false;
                }

                writer.incrementState();

            case 8:
                if (!writer.writeUuid("primaryReplicaNodeId", message.primaryReplicaNodeId())) {
                    return false;
                }

                writer.incrementState();

            case 9:
                if (!writer.writeString("primaryReplicaNodeName", message.primaryReplicaNodeName())) {
                    return false;
                }

                writer.incrementState();

            case 10:
                if (!writer.writeInt("requiredCatalogVersion", message.requiredCatalogVersion())) {
                    return false;
                }

                writer.incrementState();

        }

        // True means every field from the starting state through requiredCatalogVersion has been
        // written.
        return true;
    }
}
