package org.renvano.internal.snapshots.communication.messages;

/**
 * Factory of the snapshot message builders.
 */
public class SnapshotMessagesFactory {
    /** Creates a new builder of {@link CreateSnapshotMessage}. */
    public CreateSnapshotMessageBuilder createSnapshotMessage() {
        return CreateSnapshotMessageImpl.builder();
    }

    /** Creates a new builder of {@link RestoreSnapshotMessage}. */
    public RestoreSnapshotMessageBuilder restoreSnapshotMessage() {
        return RestoreSnapshotMessageImpl.builder();
    }

    /** Creates a new builder of {@link ErrorResponseMessage}. */
    public ErrorResponseMessageBuilder errorResponseMessage() {
        return ErrorResponseMessageImpl.builder();
    }

    /** Creates a new builder of {@link NotCoordinatorMessage}. */
    public NotCoordinatorMessageBuilder notCoordinatorMessage() {
        return NotCoordinatorMessageImpl.builder();
    }

    /** Creates a new builder of {@link SuccessResponseMessage}. */
    public SuccessResponseMessageBuilder successResponseMessage() {
        return SuccessResponseMessageImpl.builder();
    }

    /** Creates a new builder of {@link DeleteSnapshotMessage}. */
    public DeleteSnapshotMessageBuilder deleteSnapshotMessage() {
        return DeleteSnapshotMessageImpl.builder();
    }

    /** Creates a new builder of {@link ListLocalSnapshotsMessage}. */
    public ListLocalSnapshotsMessageBuilder listLocalSnapshotsMessage() {
        return ListLocalSnapshotsMessageImpl.builder();
    }

    /** Creates a new builder of {@link ListLocalSnapshotsResponseMessage}. */
    public ListLocalSnapshotsResponseMessageBuilder listLocalSnapshotsResponseMessage() {
        return ListLocalSnapshotsResponseMessageImpl.builder();
    }

    /** Creates a new builder of {@link LocalSnapshotMetaSummary}. */
    public LocalSnapshotMetaSummaryBuilder localSnapshotMetaSummary() {
        return LocalSnapshotMetaSummaryImpl.builder();
    }

    /** Creates a new builder of {@link LocalSnapshotMetaSummaries}. */
    public LocalSnapshotMetaSummariesBuilder localSnapshotMetaSummaries() {
        return LocalSnapshotMetaSummariesImpl.builder();
    }
}
