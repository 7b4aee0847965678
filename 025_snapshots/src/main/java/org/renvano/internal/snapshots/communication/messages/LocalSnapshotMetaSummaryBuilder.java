/*
 * Fluent builder for the summary of one snapshot: its id, its parent's id, its creation timestamp
 * as a long, and the table and node names it names. Setters return the builder for chaining,
 * getters read back, and build or buildDeserialized finishes the message.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.Set;
import java.util.UUID;

/**
 * Builder for the {@link LocalSnapshotMetaSummary}.
 */
public interface LocalSnapshotMetaSummaryBuilder {
    LocalSnapshotMetaSummaryBuilder creationTimestamp(long creationTimestamp);

    LocalSnapshotMetaSummaryBuilder parentSnapshotId(UUID parentSnapshotId);

    LocalSnapshotMetaSummaryBuilder snapshotId(UUID snapshotId);

    LocalSnapshotMetaSummaryBuilder tableNames(Set<String> tableNames);

    LocalSnapshotMetaSummaryBuilder targetNodeNames(Set<String> targetNodeNames);

    long creationTimestamp();

    UUID parentSnapshotId();

    UUID snapshotId();

    Set<String> tableNames();

    Set<String> targetNodeNames();

    LocalSnapshotMetaSummary build();

    LocalSnapshotMetaSummary buildDeserialized();
}
