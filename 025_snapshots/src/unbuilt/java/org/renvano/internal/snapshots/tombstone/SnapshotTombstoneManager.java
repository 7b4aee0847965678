package org.renvano.internal.snapshots.tombstone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.apache.ignite.internal.failure.FailureContext;
import org.apache.ignite.internal.failure.FailureProcessor;
import org.apache.ignite.internal.hlc.HybridClock;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.lang.IgniteStringFormatter;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.storage.MvPartitionStorage;
import org.apache.ignite.internal.storage.StorageClosedException;
import org.apache.ignite.internal.storage.StorageDestroyedException;
import org.apache.ignite.internal.storage.StorageRebalanceException;
import org.apache.ignite.internal.storage.engine.MvTableStorage;
import org.apache.ignite.internal.table.TableImpl;
import org.apache.ignite.internal.table.distributed.TableManager;
import org.apache.ignite.internal.util.ByteUtils;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.internal.vault.VaultEntry;
import org.apache.ignite.internal.vault.VaultManager;
import org.apache.ignite.table.Table;
import org.renvano.internal.snapshots.configuration.ClusterSnapshotConfiguration;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * Responsible for clearing snapshot tombstones in the local storages.
 *
 * <p>TTL value is taken from snapshot configuration. {@link ClusterSnapshotConfiguration#snapshotTombstonesTtlMinutes()}.
 */
public class SnapshotTombstoneManager implements IgniteComponent {

    /** Default timeout value in minutes. Currently equals 1 day. */
    public static final int DEFAULT_SNAPSHOT_TOMBSTONES_TTL_MINUTES = 1440;

    /**
     * The low watermark is stored in the vault under this key so that it survives a restart and is
     * read back in startAsync.
     */
    private static final ByteArray TOMBSTONE_LOW_WATERMARK_VAULT_KEY = new ByteArray("snapshot-tombstone-low-watermark");

    /**
     * The clear procedure is scheduled every 300 seconds.
     */
    private static final long CLEAR_INTERVAL_SECONDS = 5 * 60L;

    private final ClusterSnapshotConfiguration snapshotConfiguration;
    private final TableManager tableManager;

    private final HybridClock clock;

    private final FailureProcessor failureProcessor;

    private final ScheduledExecutorService clearScheduler;
    private final ExecutorService clearExecutor;

    /**
     * While this set is not empty, clearing is skipped so that tombstones an incremental snapshot
     * may still need are kept.
     */
    private final Set<UUID> ongoingIncrementalSnapshots = new HashSet<>();

    private final VaultManager vaultManager;

    /** Can only be read with {@link #lowWatermarkMutex} taken. */
    @Nullable
    private HybridTimestamp lowWatermark;

    /**
     * Scheduler that periodically starts the clear procedure.
     *
     * <p>Setup in {@link #startAsync}, canceled in {@link #stopAsync}.
     */
    private volatile ScheduledFuture<?> schedulerFuture;

    /**
     * Future that represents the ongoing clear procedure (no matter whether scheduled or forced explicitly).
     *
     * <p>All operations must modify it atomically, protecting with {@link #clearFutureMutex}. Too maintain invariants
     * (such as "only one operation run at each moment"), all reads must happen under a mutex.
     *
     * <p>Reassigned on each clear procedure start, canceled in {@link #stopAsync}.
     */
    private CompletableFuture<Void> clearFuture;

    /** Protects {@link #clearFuture}. */
    private final Object clearFutureMutex = new Object();

    /** Protects {@link #ongoingIncrementalSnapshots} and {@link #lowWatermark}. */
    private final Object lowWatermarkMutex = new Object();

    /**
     * Creates a new SnapshotTombstoneManager instance.
     */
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
        synchronized (lowWatermarkMutex) {
            // The stored watermark is loaded before the scheduler starts, so the first run never
            // moves backwards behind a value that was already persisted.
            lowWatermark = readLowWatermarkFromVault();
        }

        // Schedule runClear in the clearExecutor thread and wait for it in clearFuture.
        schedulerFuture = clearScheduler.scheduleAtFixedRate(() -> {
            synchronized (clearFutureMutex) {
                // A new run is started only when the previous one has finished, so at most one
                // scheduled clear runs at a time.
                if (clearFuture == null || clearFuture.isDone()) {
                    // The supplier returns a future, so thenCompose flattens it; clearFuture then
                    // completes only after all partitions have been cleared.
                    clearFuture = CompletableFuture.supplyAsync(() -> runClear(getLowWatermark()), clearExecutor)
                            .thenCompose(Function.identity());
                }
            }
        }, 0, CLEAR_INTERVAL_SECONDS, TimeUnit.SECONDS);

        return CompletableFutures.nullCompletedFuture();
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        ScheduledFuture<?> schedulerFuture = this.schedulerFuture;
        if (schedulerFuture != null) {
            // The scheduler is stopped first so that it cannot start a new clearFuture after the
            // current one has been cancelled.
            schedulerFuture.cancel(true);
        }

        synchronized (clearFutureMutex) {
            CompletableFuture<Void> clearFuture = this.clearFuture;
            if (clearFuture != null) {
                clearFuture.cancel(true);
            }
        }

        return CompletableFutures.nullCompletedFuture();
    }

    /**
     * Called when a new incremental snapshot is started.
     *
     * @return Low watermark timestamp for added snapshot.
     */
    public HybridTimestamp addOngoingIncrementalSnapshot(UUID snapshotId) {
        synchronized (lowWatermarkMutex) {
            assert !ongoingIncrementalSnapshots.contains(snapshotId) : snapshotId;

            ongoingIncrementalSnapshots.add(snapshotId);

            return getLowWatermark();
        }
    }

    /**
     * Called when an incremental snapshot is finished.
     */
    public void removeOngoingIncrementalSnapshot(UUID snapshotId) {
        synchronized (lowWatermarkMutex) {
            assert ongoingIncrementalSnapshots.contains(snapshotId) : snapshotId;

            ongoingIncrementalSnapshots.remove(snapshotId);
        }
    }

    /**
     * Forces a clear procedure with the specified timestamp. Joins the clearing chain rather than interrupts this one.
     */
    @TestOnly
    public CompletableFuture<Void> forceClear(HybridTimestamp watermark) {
        synchronized (clearFutureMutex) {
            // If the scheduler has already assigned clearFuture, a forced run is chained
            // after the current one instead of running alongside it.
            clearFuture = clearFuture == null ? runClear(watermark) : clearFuture.thenCompose(v -> runClear(watermark));

            return clearFuture;
        }
    }

    @TestOnly
    public Set<UUID> ongoingIncrementalSnapshots() {
        synchronized (lowWatermarkMutex) {
            // The returned view is backed by the live set and is not guarded once this method
            // returns.
            return Collections.unmodifiableSet(ongoingIncrementalSnapshots);
        }
    }

    /**
     * Forces a clear in partitions stores. No-op if there are ongoing incremental snapshots.
     *
     * @param watermark Low watermark timestamp.
     * @return Future that completes when all the clearing is done.
     */
    private CompletableFuture<Void> runClear(HybridTimestamp watermark) {
        assert watermark != null;

        synchronized (lowWatermarkMutex) {
            // The watermark is neither advanced nor persisted while snapshots are in progress.
            if (!ongoingIncrementalSnapshots.isEmpty()) {
                return CompletableFutures.nullCompletedFuture();
            }

            // The watermark only ever moves forward; an older value is applied to the storages but
            // is never persisted.
            if (lowWatermark == null || watermark.compareTo(lowWatermark) > 0) {
                lowWatermark = watermark;

                vaultManager.put(
                        TOMBSTONE_LOW_WATERMARK_VAULT_KEY,
                        ByteUtils.longToBytes(lowWatermark.longValue())
                );
            }
        }

        var clearFutures = new ArrayList<CompletableFuture<?>>();

        for (Table table : tableManager.cachedTables()) {
            MvTableStorage tableStorage = ((TableImpl) table).internalTable().storage();

            // Partitions that have no local storage return null and are skipped.
            for (int i = 0; i < tableStorage.getTableDescriptor().getPartitions(); ++i) {
                int partitionId = i;

                MvPartitionStorage mvPartition = tableStorage.getMvPartition(partitionId);

                if (mvPartition != null) {
                    CompletableFuture<Void> partitionClearFuture = CompletableFuture.runAsync(
                            () -> mvPartition.clearSnapshotTombstones(watermark),
                            clearExecutor
                    ).whenComplete((res, e) -> {
                        // Failures caused by a partition being rebalanced, closed or destroyed are
                        // expected during churn and are ignored; any other failure is reported to
                        // the failure processor.
                        if (e != null && notRelatedToStorageState(e)) {
                            String errorMessage = IgniteStringFormatter.format(
                                    "Error while clearing snapshot tombstones [table={}, partitionId={}]", table.name(), partitionId
                            );

                            failureProcessor.process(new FailureContext(e, errorMessage));
                        }
                    }).exceptionally(e -> {
                        if (notRelatedToStorageState(e)) {
                            throw e instanceof CompletionException ? (CompletionException) e : new CompletionException(e);
                        }

                        return null;
                    });

                    clearFutures.add(partitionClearFuture);
                }
            }
        }

        return CompletableFutures.allOf(clearFutures);
    }

    /**
     * Returns {@code true} if provided throwable is not cause by the state of the storage.
     */
    private static boolean notRelatedToStorageState(Throwable e) {
        return !ExceptionUtils.hasCause(
                e,
                StorageRebalanceException.class,
                StorageClosedException.class,
                StorageDestroyedException.class
        );
    }

    private HybridTimestamp getLowWatermark() {
        // The watermark is computed as now minus the TTL. With the default of 1440 minutes, that
        // is 86,400,000 ms before the current clock time.
        long ttlMillis = TimeUnit.MINUTES.toMillis(snapshotConfiguration.snapshotTombstonesTtlMinutes().value());
        HybridTimestamp calculated = clock.now().subtractPhysicalTime(ttlMillis);

        synchronized (lowWatermarkMutex) {
            // Taking the maximum with the stored watermark keeps the result from moving backwards,
            // even if the TTL grows or the clock lags.
            return lowWatermark == null ? calculated : HybridTimestamp.max(lowWatermark, calculated);
        }
    }

    private @Nullable HybridTimestamp readLowWatermarkFromVault() {
        VaultEntry vaultEntry = vaultManager.get(TOMBSTONE_LOW_WATERMARK_VAULT_KEY);

        // The vault value is the 8-byte long that was written in runClear.
        return vaultEntry == null ? null : HybridTimestamp.hybridTimestamp(ByteUtils.bytesToLong(vaultEntry.value()));
    }
}
