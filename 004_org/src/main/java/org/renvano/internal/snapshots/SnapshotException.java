/*
 * An unchecked snapshot error that carries an error code; the constructors without a code use the
 * generic snapshot error code from the snapshot error group.
 */
package org.renvano.internal.snapshots;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;
import org.jetbrains.annotations.Nullable;

/** Snapshot Exception. */
public class SnapshotException extends IgniteException {

    public SnapshotException(String message) {
        super(RenvanoErrorGroups.Snapshots.SNAPSHOT_ERR, message);
    }

    /**
     * Use this constructor when a caller needs a more specific code than the generic snapshot
     * error.
     */
    public SnapshotException(int code, String message) {
        super(code, message);
    }

    public SnapshotException(int code, String message, @Nullable Throwable cause) {
        super(code, message, cause);
    }

    public SnapshotException(String message, @Nullable Throwable cause) {
        super(RenvanoErrorGroups.Snapshots.SNAPSHOT_ERR, message, cause);
    }
}
