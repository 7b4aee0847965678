/*
 * Base for coordinator recovery subscribers that receive stored global-state entries through a
 * Flow subscription and pass each one to the subclass's onNext. It requests everything up front,
 * logs stream errors and ignores completion. Its helper replays the local states already stored
 * under a prefix into a listener, shaped as watch events, so that a recovering coordinator sees
 * states written before its watch existed. The replayed events run one after another on the
 * manager's thread pool under the busy lock.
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
import org.apache.ignite.internal.metastorage.timebag.TimeBag;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.Cursor;
import org.apache.ignite.internal.util.IgniteUtils;
import org.renvano.internal.snapshots.SnapshotManagerContext;

/**
 * Recovery subscriber for replaying snapshot operation from metastorage.
 *
 * @see Flow.Subscriber
 */
abstract class RecoverySubscriber implements Flow.Subscriber<Entry> {
    private static final IgniteLogger LOG = Loggers.forClass(RecoverySubscriber.class);

    protected final SnapshotManagerContext context;

    RecoverySubscriber(SnapshotManagerContext context) {
        this.context = context;
    }

    @Override
    public final void onSubscribe(Flow.Subscription subscription) {
        // Unbounded demand: every entry is delivered without further requests.
        subscription.request(Long.MAX_VALUE);
    }

    @Override
    public final void onError(Throwable throwable) {
        // Only logs; entries not yet delivered are not recovered.
        LOG.error("Error when performing Snapshot Coordinator failover.", throwable);
    }

    @Override
    public final void onComplete() {
        // Nothing to do.
    }

    /**
     * Replay events for the given local state listener
     *
     * @param localStateListener local state listener
     * @param prefix The prefix to iterate over.
     * @return future that will complete when all events finished replaying
     */
    final CompletableFuture<Void> replayEvents(LocalSnapshotStateListener localStateListener, ByteArray prefix) {
        return IgniteUtils.inBusyLockAsync(context.busyLock(), () -> {
            // Reads at one fixed revision so that the replay sees a consistent view of the prefix.
            long currentLocalRevision = context.metaStorageManager().appliedRevision();
            // Every replayed event carries the timestamp of this revision.
            HybridTimestamp revisionTimestamp = context.metaStorageManager().timestampByRevisionLocally(currentLocalRevision);
            CompletableFuture<Void> recoveryFuture = CompletableFutures.nullCompletedFuture();

            // The cursor is fully iterated and closed here; the chained tasks keep only the
            // entries they captured.
            try (Cursor<Entry> cursor = context.metaStorageManager().prefixLocally(prefix, currentLocalRevision)) {
                for (Entry entry : cursor) {
                    // Chains the updates one after another in cursor order, so a listener handles
                    // one replayed state at a time. If one step fails, the steps after it do not
                    // run and the returned future fails.
                    recoveryFuture = recoveryFuture.thenComposeAsync(
                            v -> IgniteUtils.inBusyLockAsync(context.busyLock(),
                                    () -> {
                                        // No old entry is available for a replayed event.
                                        var surrogateEntryEvent = new EntryEvent(null, entry);
                                        // Stamped with the applied revision rather than the
                                        // entry's own revision.
                                        var surrogateEvent = new WatchEvent(List.of(surrogateEntryEvent), currentLocalRevision,
                                                revisionTimestamp, TimeBag.createTimeBag(false, false));
                                        return localStateListener.onUpdate(surrogateEvent);
                                    }), context.threadPool());
                }
            }
            // With no entries under the prefix, this is the already completed initial future.
            return recoveryFuture;
        });
    }
}
