package org.apache.ignite.lang;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * Thrown when cluster initialization failed.
 */
public class ClusterInitFailureException extends IgniteException {
    /**
     * Constructor.
     *
     * @param message Error message.
     */
    public ClusterInitFailureException(String message) {
        // Both message constructors fix the error code to the embedded group's cluster init
        // failure code, so callers cannot choose another code.
        super(ErrorGroups.Embedded.CLUSTER_INIT_FAILED_ERR, message);
    }

    /**
     * Constructor.
     *
     * @param message Error message.
     * @param cause Cause exception.
     */
    public ClusterInitFailureException(String message, @Nullable Throwable cause) {
        super(ErrorGroups.Embedded.CLUSTER_INIT_FAILED_ERR, message, cause);
    }

    /**
     * Constructor.
     *
     * @param traceId Trace id.
     * @param code Full error code.
     * @param message Error message.
     * @param cause Cause exception.
     */
    public ClusterInitFailureException(UUID traceId, int code, String message, @Nullable Throwable cause) {
        // Passes the trace id and full code through unchanged, so an existing error can be rebuilt
        // with its identity intact.
        super(traceId, code, message, cause);
    }
}
