package org.renvano.internal.snapshots;


import org.renvano.lang.RenvanoErrorGroups;

/** Thrown when a snapshot request has an illegal argument. */
public class SnapshotIllegalArgumentException extends SnapshotException {
    public SnapshotIllegalArgumentException(String message) {
        super(RenvanoErrorGroups.Snapshots.SNAPSHOT_ILLEGAL_ARGUMENT_ERR, message);
    }
}
