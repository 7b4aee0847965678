/*
 * Holds the metadata of a partition snapshot as a network message. The eleven values are set
 * through the nested Builder, fixed into final fields by build(), and read back through the
 * interface getters. serializer() hands out PartitionSnapshotMetaSerializer.INSTANCE, which writes
 * a header from groupType() and messageType() and then the fields. On the receiving side,
 * PartitionSnapshotMetaDeserializer fills a builder. The collections and the map are stored as
 * references, not copies, so a builder, the messages it built and any clone can share them.
 */
package org.apache.ignite.internal.partition.replicator.network.raft;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

public class PartitionSnapshotMetaImpl implements PartitionSnapshotMeta, Cloneable {
    /**
     * Returned by groupType(). The serializer writes it into the message header together with
     * TYPE.
     */
    public static final short GROUP_TYPE = 9;

    /**
     * Returned by messageType(). It is paired with GROUP_TYPE in the header that the serializer
     * writes.
     */
    public static final short TYPE = 27;

    /**
     * The last log entry index that this snapshot includes.
     */
    @IgniteToStringInclude
    private final long lastIncludedIndex;

    /**
     * The term number corresponding to {@code lastIncludedIndex}.
     */
    @IgniteToStringInclude
    private final long lastIncludedTerm;

    /**
     * Learners from the committed (last included) configuration.
     */
    @IgniteToStringInclude
    private final Collection<String> learnersList;

    /**
     * The moment of time when the lease starts.
     */
    @IgniteToStringInclude
    private final long leaseStartTime;

    /**
     * Next row IDs to build indexes for, grouped by index IDs.
     */
    @IgniteToStringInclude
    private final Map<Integer, UUID> nextRowIdToBuildByIndexId;

    /**
     * Learners from the old (last included) configuration.
     */
    @IgniteToStringInclude
    private final Collection<String> oldLearnersList;

    /**
     * Peers from the old (last included) configuration.
     */
    @IgniteToStringInclude
    private final Collection<String> oldPeersList;

    /**
     * Peers from the committed (last included) configuration.
     */
    @IgniteToStringInclude
    private final Collection<String> peersList;

    /**
     * Primary replica node identifier.
     */
    @IgniteToStringInclude
    private final UUID primaryReplicaNodeId;

    /**
     * Primary replica node name.
     */
    @IgniteToStringInclude
    private final String primaryReplicaNodeName;

    /**
     * Required catalog version.
     */
    @IgniteToStringInclude
    private final int requiredCatalogVersion;

    /**
     * Private, so instances come only from Builder.build() or clone(). Values are assigned as
     * given, with no null checks and no defensive copies, so null collections, a null map, a null
     * UUID or a null name pass straight through.
     */
    private PartitionSnapshotMetaImpl(
        long lastIncludedIndex,
        long lastIncludedTerm,
        Collection<String> learnersList,
        long leaseStartTime,
        Map<Integer, UUID> nextRowIdToBuildByIndexId,
        Collection<String> oldLearnersList,
        Collection<String> oldPeersList,
        Collection<String> peersList,
        UUID primaryReplicaNodeId,
        String primaryReplicaNodeName,
        int requiredCatalogVersion
    ) {
        this.lastIncludedIndex = lastIncludedIndex;
        this.lastIncludedTerm = lastIncludedTerm;
        this.learnersList = learnersList;
        this.leaseStartTime = leaseStartTime;
        this.nextRowIdToBuildByIndexId = nextRowIdToBuildByIndexId;
        this.oldLearnersList = oldLearnersList;
        this.oldPeersList = oldPeersList;
        this.peersList = peersList;
        this.primaryReplicaNodeId = primaryReplicaNodeId;
        this.primaryReplicaNodeName = primaryReplicaNodeName;
        this.requiredCatalogVersion = requiredCatalogVersion;
    }

    @Override
    public long lastIncludedIndex() {
        return lastIncludedIndex;
    }

    @Override
    public long lastIncludedTerm() {
        return lastIncludedTerm;
    }

    /**
     * Returns the stored collection itself. If that collection is mutable, changing it changes
     * this message and any other message or builder that holds the same reference. The other
     * collection getters and the map getter behave the same way.
     */
    @Override
    public Collection<String> learnersList() {
        return learnersList;
    }

    @Override
    public long leaseStartTime() {
        return leaseStartTime;
    }

