package org.renvano.internal.snapshots;

import java.util.UUID;

import org.renvano.lang.RenvanoErrorGroups;

/** Thrown when no snapshot operation has the given id. */
public class SnapshotOperationNotFoundException extends SnapshotException {
    public SnapshotOperationNotFoundException(UUID operationId) {
        super(RenvanoErrorGroups.Snapshots.SNAPSHOT_OPERATION_NOT_FOUND_ERR, "Snapshot operation not found: " + operationId);
    }
}
