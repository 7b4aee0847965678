package org.renvano.internal.snapshots;

import java.util.UUID;

import org.renvano.lang.RenvanoErrorGroups;

/** Thrown when the snapshot to restore or delete does not exist. */
public class SnapshotNotFoundException extends SnapshotException {
    public SnapshotNotFoundException(UUID snapshotId) {
        super(RenvanoErrorGroups.Snapshots.SNAPSHOT_NOT_FOUND_ERR, "Snapshot not found: " + snapshotId);
    }
}
