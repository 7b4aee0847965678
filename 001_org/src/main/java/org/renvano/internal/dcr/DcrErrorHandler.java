package org.renvano.internal.dcr;

import static org.apache.ignite.internal.util.ExceptionUtils.hasCause;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.renvano.internal.dcr.metastorage.DcrStorage;
import org.renvano.internal.dcr.metastorage.ExceptionEntry;

/** Records the failure of a replication in its stored entry. */
final class DcrErrorHandler {
    private static final IgniteLogger LOG = Loggers.forClass(DcrErrorHandler.class);

    private DcrErrorHandler() {
    }

    /** A cancelled run is a stop, not a failure. */
    static boolean shouldMarkFailed(Throwable ex) {
        return !hasCause(ex, CancellationException.class);
    }

    /** Marks the replication and its replicating tables failed and stores the error. */
    static CompletableFuture<Boolean> handleFail(DcrStorage store, String nodeName, String name, Throwable ex) {
        ExceptionEntry exceptionEntry = ExceptionEntry.fromException(nodeName, ex);

        return store.forceUpdate(name, entry -> {
            entry.tableStatuses().replaceAll((t, s) -> s == ReplicationStatus.REPLICATING ? ReplicationStatus.FAILED : s);

            return entry.toBuilder()
                    .tableStatuses(entry.tableStatuses())
                    .status(ReplicationStatus.FAILED)
                    .exception(exceptionEntry)
                    .build();
        }).whenComplete((r, e) -> {
            if (e != null) {
                LOG.warn("Failed to record the failure of replication {}.", e, name);
            }
        });
    }
}
