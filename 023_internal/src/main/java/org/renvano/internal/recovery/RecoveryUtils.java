package org.renvano.internal.recovery;

import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.lang.ErrorGroup;
import org.apache.ignite.lang.TraceableException;

/**
 * Recovery-related utilities.
 */
public final class RecoveryUtils {
    private RecoveryUtils() {}

    /**
     * Returns the failure reason string of passed Throwable. For a {@link TraceableException} the string is built by
     * {@link ErrorGroup#errorMessage} from its trace id, code and message.
     *
     * @param throwable Throwable for which we need to know the reason.
     * @return Error message, containing the error code if the unwrapped cause is traceable.
     */
    public static String failureReason(Throwable throwable) {
        // Unwrap first so the type check below sees the underlying cause; a traceable exception
        // inside a wrapper would otherwise lose its code.
        Throwable actualThrowable = ExceptionUtils.unwrapCause(throwable);

        if (actualThrowable instanceof TraceableException) {
            var traceableException = (TraceableException) actualThrowable;

            // Passes the bare message, not toString(), because the trace id and code replace the
            // class name here.
            return ErrorGroup.errorMessage(traceableException.traceId(), traceableException.code(),
                    actualThrowable.getMessage());
        } else {
            // If it is not traceable exception then just to string it to retain at least class name
            // and message.
            return actualThrowable.toString();
        }
    }
}
