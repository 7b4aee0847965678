package org.renvano.internal.dcr.exception;

/**
 * Error that specifies that the handover watermark used for a replication startup is too old to be used.
 */
public class ReplicationHandoverWatermarkTooOldException extends ReplicationStartupException {
    /** Serial version UID. */
    private static final long serialVersionUID = 5838492032816734117L;

    /**
     * Constructs a replication handover watermark too old exception.
     *
     * @param message    Error message.
     * @param workerNode Worker node that has encountered an error.
     * @param name       Name of the entity that has encountered an error.
     * @param cause      Error cause.
     */
    public ReplicationHandoverWatermarkTooOldException(String message, String workerNode, String name, Throwable cause) {
        // Only forwards to the startup exception, so callers catching ReplicationStartupException
        // also get this case with the same worker node and entity name.
        super(message, workerNode, name, cause);
    }
}
