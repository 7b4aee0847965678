/*
 * Applies changes of stored replication entries to the runs on this node. An add is treated as an
 * update with no old entry. An update either stops a local run, when the entry left this node or
 * stopped running, or checks the source addresses, stops tables that left the replicating state,
 * passes on a changed flush point and starts the replicating tables through
 * LocalReplicationManager. The end of a run comes back through onReplicationEvent, which writes a
 * failure or a stopped state into the store. A removal drops the local run and then its
 * watermarks.
 */
package org.renvano.internal.dcr;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.util.CompletableFutures;
import org.renvano.internal.dcr.event.ReplicationEvent;
import org.renvano.internal.dcr.metastorage.DcrStorage;
import org.renvano.internal.dcr.metastorage.DcrStorageListener;
import org.renvano.internal.dcr.metastorage.ReplicationEntry;

/**
 * Runs the replications stored for this node as their entries change: starts the tables marked replicating, stops the
 * others, passes a new flush point on, and records how a run ends.
 */
class DcrStorageListenerImpl implements DcrStorageListener {
    private static final IgniteLogger LOG = Loggers.forClass(DcrStorageListenerImpl.class);

    private final String localNodeName;

    private final LocalReplicationManager dcrLocal;

    private final DcrStorage store;

    private final SourceClusterAddressValidator sourceClusterAddressValidator;

    /**
     * Volatile so that a close on one thread is seen by the callbacks running on others; once set,
     * every callback returns without acting.
     */
    private volatile boolean closed;

    DcrStorageListenerImpl(String localNodeName, LocalReplicationManager dcrLocal, DcrStorage store,
            SourceClusterAddressValidator sourceClusterAddressValidator) {
        this.localNodeName = localNodeName;
        this.dcrLocal = dcrLocal;
        this.store = store;
        this.sourceClusterAddressValidator = sourceClusterAddressValidator;
    }

    @Override
    public CompletableFuture<?> onAdd(String name, ReplicationEntry entry) {
        // With a null old entry the stop and flush comparisons below are skipped, so an added
        // entry only leads to a start.
        return onUpdate(name, null, entry);
    }

    @Override
    public CompletableFuture<?> onUpdate(String name, ReplicationEntry oldEntry, ReplicationEntry newEntry) {
        if (closed) {
            return CompletableFutures.nullCompletedFuture();
        }

        // Only the node named as worker acts, and only while the entry is running; for any other
        // entry the node at most stops a run that the old entry had placed here.
        if (!localNodeName.equals(newEntry.workerNode()) || !newEntry.isRunning()) {
            // Moved to another node, stopped or failed.
            if (oldEntry != null && localNodeName.equals(oldEntry.workerNode()) && oldEntry.isRunning()) {
                // The empty list asks LocalReplicationManager to stop every table of the
                // replication; the returned future is not awaited.
                dcrLocal.stop(name, List.of());
            }

            return CompletableFutures.nullCompletedFuture();
        }

        try {
            // A failed address check is logged and recorded through DcrErrorHandler, and nothing
            // is started for this update.
            sourceClusterAddressValidator.validate(newEntry.sourceClusterAddresses());
        } catch (RuntimeException e) {
            LOG.warn("Replication {} is not started: {}", name, e.getMessage());

            DcrErrorHandler.handleFail(store, localNodeName, name, e);

            return CompletableFutures.nullCompletedFuture();
        }

        if (oldEntry != null) {
            // Collects tables that were REPLICATING and no longer are, including ones missing from
            // the new map, where get returns null; for example old {A: REPLICATING, B:
            // REPLICATING} and new {A: REPLICATING, B: STOPPED} give [B].
            List<String> stopped = oldEntry.tableStatuses().entrySet().stream()
                    .filter(e -> e.getValue() == ReplicationStatus.REPLICATING
                            && newEntry.tableStatuses().get(e.getKey()) != ReplicationStatus.REPLICATING)
                    .map(Map.Entry::getKey)
                    .collect(Collectors.toList());

            if (!stopped.isEmpty()) {
                dcrLocal.stop(name, stopped);
            }

            // Forwarded only when the new flush point is set and differs from the old one, so an
            // unchanged point is not sent again and a cleared point is not sent at all.
            if (newEntry.flushPoint() != null && !Objects.equals(oldEntry.flushPoint(), newEntry.flushPoint())) {
                dcrLocal.flush(name, newEntry.flushPoint());
            }
        }

        // Every table replicating in the new entry is passed, including those already started by
        // an earlier update.
        List<String> tables = newEntry.tableStatuses().entrySet().stream()
                .filter(e -> e.getValue() == ReplicationStatus.REPLICATING)
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());

        // Options are rebuilt from the new entry on every update, so the run receives the current
        // addresses, auth, SSL, flush point and revision.
        ReplicationStartOptions options = new ReplicationStartOptions(
                newEntry.sourceClusterAddresses(),
                AuthConfig.fromEntry(newEntry.authConfig()),
                SslConfig.fromEntry(newEntry.sslConfig()),
                tables,
                newEntry.flushPoint(),
                newEntry.revision()
        );

        // Not awaited: connecting to the source must not hold up the metastorage watch.
        dcrLocal.start(name, options, event -> onReplicationEvent(name, event));

        return CompletableFutures.nullCompletedFuture();
    }

    /**
     * Called by the local run when it ends, with the name captured when the run was started.
     */
    private void onReplicationEvent(String name, ReplicationEvent event) {
        if (closed) {
            return;
        }

        if (event.state() == ReplicationEvent.State.FAILED) {
            // A failure is written to the store only when DcrErrorHandler.shouldMarkFailed accepts
            // the error; otherwise the stored entry is left as it is.
            if (DcrErrorHandler.shouldMarkFailed(event.error())) {
                DcrErrorHandler.handleFail(store, localNodeName, name, event.error());
            }
        } else {
            // Every table reached the flush point.
            store.update(name, entry -> {
                // Each REPLICATING table becomes STOPPED while STOPPED and FAILED tables keep
                // their status; the replication as a whole is then set to STOPPED.
                entry.tableStatuses().replaceAll((t, s) -> s == ReplicationStatus.REPLICATING ? ReplicationStatus.STOPPED : s);

                return entry.toBuilder().tableStatuses(entry.tableStatuses()).status(ReplicationStatus.STOPPED).build();
            }, true);
        }
    }

    @Override
    public CompletableFuture<?> onRemove(String name, ReplicationEntry oldEntry) {
        if (closed) {
            return CompletableFutures.nullCompletedFuture();
        }

        // Watermarks are removed only after the local run has been removed, and the returned
        // future completes when both steps are done.
        return dcrLocal.remove(name).thenCompose(v -> store.removeWatermarks(name));
    }

    void close() {
        // Only sets the flag; runs already started are not stopped here.
        closed = true;
    }
}
