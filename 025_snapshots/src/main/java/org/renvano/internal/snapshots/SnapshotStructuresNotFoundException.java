package org.renvano.internal.snapshots;

import java.util.List;
import org.renvano.lang.RenvanoErrorGroups;

/** Thrown when structures named in a snapshot request do not exist. */
public class SnapshotStructuresNotFoundException extends SnapshotException {
    public SnapshotStructuresNotFoundException(List<String> structureNames) {
        super(RenvanoErrorGroups.Snapshots.SNAPSHOT_STRUCTURES_NOT_FOUND_ERR, "Structures not found: " + String.join(", ", structureNames));
    }
}
