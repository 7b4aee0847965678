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
 * Cached snapshots status on all active nodes. Includes the minimal needed information to determine which
 * snapshot a replica has to use for logical recovery: identifier of the latest snapshot for each table.
 *
 * <p>Watches {@link MetaStorageKeys#createSnapshotGlobalStatePrefix()} for the completed actions and fills the cache.
 */
public class SnapshotsCache implements Flow.Subscriber<Entry>, WatchListener {
    /**
     * Node-wide cache that maps table and structure IDs to the latest completed snapshot ID. It is
     * filled by an initial scan of the meta storage plus a watch on later updates.
     */
    private static final IgniteLogger LOG = Loggers.forClass(SnapshotsCache.class);

    private final AtomicReference<CacheFrame> frame = new AtomicReference<>(
            new CacheFrame(new HashMap<>())
    );

    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private final CompletableFuture<Void> initCompletedFuture = new CompletableFuture<>();

    private final SnapshotManagerContext context;

    SnapshotsCache(SnapshotManagerContext context) {
        this.context = context;
    }

    /**
     * Returns an immutable snapshot of the current cache state. All cache updates are applied to a newly created instance of the frame, so the snapshot can be used safely
     * without synchronization. However, remember that the state of the frame can be outdated.
     *
     * @return Current cache frame.
     */
    public CacheFrame get() {
        return frame.get();
    }

    /**
     * Initializes and fills the cache. Can be called on any node.
     *
     * @return CompletableFuture that is completed when the cache is ready to use.
     */
    public CompletableFuture<Void> init() {
        // Only the first call registers the watch and starts the scan. Later calls share the same
        // future.
        if (!initialized.compareAndSet(false, true)) {
            return initCompletedFuture;
        }

        // Register watch listener for snapshot state updates.
        context.metaStorageManager().registerPrefixWatch(MetaStorageKeys.createSnapshotGlobalStatePrefix(), this);

        context.metaStorageManager().prefix(MetaStorageKeys.createSnapshotGlobalStatePrefix())
                .subscribe(this);

        return initCompletedFuture;
    }

    //===================================================================================
    // Implementation of Flow.Subscriber<Entry> interface to subscribe for prefixed entries
    //===================================================================================
    @Override
    public void onSubscribe(Flow.Subscription subscription) {
        // Requests everything at once, so the scan is never throttled by back-pressure.
        subscription.request(Long.MAX_VALUE); // Request all entries.
    }

    @Override
    public void onNext(Entry entry) {
        // Removed or absent entries are skipped, so deleting a snapshot state never evicts a cache
        // mapping.
        if (SnapshotUtils.isMissing(entry)) {
            return;
        }

        CreateSnapshotGlobalState state = CreateSnapshotGlobalStateSerializer.deserialize(entry.value());

        switch (state.status()) {
            case STARTED:
            case FAILED:
            case PREPARED:
                // Do nothing
                break;

            case COMPLETED:
                updateCache(state);
                break;

            default:
                LOG.error("Unexpected snapshot status: {}", state.status());
        }
    }

    /**
     * Creating snapshots with empty ID sets leaves the frame untouched.
     */
    private void updateCache(CreateSnapshotGlobalState state) {
        if (state.tableIds().isEmpty() && state.structureIds().isEmpty()) {
            return;
        }

        // Basic optimistic concurrency control.
        CacheFrame currentFrame;
        CacheFrame newFrame;
        do {
            currentFrame = frame.get();

            Map<Integer, UUID> newTableIdToLatestSnapshotId = new HashMap<>(currentFrame.tableId2latestSnapshotId);

            for (int tableId : state.tableIds()) {
                newTableIdToLatestSnapshotId.put(tableId, state.snapshotId());
            }

            // Structure IDs share the same map as table IDs, so a structure and a table with equal
            // IDs overwrite each other.
            for (int structureId : state.structureIds()) {
                newTableIdToLatestSnapshotId.put(structureId, state.snapshotId());
            }

            newFrame = new CacheFrame(newTableIdToLatestSnapshotId);
        } while (!frame.compareAndSet(currentFrame, newFrame));

        LOG.debug("Snapshots cache has been updated: {}, with state {}", newFrame, state);
    }

    //===================================================================================
    // Implementation of WatchListener interface to handle MetaStorage updates.
    //===================================================================================
    @Override
    public CompletableFuture<Void> onUpdate(WatchEvent event) {
        for (EntryEvent entryEvent : event.entryEvents()) {
            // Skip processing of the removed entries.
            onNext(entryEvent.newEntry());
        }

        return CompletableFutures.nullCompletedFuture();
    }

    @Override
    public void onError(Throwable throwable) {
        // A scan error fails the init future, and the cache keeps only what was applied before the
        // error.
        initCompletedFuture.completeExceptionally(throwable);
    }

    @Override
    public void onComplete() {
        initCompletedFuture.complete(null);
    }

    //===================================================================================
    // Cache frame
    //===================================================================================
    /**
     * Cache frame that stores a mapping of table ID to ID of the latest completed snapshot. Keeps only the needed information to
     * determine the latest snapshot for the table. A new instance of the frame is created on every cache update.
     */
    public static class CacheFrame {
        private final Map<Integer, UUID> tableId2latestSnapshotId;

        private CacheFrame(Map<Integer, UUID> tableId2latestSnapshotId) {
            this.tableId2latestSnapshotId = tableId2latestSnapshotId;
        }

        /**
         * Returns latest snapshot ID for the given table ID.
         *
         * @param tableId Table ID.
         * @return Snapshot ID, or {@code null} if there is none.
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
