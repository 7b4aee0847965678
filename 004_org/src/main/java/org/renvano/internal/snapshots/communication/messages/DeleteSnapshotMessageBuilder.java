package org.renvano.internal.snapshots.communication.messages;

import java.util.UUID;

/**
 * Builder for the {@link DeleteSnapshotMessage}.
 */
public interface DeleteSnapshotMessageBuilder {
    /**
     * Set the targetSnapshotId field value.
     *
     * @param targetSnapshotId Field value.
     */
    public DeleteSnapshotMessageBuilder targetSnapshotId(UUID targetSnapshotId);

    /**
     * Set the timestampLong field value.
     *
     * @param timestampLong Field value.
     */
    public DeleteSnapshotMessageBuilder timestampLong(long timestampLong);

    /**
     * Returns the targetSnapshotId field value.
     */
    UUID targetSnapshotId();

    /**
     * Returns the timestampLong field value.
     */
    long timestampLong();

    /**
     * Build the message.
     */
    DeleteSnapshotMessage build();
}
