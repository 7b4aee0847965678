package org.apache.ignite.lang;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * Thrown when node could not start.
 */
public class NodeStartException extends IgniteException {
    /**
     * Create new exception with given detailed message and cause.
     *
     * @param message Detailed error message.
     * @param cause Cause.
     */
    public NodeStartException(String message, @Nullable Throwable cause) {
        // Uses the embedded group's node start code; the cause may be null.
        super(ErrorGroups.Embedded.NODE_START_ERR, message, cause);
    }

    /**
     * Create new exception with given detailed message.
     *
     * @param message Detailed error message.
     */
    public NodeStartException(String message) {
        // Same fixed node start code as the constructor with a cause, only without one.
        super(ErrorGroups.Embedded.NODE_START_ERR, message);
    }

    /**
     * Constructor.
     *
     * @param traceId Error ID.
     * @param code Error code.
     * @param message Exception message.
     * @param cause Optional nested exception (can be {@code null}).
     */
    public NodeStartException(UUID traceId, int code, String message, @Nullable Throwable cause) {
        // Keeps the given trace id and code instead of the fixed node start code, so a copied
        // error keeps its identity.
        super(traceId, code, message, cause);
    }
}
