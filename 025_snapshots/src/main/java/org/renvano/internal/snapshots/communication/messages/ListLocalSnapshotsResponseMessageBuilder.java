/*
 * Fluent builder for a response that maps each URI name to a LocalSnapshotMetaSummaries. The
 * setter chains, the getter reads back, and build or buildDeserialized finishes the message.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.Map;

/**
 * Builder for the {@link ListLocalSnapshotsResponseMessage}.
 */
public interface ListLocalSnapshotsResponseMessageBuilder {
    ListLocalSnapshotsResponseMessageBuilder snapshotSummariesByUriName(Map<String, LocalSnapshotMetaSummaries> snapshotSummariesByUriName);

    Map<String, LocalSnapshotMetaSummaries> snapshotSummariesByUriName();

    ListLocalSnapshotsResponseMessage build();

    ListLocalSnapshotsResponseMessage buildDeserialized();
}
