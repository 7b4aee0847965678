/*
 * Base error of replication operations: an Ignite exception with an error code and trace id, plus
 * the node that hit the problem and the entry it failed on, both optional.
 */
package org.renvano.internal.dcr.exception;

import java.util.UUID;

import org.apache.ignite.lang.IgniteException;
import org.jetbrains.annotations.Nullable;

/** Replication error with the node that met it and the entry (replication, table) it failed on. */
public class ReplicationException extends IgniteException {
    private static final long serialVersionUID = 1L;

    private final @Nullable String workerNode;

    /**
     * Holds a replication name, table names or the text N/A, whichever the subclass passes.
     */
    private final @Nullable String failedEntry;

    public ReplicationException(UUID traceId, int code, String message, @Nullable String workerNode, @Nullable String failedEntry,
            @Nullable Throwable cause) {
        super(traceId, code, message, cause);
        this.workerNode = workerNode;
        this.failedEntry = failedEntry;
    }

    /**
     * Draws a fresh random trace id, so each thrown instance is traced separately.
     */
    public ReplicationException(int code, String message, @Nullable String workerNode, @Nullable String failedEntry,
            @Nullable Throwable cause) {
        this(UUID.randomUUID(), code, message, workerNode, failedEntry, cause);
    }

    public @Nullable String workerNode() {
        return workerNode;
    }

    public @Nullable String failedEntry() {
        return failedEntry;
    }
}