    @Override
    public Map<Integer, UUID> nextRowIdToBuildByIndexId() {
        return nextRowIdToBuildByIndexId;
    }

    @Override
    public Collection<String> oldLearnersList() {
        return oldLearnersList;
    }

    @Override
    public Collection<String> oldPeersList() {
        return oldPeersList;
    }

    @Override
    public Collection<String> peersList() {
        return peersList;
    }

    @Override
    public UUID primaryReplicaNodeId() {
        return primaryReplicaNodeId;
    }

    @Override
    public String primaryReplicaNodeName() {
        return primaryReplicaNodeName;
    }

    @Override
    public int requiredCatalogVersion() {
        return requiredCatalogVersion;
    }

    /**
     * Always returns the shared singleton. That serializer casts the message back to
     * PartitionSnapshotMetaImpl before writing, so only this class can be written with it.
     */
    @Override
    public MessageSerializer serializer() {
        return PartitionSnapshotMetaSerializer.INSTANCE;
    }

    @Override
    public short groupType() {
        return GROUP_TYPE;
    }

    @Override
    public String toString() {
        return S.toString(PartitionSnapshotMetaImpl.class, this);
    }

    @Override
    public short messageType() {
        return TYPE;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        // getClass is used rather than instanceof, so only another PartitionSnapshotMetaImpl can
        // be equal. Another PartitionSnapshotMeta implementation holding the same values is not.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        PartitionSnapshotMetaImpl otherMessage = (PartitionSnapshotMetaImpl) other;

        // Objects.equals treats two nulls as equal and otherwise delegates to the stored objects'
        // own equals, so for the collections the result depends on their implementation. The four
        // primitive fields are compared with ==. All eleven fields take part.
        return Objects.equals(learnersList, otherMessage.learnersList) && Objects.equals(nextRowIdToBuildByIndexId, otherMessage.nextRowIdToBuildByIndexId) && Objects.equals(oldLearnersList, otherMessage.oldLearnersList) && Objects.equals(oldPeersList, otherMessage.oldPeersList) && Objects.equals(peersList, otherMessage.peersList) && Objects.equals(primaryReplicaNodeId, otherMessage.primaryReplicaNodeId) && Objects.equals(primaryReplicaNodeName, otherMessage.primaryReplicaNodeName)
                && lastIncludedIndex == otherMessage.lastIncludedIndex && lastIncludedTerm == otherMessage.lastIncludedTerm && leaseStartTime == otherMessage.leaseStartTime
                && requiredCatalogVersion == otherMessage.requiredCatalogVersion;
    }

