/*
 * Keeps a persisted low watermark for snapshot tombstones in local multi-version partition
 * storages, and clears tombstones below it on a schedule. startAsync loads the watermark from the
 * vault and schedules a task every 300 seconds that starts a clear on clearExecutor unless the
 * previous one is still running; stopAsync cancels both. The effective watermark is the later of
 * the stored value and the current clock time minus the configured TTL, and callers registering an
 * incremental snapshot receive that value. While any incremental snapshot is registered, clears
 * are skipped and the stored watermark is left unchanged. The watermark field, the set of ongoing
 * snapshots and vault writes of the watermark are guarded by lowWatermarkMutex, and clearFuture is
 * guarded by clearFutureMutex.
 */
package org.renvano.internal.snapshots.tombstone;

import static java.util.concurrent.CompletableFuture.runAsync;
import static java.util.concurrent.CompletableFuture.supplyAsync;
import static java.util.function.Function.identity;
import static org.apache.ignite.internal.hlc.HybridTimestamp.hybridTimestamp;
import static org.apache.ignite.internal.hlc.HybridTimestamp.max;
import static org.apache.ignite.internal.lang.IgniteStringFormatter.format;
import static org.apache.ignite.internal.util.ByteUtils.bytesToLong;
import static org.apache.ignite.internal.util.ByteUtils.longToBytes;
import static org.apache.ignite.internal.util.CompletableFutures.allOf;
import static org.apache.ignite.internal.util.CompletableFutures.nullCompletedFuture;
import static org.apache.ignite.internal.util.ExceptionUtils.hasCause;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.ignite.internal.failure.FailureContext;
import org.apache.ignite.internal.failure.FailureProcessor;
import org.apache.ignite.internal.hlc.HybridClock;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.partition.replicator.raft.snapshot.TombstonesQueueWatermarkTracker;
import org.apache.ignite.internal.storage.MvPartitionStorage;
import org.apache.ignite.internal.storage.StorageClosedException;
import org.apache.ignite.internal.storage.StorageDestroyedException;
import org.apache.ignite.internal.storage.StorageRebalanceException;
import org.apache.ignite.internal.storage.engine.MvTableStorage;
import org.apache.ignite.internal.table.TableImpl;
import org.apache.ignite.internal.table.distributed.TableManager;
import org.apache.ignite.internal.vault.VaultEntry;
import org.apache.ignite.internal.vault.VaultManager;
import org.apache.ignite.table.Table;
import org.renvano.internal.snapshots.configuration.ClusterSnapshotConfiguration;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/** Manages tombstones in incremental snapshots local storages. */
public class SnapshotTombstoneManager implements IgniteComponent, TombstonesQueueWatermarkTracker {
    private static final IgniteLogger LOG = Loggers.forClass(SnapshotTombstoneManager.class);

    /**
     * One day expressed in minutes: 60 * 24 = 1440.
     */
    public static final int DEFAULT_SNAPSHOT_TOMBSTONES_TTL_MINUTES = 60 * 24;

    /**
     * Vault key under which the watermark is stored as the 8-byte encoding of
     * HybridTimestamp.longValue().
     */
    private static final ByteArray TOMBSTONE_LOW_WATERMARK_VAULT_KEY = new ByteArray("snapshot-tombstone-low-watermark");

    /**
     * Period of the scheduled clear: 300 seconds, which is five minutes. The first run happens at
     * startup because the initial delay is 0.
     */
    private static final long CLEAR_INTERVAL_SECONDS = 300;

    private final ClusterSnapshotConfiguration snapshotConfiguration;
    private final TableManager tableManager;
    private final HybridClock clock;
    private final FailureProcessor failureProcessor;
    private final ScheduledExecutorService clearScheduler;
    private final ExecutorService clearExecutor;

    /**
     * Identifiers of incremental snapshots in progress. A non-empty set makes runClear return
     * without clearing. Guarded by lowWatermarkMutex.
     */
    private final Set<UUID> ongoingIncrementalSnapshots = new HashSet<>();

    private final VaultManager vaultManager;

    /**
     * Stored watermark, or null when the vault held none. After startAsync, both writers replace
     * it only with a strictly later timestamp.
     */
    private @Nullable HybridTimestamp lowWatermark;

    /**
     * Volatile so that stopAsync sees the future assigned by startAsync without taking a lock.
     */
    private volatile ScheduledFuture<?> schedulerFuture;
    /**
     * Clear currently in flight, or null before the first run. The scheduler replaces it only once
     * it is done, while forceClear chains onto it.
     */
    private CompletableFuture<Void> clearFuture;

    private final Object clearFutureMutex = new Object();
    private final Object lowWatermarkMutex = new Object();

