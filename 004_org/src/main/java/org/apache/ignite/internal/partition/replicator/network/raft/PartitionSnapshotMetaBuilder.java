package org.apache.ignite.internal.partition.replicator.network.raft;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * Builder for the {@link PartitionSnapshotMeta}.
 */
public interface PartitionSnapshotMetaBuilder {
    /**
     * Sets value for the {@link PartitionSnapshotMeta#lastIncludedIndex()} field.
     */
    PartitionSnapshotMetaBuilder lastIncludedIndex(long lastIncludedIndex);

    /**
     * Returns value for the {@link PartitionSnapshotMeta#lastIncludedIndex()} field.
     */
    long lastIncludedIndex();

    /**
     * Sets value for the {@link PartitionSnapshotMeta#lastIncludedTerm()} field.
     */
    PartitionSnapshotMetaBuilder lastIncludedTerm(long lastIncludedTerm);

    /**
     * Returns value for the {@link PartitionSnapshotMeta#lastIncludedTerm()} field.
     */
    long lastIncludedTerm();

    /**
     * Sets value for the {@link PartitionSnapshotMeta#learnersList()} field.
     */
    PartitionSnapshotMetaBuilder learnersList(@Nullable Collection<String> learnersList);

    /**
     * Returns value for the {@link PartitionSnapshotMeta#learnersList()} field.
     */
    @Nullable Collection<String> learnersList();

    /**
     * Sets value for the {@link PartitionSnapshotMeta#leaseStartTime()} field.
     */
    PartitionSnapshotMetaBuilder leaseStartTime(long leaseStartTime);

    /**
     * Returns value for the {@link PartitionSnapshotMeta#leaseStartTime()} field.
     */
    long leaseStartTime();

    /**
     * Sets value for the {@link PartitionSnapshotMeta#nextRowIdToBuildByIndexId()} field.
     */
    PartitionSnapshotMetaBuilder nextRowIdToBuildByIndexId(@Nullable Map<Integer, UUID> nextRowIdToBuildByIndexId);

    /**
     * Returns value for the {@link PartitionSnapshotMeta#nextRowIdToBuildByIndexId()} field.
     */
    @Nullable Map<Integer, UUID> nextRowIdToBuildByIndexId();

    /**
     * Sets value for the {@link PartitionSnapshotMeta#oldLearnersList()} field.
     */
    PartitionSnapshotMetaBuilder oldLearnersList(@Nullable Collection<String> oldLearnersList);

    /**
     * Returns value for the {@link PartitionSnapshotMeta#oldLearnersList()} field.
     */
    @Nullable Collection<String> oldLearnersList();

    /**
     * Sets value for the {@link PartitionSnapshotMeta#oldPeersList()} field.
     */
    PartitionSnapshotMetaBuilder oldPeersList(@Nullable Collection<String> oldPeersList);

    /**
     * Returns value for the {@link PartitionSnapshotMeta#oldPeersList()} field.
     */
    @Nullable Collection<String> oldPeersList();

    /**
     * Sets value for the {@link PartitionSnapshotMeta#peersList()} field.
     */
    PartitionSnapshotMetaBuilder peersList(@Nullable Collection<String> peersList);

    /**
     * Returns value for the {@link PartitionSnapshotMeta#peersList()} field.
     */
    @Nullable Collection<String> peersList();

    /**
     * Sets value for the {@link PartitionSnapshotMeta#primaryReplicaNodeId()} field.
     */
    PartitionSnapshotMetaBuilder primaryReplicaNodeId(@Nullable UUID primaryReplicaNodeId);

    /**
     * Returns value for the {@link PartitionSnapshotMeta#primaryReplicaNodeId()} field.
     */
    @Nullable UUID primaryReplicaNodeId();

    /**
     * Sets value for the {@link PartitionSnapshotMeta#primaryReplicaNodeName()} field.
     */
    PartitionSnapshotMetaBuilder primaryReplicaNodeName(@Nullable String primaryReplicaNodeName);

    /**
     * Returns value for the {@link PartitionSnapshotMeta#primaryReplicaNodeName()} field.
     */
    @Nullable String primaryReplicaNodeName();

    /**
     * Sets value for the {@link PartitionSnapshotMeta#requiredCatalogVersion()} field.
     */
    PartitionSnapshotMetaBuilder requiredCatalogVersion(int requiredCatalogVersion);

    /**
     * Returns value for the {@link PartitionSnapshotMeta#requiredCatalogVersion()} field.
     */
    int requiredCatalogVersion();

    /**
     * Builds a new instance of {@link PartitionSnapshotMeta} using values set to this builder.
     */
    PartitionSnapshotMeta build();
}
