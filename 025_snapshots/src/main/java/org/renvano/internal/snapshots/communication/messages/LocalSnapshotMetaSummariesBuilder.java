/*
 * Fluent builder for a wrapper around a list of LocalSnapshotMetaSummary entries, which is the
 * value type of the map in the list-local-snapshots response.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.List;

/**
 * Builder for the {@link LocalSnapshotMetaSummaries}.
 */
public interface LocalSnapshotMetaSummariesBuilder {
    LocalSnapshotMetaSummariesBuilder summaries(List<LocalSnapshotMetaSummary> summaries);

    List<LocalSnapshotMetaSummary> summaries();

    LocalSnapshotMetaSummaries build();

    LocalSnapshotMetaSummaries buildDeserialized();
}