    /** Constructor. */
    public SnapshotTombstoneManager(
            ClusterSnapshotConfiguration snapshotConfiguration,
            TableManager tableManager,
            ScheduledExecutorService scheduledExecutorService,
            ExecutorService clearExecutor,
            VaultManager vaultManager,
            HybridClock clock,
            FailureProcessor failureProcessor
    ) {
        this.snapshotConfiguration = snapshotConfiguration;
        this.tableManager = tableManager;
        this.clearScheduler = scheduledExecutorService;
        this.clearExecutor = clearExecutor;
        this.vaultManager = vaultManager;
        this.clock = clock;
        this.failureProcessor = failureProcessor;
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        // Loaded before the scheduler starts, so the first clear already sees the persisted value.
        synchronized (lowWatermarkMutex) {
            lowWatermark = readLowWatermarkFromVault();
        }

        // The check under clearFutureMutex keeps at most one scheduled clear in flight: a tick
        // that finds the previous clear unfinished does nothing. supplyAsync yields a future of a
        // future, and thenCompose(identity()) flattens it so it completes only when the partition
        // clears do.
        schedulerFuture = clearScheduler.scheduleAtFixedRate(
                () -> {
                    synchronized (clearFutureMutex) {
                        if (clearFuture == null || clearFuture.isDone()) {
                            clearFuture = supplyAsync(() -> runClear(getLowWatermark()), clearExecutor).thenCompose(identity());
                        }
                    }
                },
                0,
                CLEAR_INTERVAL_SECONDS,
                TimeUnit.SECONDS
        );

        return nullCompletedFuture();
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        // Local copy so that the null check and the cancel act on the same reference.
        ScheduledFuture<?> schedulerFuture = this.schedulerFuture;
        if (schedulerFuture != null) {
            schedulerFuture.cancel(true);
        }

        // Cancelling the stored future does not cancel the per-partition futures it was composed
        // from.
        synchronized (clearFutureMutex) {
            CompletableFuture<Void> clearFuture = this.clearFuture;
            if (clearFuture != null) {
                clearFuture.cancel(true);
            }
        }

        return nullCompletedFuture();
    }

    /**
     * Adds new ongoing incremental snapshot tracking.
     *
     * @param snapshotId snapshot id.
     * @return low watermark for internal usage.
     */
    public HybridTimestamp addOngoingIncrementalSnapshot(UUID snapshotId) {
        // Registering under the lock that runClear checks means any clear that has not yet passed
        // its check will skip. A clear that already passed persisted its watermark first, so the
        // value returned here is never earlier than what that clear removes below.
        synchronized (lowWatermarkMutex) {
            // Duplicate ids are rejected only when assertions are enabled. Otherwise adding again
            // leaves the set unchanged.
            assert !ongoingIncrementalSnapshots.contains(snapshotId) : snapshotId;

            ongoingIncrementalSnapshots.add(snapshotId);

            return getLowWatermark();
        }
    }

    /**
     * Removes ongoing incremental snapshot from tracking to allow clearing tombstones.
     *
     * @param snapshotId snapshot id.
     */
    public void removeOngoingIncrementalSnapshot(UUID snapshotId) {
        synchronized (lowWatermarkMutex) {
            // Removing an unknown id fails only with assertions enabled. Once the set is empty,
            // the next clear runs.
            assert ongoingIncrementalSnapshots.contains(snapshotId) : snapshotId;

            ongoingIncrementalSnapshots.remove(snapshotId);
        }
    }

    @Override
    public HybridTimestamp lowWatermark() {
        // Returns the effective watermark, meaning the stored value or now minus TTL, whichever is
        // later, not the raw field.
        synchronized (lowWatermarkMutex) {
            return getLowWatermark();
        }
    }

    @Override
    public boolean raiseLowWatermark(HybridTimestamp timestamp) {
        boolean raised;
        synchronized (lowWatermarkMutex) {
            // Loads the stored value when none is in memory, for example if called before
            // startAsync.
            if (lowWatermark == null) {
                lowWatermark = readLowWatermarkFromVault();
            }

            // The result compares against the effective watermark, while persisting compares
            // against the stored one. A timestamp between the two is therefore stored without
            // counting as raised: with stored 100, now minus TTL 150 and timestamp 120, the stored
            // value becomes 120 and the result is false.
            raised = timestamp.compareTo(getLowWatermark()) > 0;

            if (lowWatermark == null || timestamp.compareTo(lowWatermark) > 0) {
                // The vault is written first, so if that write throws, the in-memory value stays
                // unchanged.
                persistLowWatermark(timestamp);

                HybridTimestamp previous = lowWatermark;
                lowWatermark = timestamp;

                if (raised) {
                    LOG.info("Tombstones queue low watermark has been raised [from={}, to={}]", previous, timestamp);
                }
            }
        }

        return raised;
    }

    @Override
    public void raiseLowWatermarkToCurrentTime() {
        // Uses the clock's current time; the boolean result of raiseLowWatermark is discarded.
        raiseLowWatermark(clock.current());
    }

    /** Clears tombstones according to given low watermark. Used in tests only. */
    @TestOnly
    public CompletableFuture<Void> forceClear(HybridTimestamp watermark) {
        // Chains after any clear in flight, so forced clears run after it and after each other.
        // The first call starts from an already completed future.
        synchronized (clearFutureMutex) {
            if (clearFuture == null) {
                clearFuture = nullCompletedFuture();
            }

            clearFuture = clearFuture.thenCompose(v -> runClear(watermark));

            return clearFuture;
        }
    }