    /** {@inheritDoc} */
    @SuppressWarnings("ArrayHashCode")
    @Override
    public int hashCode() {
        int result = 0;

        // Objects.hash boxes the four primitives and hashes all eleven fields, the same set that
        // equals compares. This keeps equal messages at equal hash codes, and a null field
        // contributes 0.
        result = Objects.hash(lastIncludedIndex, lastIncludedTerm, leaseStartTime, requiredCatalogVersion, learnersList, nextRowIdToBuildByIndexId, oldLearnersList, oldPeersList, peersList, primaryReplicaNodeId, primaryReplicaNodeName);

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public PartitionSnapshotMetaImpl clone() {
        try {
            // Shallow copy: Object.clone copies field values, so the clone shares the collections,
            // map, UUID and string with this message.
            return (PartitionSnapshotMetaImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached in practice because the class implements Cloneable. Wrapping the checked
            // exception keeps it out of clone's signature.
            throw new AssertionError(e);
        }
    }

    /**
     * Creates a builder for {@link PartitionSnapshotMeta}.
     */
    public static PartitionSnapshotMetaBuilder builder() {
        // Each call returns a fresh builder with every field at its Java default, 0 for the
        // numbers and null for the rest.
        return new Builder();
    }

    /**
     * Builder for {@link PartitionSnapshotMeta}.
     */
    private static class Builder implements PartitionSnapshotMetaBuilder {
        /**
         * These mirror the message's fields but are mutable. Any field not set before build() is
         * passed as 0 or null.
         */
        private long lastIncludedIndex;

        private long lastIncludedTerm;

        private Collection<String> learnersList;

        private long leaseStartTime;

        private Map<Integer, UUID> nextRowIdToBuildByIndexId;

        private Collection<String> oldLearnersList;

        private Collection<String> oldPeersList;

        private Collection<String> peersList;

        private UUID primaryReplicaNodeId;

        private String primaryReplicaNodeName;

        private int requiredCatalogVersion;

        /**
         * Each setter stores its argument and returns this, allowing chained calls. Setting a
         * field twice keeps the last value.
         */
        @Override
        public PartitionSnapshotMetaBuilder lastIncludedIndex(long lastIncludedIndex) {
            this.lastIncludedIndex = lastIncludedIndex;
            return this;
        }

        @Override
        public PartitionSnapshotMetaBuilder lastIncludedTerm(long lastIncludedTerm) {
            this.lastIncludedTerm = lastIncludedTerm;
            return this;
        }

        @Override
        public PartitionSnapshotMetaBuilder learnersList(Collection<String> learnersList) {
            this.learnersList = learnersList;
            return this;
        }

        @Override
        public PartitionSnapshotMetaBuilder leaseStartTime(long leaseStartTime) {
            this.leaseStartTime = leaseStartTime;
            return this;
        }

        @Override
        public PartitionSnapshotMetaBuilder nextRowIdToBuildByIndexId(Map<Integer, UUID> nextRowIdToBuildByIndexId) {
            this.nextRowIdToBuildByIndexId = nextRowIdToBuildByIndexId;
            return this;
        }

        @Override
        public PartitionSnapshotMetaBuilder oldLearnersList(Collection<String> oldLearnersList) {
            this.oldLearnersList = oldLearnersList;
            return this;
        }

        @Override
        public PartitionSnapshotMetaBuilder oldPeersList(Collection<String> oldPeersList) {
            this.oldPeersList = oldPeersList;
            return this;
        }

        @Override
        public PartitionSnapshotMetaBuilder peersList(Collection<String> peersList) {
            this.peersList = peersList;
            return this;
        }

        @Override
        public PartitionSnapshotMetaBuilder primaryReplicaNodeId(UUID primaryReplicaNodeId) {
            this.primaryReplicaNodeId = primaryReplicaNodeId;
            return this;
        }

        @Override
        public PartitionSnapshotMetaBuilder primaryReplicaNodeName(String primaryReplicaNodeName) {
            this.primaryReplicaNodeName = primaryReplicaNodeName;
            return this;
        }

        @Override
        public PartitionSnapshotMetaBuilder requiredCatalogVersion(int requiredCatalogVersion) {
            this.requiredCatalogVersion = requiredCatalogVersion;
            return this;
        }

        /**
         * Each getter returns the value last set, or the Java default if nothing was set.
         */
        @Override
        public long lastIncludedIndex() {
            return lastIncludedIndex;
        }

        @Override
        public long lastIncludedTerm() {
            return lastIncludedTerm;
        }

        @Override
        public Collection<String> learnersList() {
            return learnersList;
        }

        @Override
        public long leaseStartTime() {
            return leaseStartTime;
        }

        @Override
        public Map<Integer, UUID> nextRowIdToBuildByIndexId() {
            return nextRowIdToBuildByIndexId;
        }

        @Override
        public Collection<String> oldLearnersList() {
            return oldLearnersList;
        }

        @Override
        public Collection<String> oldPeersList() {
            return oldPeersList;
        }

        @Override
        public Collection<String> peersList() {
            return peersList;
        }

        @Override
        public UUID primaryReplicaNodeId() {
            return primaryReplicaNodeId;
        }

        @Override
        public String primaryReplicaNodeName() {
            return primaryReplicaNodeName;
        }

        @Override
        public int requiredCatalogVersion() {
            return requiredCatalogVersion;
        }

        @Override
        public PartitionSnapshotMeta build() {
            // Arguments follow the constructor's parameter order, which is alphabetical by field
            // name and also the serialization order. Swapping two arguments of the same type, such
            // as two Collection<String> lists or two long values, would still compile but would
            // mix the fields up. Every call creates a new message. A second build() after more
            // setter calls shares any unchanged collection references with the first message.
            return new PartitionSnapshotMetaImpl(lastIncludedIndex, lastIncludedTerm, learnersList, leaseStartTime, nextRowIdToBuildByIndexId, oldLearnersList, oldPeersList, peersList, primaryReplicaNodeId, primaryReplicaNodeName, requiredCatalogVersion);
        }
    }
}
