package org.renvano.internal.snapshots;


import org.renvano.lang.RenvanoErrorGroups;

/** Thrown when a snapshot operation is cancelled on this node. */
public class SnapshotCancelledException extends SnapshotException {
    public SnapshotCancelledException() {
        super(RenvanoErrorGroups.Snapshots.SNAPSHOT_CANCELED_ERR, "Snapshot operation was cancelled");
    }
}
