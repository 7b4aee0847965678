/*
 * Base for failover subscribers that consume a stream of metastorage entries: it requests every
 * item at once, logs stream errors and ignores completion. replayEvents feeds the entries already
 * stored under a prefix into a LocalSnapshotStateListener one at a time at the latest applied
 * revision, as if they had come through its watch.
 */
package org.renvano.internal.snapshots.coordinator;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.Entry;
import org.apache.ignite.internal.metastorage.EntryEvent;
import org.apache.ignite.internal.metastorage.WatchEvent;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.Cursor;
import org.apache.ignite.internal.util.IgniteUtils;
import org.renvano.internal.snapshots.SnapshotManager;
import org.renvano.internal.snapshots.SnapshotManagerContext;

/**
 * Common logic for performing Snapshot Coordinator failover.
 */
abstract class RecoverySubscriber implements Flow.Subscriber<Entry> {
    private static final IgniteLogger LOG = Loggers.forClass(SnapshotManager.class);

    protected final SnapshotManagerContext context;

    /** Constructor. */
    RecoverySubscriber(SnapshotManagerContext context) {
        this.context = context;
    }

    /** {@inheritDoc} */
    @Override
    public final void onSubscribe(Flow.Subscription subscription) {
        // Long.MAX_VALUE means unbounded demand under the Flow contract, so the publisher may send
        // all entries without further requests.
        subscription.request(Long.MAX_VALUE);
    }

    /** {@inheritDoc} */
    @Override
    public final void onError(Throwable throwable) {
        LOG.error("Error when performing Snapshot Coordinator failover.", throwable);
    }

    /** {@inheritDoc} */
    @Override
    public final void onComplete() {
    }

    /**
     * Feeds all Metastorage entries under the given prefix at the latest applied revision to the given listener.
     */
    @SuppressWarnings("resource")
    final CompletableFuture<Void> replayEvents(LocalSnapshotStateListener localStateListener, ByteArray prefix) {
        // The whole replay setup runs inside the busy lock.
        return IgniteUtils.inBusyLockAsync(context.busyLock(), () -> {
            // The revision is read once, so the cursor and every event built from it share the
            // same revision and timestamp.
            long currentLocalRevision = context.metaStorageManager().appliedRevision();

            HybridTimestamp revisionTimestamp = context.metaStorageManager().timestampByRevisionLocally(currentLocalRevision);

            // Chain futures so that entries are processed one after another in cursor order.
            CompletableFuture<Void> recoveryFuture = CompletableFutures.nullCompletedFuture();

            // The cursor is closed once the loop ends; the loop only chains steps, each holding
            // its own entry reference.
            try (Cursor<Entry> cursor = context.metaStorageManager().prefixLocally(prefix, currentLocalRevision)) {
                for (Entry entry : cursor) {
                    // Each step waits for the previous one, runs on the thread pool and re-enters
                    // the busy lock; if a step fails, the later steps do not run and the returned
                    // future fails.
                    recoveryFuture = recoveryFuture.thenComposeAsync(v -> IgniteUtils.inBusyLockAsync(context.busyLock(), () -> {
                        // With a null old entry and a single entry event, onUpdate takes its
                        // single-entry path, as it would for a real update.
                        var surrogateEntryEvent = new EntryEvent(null, entry);
                        var surrogateEvent = new WatchEvent(List.of(surrogateEntryEvent), currentLocalRevision, revisionTimestamp);

                        return localStateListener.onUpdate(surrogateEvent);
                    }), context.threadPool());
                }
            }

            // Completes after every stored entry has been passed to the listener, or at once if
            // the prefix has no entries.
            return recoveryFuture;
        });
    }
}