    /** Returns ongoing incremental snapshots ids for test purposes. */
    @TestOnly
    public Set<UUID> ongoingIncrementalSnapshots() {
        synchronized (lowWatermarkMutex) {
            // unmodifiableSet is a read-only view, not a copy, so later registrations show through
            // it and are read outside the lock.
            return Collections.unmodifiableSet(ongoingIncrementalSnapshots);
        }
    }

    private CompletableFuture<Void> runClear(HybridTimestamp watermark) {
        // Callers pass either getLowWatermark() or an explicit test value.
        assert watermark != null;

        synchronized (lowWatermarkMutex) {
            // Any ongoing incremental snapshot postpones the whole clear, including raising the
            // stored watermark, until a later run.
            if (!ongoingIncrementalSnapshots.isEmpty()) {
                return nullCompletedFuture();
            }

            // Persisting the clear's watermark when it is later keeps lowWatermark() from ever
            // returning a value below what has been cleared.
            if (lowWatermark == null || watermark.compareTo(lowWatermark) > 0) {
                persistLowWatermark(watermark);

                lowWatermark = watermark;
            }
        }

        ArrayList<CompletableFuture<?>> clearFutures = new ArrayList<>();

        // Only tables in the table manager's cache are cleared. Each one is cast to TableImpl to
        // reach its storage, so any other Table implementation would throw ClassCastException.
        for (Table table : tableManager.cachedTables()) {
            MvTableStorage tableStorage = ((TableImpl) table).internalTable().storage();

            // Partition ids run from 0 to the descriptor's partition count minus 1; for example,
            // 25 partitions give ids 0 to 24.
            for (int i = 0; i < tableStorage.getTableDescriptor().getPartitions(); i++) {
                int partitionId = i;

                MvPartitionStorage mvPartition = tableStorage.getMvPartition(partitionId);

                // skip partitions that have no local storage
                if (mvPartition != null) {
                    // Each partition is cleared as a separate task on clearExecutor, so a failure
                    // in one does not stop the others.
                    CompletableFuture<Void> partitionClearFuture = runAsync(() -> mvPartition.clearSnapshotTombstones(watermark), clearExecutor)
                            .whenComplete((res, e) -> {
                                // Failures caused by rebalance, closed or destroyed storage are
                                // expected and are ignored. Any other failure goes to the
                                // failure processor and fails the partition future.
                                if (e != null && notRelatedToStorageState(e)) {
                                    String errorMessage = format(
                                            "Error while clearing snapshot tombstones [table={}, partitionId={}]",
                                            table.name(),
                                            partitionId
                                    );

                                    failureProcessor.process(new FailureContext(e, errorMessage));
                                }
                            }).exceptionally(e -> {
                                // Storage-state failures become a normal null result, so they do
                                // not fail the combined future. Other failures are rethrown
                                // wrapped in CompletionException, so allOf fails with them.
                                if (notRelatedToStorageState(e)) {
                                    throw e instanceof CompletionException ? (CompletionException) e : new CompletionException(e);
                                }

                                return null;
                            });

                    clearFutures.add(partitionClearFuture);
                }
            }
        }

        // Completes when every partition future has completed.
        return allOf(clearFutures);
    }

    private void persistLowWatermark(HybridTimestamp timestamp) {
        // Stores the timestamp's 64-bit value; readLowWatermarkFromVault decodes it with
        // bytesToLong.
        vaultManager.putAll(Map.of(TOMBSTONE_LOW_WATERMARK_VAULT_KEY, longToBytes(timestamp.longValue())));
    }

    private static boolean notRelatedToStorageState(Throwable e) {
        // hasCause looks through the cause chain, so a CompletionException wrapping one of these
        // three types still counts as storage-related.
        return !hasCause(e, StorageRebalanceException.class, StorageClosedException.class, StorageDestroyedException.class);
    }

    private HybridTimestamp getLowWatermark() {
        // Example: a TTL of 1440 minutes gives 86,400,000 ms, so the calculated bound is one day
        // before now in physical time.
        long ttlMillis = TimeUnit.MINUTES.toMillis(snapshotConfiguration.snapshotTombstonesTtlMinutes().value());
        HybridTimestamp calculated = clock.now().subtractPhysicalTime(ttlMillis);

        // The monitor is reentrant, so callers already holding lowWatermarkMutex do not block. The
        // scheduled task calls this method without holding the lock.
        synchronized (lowWatermarkMutex) {
            return lowWatermark == null ? calculated : max(lowWatermark, calculated);
        }
    }

    private @Nullable HybridTimestamp readLowWatermarkFromVault() {
        VaultEntry vaultEntry = vaultManager.get(TOMBSTONE_LOW_WATERMARK_VAULT_KEY);

        // Null means nothing was ever persisted, and callers then fall back to the time-based
        // bound.
        return vaultEntry == null ? null : hybridTimestamp(bytesToLong(vaultEntry.value()));
    }
}
