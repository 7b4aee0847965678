package org.renvano.internal.snapshots;

import java.util.List;
import org.renvano.lang.RenvanoErrorGroups;

/** Thrown when tables named in a snapshot request do not exist. */
public class SnapshotTablesNotFoundException extends SnapshotException {
    public SnapshotTablesNotFoundException(List<String> tableNames) {
        super(RenvanoErrorGroups.Snapshots.SNAPSHOT_TABLES_NOT_FOUND_ERR, "Tables not found: " + String.join(", ", tableNames));
    }
}
