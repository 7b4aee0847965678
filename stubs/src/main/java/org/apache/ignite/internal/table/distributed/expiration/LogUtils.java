// Stand-in for the host platform's rule of which errors of a background task are logged.
package org.apache.ignite.internal.table.distributed.expiration;

import java.util.concurrent.CancellationException;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.internal.lang.NodeStoppingException;

final class LogUtils {
    private LogUtils() {
    }

    /** Errors of a stopping node or a cancelled task are not logged. */
    static boolean shouldBeLogged(Throwable t) {
        Throwable cause = ExceptionUtils.unwrapCause(t);

        return !(cause instanceof NodeStoppingException) && !(cause instanceof CancellationException);
    }
}
