/*
 * Rebuilds a PartitionSnapshotMeta from a MessageReader in resumable steps: readMessage pulls the
 * eleven fields one at a time into a builder obtained from the messages factory, and getMessage
 * turns the builder's current values into a message. The reader's state counter records how many
 * fields have been stored. When a read comes up short, the method returns false with that counter
 * unchanged, and a later call re-enters the switch at the unfinished field. The case order must
 * stay aligned with PartitionSnapshotMetaSerializer, which writes the same fields under the same
 * state numbers.
 */
package org.apache.ignite.internal.partition.replicator.network.raft;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;
import org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType;

/**
 * Deserializer for the {@link PartitionSnapshotMetaImpl}.
 */
class PartitionSnapshotMetaDeserializer implements MessageDeserializer<PartitionSnapshotMeta> {
    /**
     * Holds field values across calls to readMessage. Nothing here resets it, so a value stays
     * until the same field is stored again.
     */
    private final PartitionSnapshotMetaBuilder msg;

    /**
     * The builder comes from the factory rather than from a constructor call here, so the concrete
     * builder type is the factory's choice.
     */
    PartitionSnapshotMetaDeserializer(PartitionReplicationMessagesFactory messageFactory) {
        msg = messageFactory.partitionSnapshotMeta();
    }

    @Override
    public Class<PartitionSnapshotMeta> klass() {
        return PartitionSnapshotMeta.class;
    }

    /**
     * Each call builds a new message from whatever the builder holds now. A field that readMessage
     * has not yet reached keeps the builder's previous value.
     */
    @Override
    public PartitionSnapshotMeta getMessage() {
        return msg.build();
    }

    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        // If the reader is not ready for this message, report an incomplete read before any field
        // is touched.
        if (!reader.beforeMessageRead()) {
            return false;
        }

        // The cases have no break statements. After a field is stored and the state is
        // incremented, control falls through to the next field. A resumed call jumps straight to
        // the first field not yet stored. For example, with state 3 left from an earlier short
        // read, the call starts at leaseStartTime and skips the three fields already in the
        // builder.
        switch (reader.state()) {
            case 0:
                long lastIncludedIndexVal = reader.readLong("lastIncludedIndex");

                // A partial read leaves the state at 0, so the next call retries this field. The
                // value reaches the builder only after a complete read.
                if (!reader.isLastRead()) {
                    return false;
                }

                msg.lastIncludedIndex(lastIncludedIndexVal);

                // The state advances only after the value is stored, so a resumed call neither
                // repeats nor skips lastIncludedIndex.
                reader.incrementState();

            case 1:
                long lastIncludedTermVal = reader.readLong("lastIncludedTerm");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.lastIncludedTerm(lastIncludedTermVal);

                reader.incrementState();

            // learnersList and the three string collections in cases 5 to 7 all use the same read,
            // check, store and advance steps, with STRING as the item type.
            case 2:
                Collection<String> learnersList0 = reader.readCollection("learnersList", MessageCollectionItemType.STRING);

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.learnersList(learnersList0);

                reader.incrementState();

            case 3:
                long leaseStartTimeVal = reader.readLong("leaseStartTime");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.leaseStartTime(leaseStartTimeVal);

                reader.incrementState();

            case 4:
                // Keys are read as INT and values as UUID, the same item types the serializer
                // declares when it writes this map.
                Map<Integer, UUID> nextRowIdToBuildByIndexId0 = reader.readMap("nextRowIdToBuildByIndexId", MessageCollectionItemType.INT, MessageCollectionItemType.UUID, false);

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.nextRowIdToBuildByIndexId(nextRowIdToBuildByIndexId0);

                reader.incrementState();

            case 5:
                Collection<String> oldLearnersList0 = reader.readCollection("oldLearnersList", MessageCollectionItemType.STRING);

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.oldLearnersList(oldLearnersList0);

                reader.incrementState();

            case 6:
                Collection<String> oldPeersList0 = reader.readCollection("oldPeersList", MessageCollectionItemType.STRING);

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.oldPeersList(oldPeersList0);

                reader.incrementState();

            case 7:
                Collection<String> peersList0 = reader.readCollection("peersList", MessageCollectionItemType.STRING);

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.peersList(peersList0);

                reader.incrementState();

            case 8:
                UUID primaryReplicaNodeId0 = reader.readUuid("primaryReplicaNodeId");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.primaryReplicaNodeId(primaryReplicaNodeId0);

                reader.incrementState();

            case 9:
                String primaryReplicaNodeName0 = reader.readString("primaryReplicaNodeName");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.primaryReplicaNodeName(primaryReplicaNodeName0);

                reader.incrementState();

            // This is the last field. After it the state is 11, equal to the field count the
            // serializer writes into the header.
            case 10:
                int requiredCatalogVersionVal = reader.readInt("requiredCatalogVersion");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.requiredCatalogVersion(requiredCatalogVersionVal);

                reader.incrementState();

        }

        // Reached after the last case has stored its field, or directly when the state is already
        // past case 10. The reader makes the final completeness decision for this message class.
        return reader.afterMessageRead(PartitionSnapshotMeta.class);
    }
}
