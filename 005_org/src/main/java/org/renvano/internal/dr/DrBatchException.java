package org.renvano.internal.dr;

import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.lang.ErrorGroup;
import org.apache.ignite.lang.IgniteCheckedException;
import org.apache.ignite.lang.IgniteException;
import org.jetbrains.annotations.Nullable;

/**
 * Wraps a failure to process all operations in a DR batch.
 */
public class DrBatchException extends RuntimeException {
    private static final long serialVersionUID = 1136375015635935777L;

    /**
     * Constructor.
     *
     * @param message Detailed error message.
     * @param cause Cause.
     */
    public DrBatchException(String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    /**
     * Returns a detailed error message that includes class, message and cause.
     *
     * @param e Exception.
     */
    static String formatErrorMessage(DrBatchException e) {
        // Produces "ClassName: message". When there is a cause, it unwraps the cause first and
        // appends ", cause=CauseClass: causeMessage".
        StringBuilder sb = new StringBuilder();

        sb.append(e.getClass().getName()).append(": ").append(e.getMessage());

        if (e.getCause() != null) {
            Throwable cause = ExceptionUtils.unwrapCause(e.getCause());

            String causeMessage;
            // For Ignite exceptions the cause message is rebuilt from trace id, error code and
            // message, so these show up in the output.
            if (cause instanceof IgniteException) {
                IgniteException ie = (IgniteException) cause;
                causeMessage = ErrorGroup.errorMessage(ie.traceId(), ie.code(), ie.getMessage());
            } else if (cause instanceof IgniteCheckedException) {
                IgniteCheckedException ie = (IgniteCheckedException) cause;
                causeMessage = ErrorGroup.errorMessage(ie.traceId(), ie.code(), ie.getMessage());
            } else {
                causeMessage = cause.getMessage();
            }

            sb.append(", cause=").append(cause.getClass().getName()).append(": ").append(causeMessage);
        }

        return sb.toString();
    }
}
