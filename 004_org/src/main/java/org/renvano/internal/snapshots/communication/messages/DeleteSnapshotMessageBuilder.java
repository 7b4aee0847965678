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
     * Returns the targetSnapshotId field value.
     */
    UUID targetSnapshotId();

    /**
     * Build the message.
     */
    DeleteSnapshotMessage build();

    /**
     * Build the message as read from the network, without checks.
     */
    DeleteSnapshotMessage buildDeserialized();
}
