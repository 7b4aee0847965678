package org.renvano.internal.snapshots.coordinator;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.Entry;
import org.apache.ignite.internal.metastorage.EntryEvent;
import org.apache.ignite.internal.metastorage.WatchEvent;
import org.apache.ignite.internal.metastorage.WatchListener;
import org.apache.ignite.internal.tostring.S;
import org.apache.ignite.internal.util.CompletableFutures;
import org.renvano.internal.snapshots.SnapshotManagerContext;
import org.renvano.internal.snapshots.SnapshotUtils;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys;
import org.jetbrains.annotations.Nullable;

/**
 * An in-memory cache used to store information about latest snapshot for a table.
 * The information is gathered from {@link MetaStorageManager} events.
 */
public class SnapshotsCache implements Flow.Subscriber<Entry>, WatchListener {
    private static final IgniteLogger LOG = Loggers.forClass(SnapshotsCache.class);

    /**
     * Replaced wholesale on every update and never mutated in place, so readers holding a frame
     * see a consistent map without locking.
     */
    private final AtomicReference<CacheFrame> frame =
            new AtomicReference<>(new CacheFrame(new HashMap<>()));

    /**
     * Guards init so the watch and the prefix scan are registered once, however many callers race
     * on it.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private final CompletableFuture<Void> initCompletedFuture = new CompletableFuture<>();

    private final SnapshotManagerContext context;

    SnapshotsCache(SnapshotManagerContext context) {
        this.context = context;
    }

    /**
     * Returns current {@link CacheFrame}. As soon as this method completes, {@code latestSnapshotId} may be outdated.
     */
    public CacheFrame get() {
        return frame.get();
    }

    /**
     * Initializes cache to be notified by {@link MetaStorageManager} events. Cache remains notified until
     * current snapshot manager is stopped. Repetitive invocations followed by the first one have no effect.
     *
     * @return A future that completes when {@link MetaStorageManager#prefix} future completes.
     */
    public CompletableFuture<Void> init() {
        // A losing caller gets the same future as the winner, so it also waits for the initial
        // scan to finish.
        if (!initialized.compareAndSet(false, true)) {
            return initCompletedFuture;
        }

        // Registers watch and only then sends get-request.
        context.metaStorageManager().registerPrefixWatch(MetaStorageKeys.createSnapshotGlobalStatePrefix(), this);
        // The watch is registered before the scan so no COMPLETED state written in between is
        // missed; an entry seen by both paths is put twice with the same snapshot id, which is
        // harmless.
        context.metaStorageManager().prefix(MetaStorageKeys.createSnapshotGlobalStatePrefix()).subscribe(this);

        return initCompletedFuture;
    }

    @Override
    public void onSubscribe(Flow.Subscription subscription) {
        // Asks for every entry at once; the cache applies entries as they arrive and has no
        // backpressure to give.
        subscription.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(Entry entry) {
        // Missing entries, such as deleted keys seen by the watch, carry no state to apply.
        if (SnapshotUtils.isMissing(entry)) {
            return;
        }
        CreateSnapshotGlobalState state = CreateSnapshotGlobalStateSerializer.deserialize(entry.value());

        // Only COMPLETED snapshots become the latest for their tables; the other statuses are
        // in-progress or failed and leave the frame unchanged.
        switch (state.status()) {
            case STARTED:
            case FAILED:
            case PREPARED:
                break;
            case COMPLETED:
                updateCache(state);
                break;
            default:
                LOG.error("Unexpected snapshot status: {}", state.status());
                break;
        }
    }

    // mutates frame
    private void updateCache(CreateSnapshotGlobalState state) {
        // A completed snapshot with null or empty table ids leaves the frame as it is rather than
        // publishing an identical copy.
        if (state.tableIds() == null || state.tableIds().isEmpty()) {
            return;
        }

        CacheFrame currentFrame;
        CacheFrame newFrame;
        // Copy-on-write retry loop: if the watch and the scan race, the losing writer rebuilds
        // from the newer frame, so neither update is lost.
        do {
            currentFrame = frame.get();

            Map<Integer, UUID> newTableIdToLatestSnapshotId = new HashMap<>(currentFrame.tableId2latestSnapshotId);

            // Last writer wins per table: a later COMPLETED state for the same table replaces the
            // earlier snapshot id.
            for (int tableId : state.tableIds()) {
                newTableIdToLatestSnapshotId.put(tableId, state.snapshotId());
            }

            newFrame = new CacheFrame(newTableIdToLatestSnapshotId);
        } while (!frame.compareAndSet(currentFrame, newFrame));

        LOG.debug("Snapshots cache has been updated: {}, with state {}", newFrame, state);
    }

    @Override
    public CompletableFuture<Void> onUpdate(WatchEvent event) {
        for (EntryEvent entryEvent : event.entryEvents()) {
            onNext(entryEvent.newEntry());
        }

        return CompletableFutures.nullCompletedFuture();
    }

    @Override
    public void onError(Throwable throwable) {
        // Errors are logged, and a failed initial scan also fails initCompletedFuture so init callers
        // do not keep waiting.
        LOG.error("Error when performing Snapshot Cache update", throwable);
        initCompletedFuture.completeExceptionally(throwable);
    }

    @Override
    public void onComplete() {
        // Completes only once the initial prefix scan has ended; watch updates alone never
        // complete it.
        initCompletedFuture.complete(null);
    }

    /**
     * Immutable frame of a snapshot cache, storing latest snapshot id for each table id.
     */
    public static class CacheFrame {
        /**
         * Owned exclusively by this frame; updateCache passes a fresh copy, which is never
         * modified after construction.
         */
        private final Map<Integer, UUID> tableId2latestSnapshotId;

        private CacheFrame(Map<Integer, UUID> tableId2latestSnapshotId) {
            this.tableId2latestSnapshotId = tableId2latestSnapshotId;
        }

        /**
         * Returns a latest snapshot for a table having given table id. Returns {@code null} if table has no snapshots.
         */
        public @Nullable UUID getLatestSnapshotId(int tableId) {
            return tableId2latestSnapshotId.get(tableId);
        }

        @Override
        public String toString() {
            return S.toString(CacheFrame.class, this);
        }
    }
}
