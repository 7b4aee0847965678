package org.renvano.internal.snapshots.tombstone;

import static org.apache.ignite.internal.util.ByteUtils.bytesToLong;
import static org.apache.ignite.internal.util.ByteUtils.longToBytes;
import static org.apache.ignite.internal.util.CompletableFutures.allOf;
import static org.apache.ignite.internal.util.CompletableFutures.nullCompletedFuture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.apache.ignite.internal.hlc.HybridClock;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.storage.MvPartitionStorage;
import org.apache.ignite.internal.storage.engine.MvTableStorage;
import org.apache.ignite.internal.table.TableImpl;
import org.apache.ignite.internal.table.distributed.TableManager;
import org.apache.ignite.internal.vault.VaultManager;
import org.apache.ignite.table.Table;
import org.renvano.internal.snapshots.configuration.SnapshotConfiguration;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * Periodically clears snapshot tombstones older than a low watermark in every partition of every
 * table. Clearing is skipped while any incremental snapshot is registered, so a running snapshot
 * never loses the tombstones it still reads.
 */
public class SnapshotTombstoneManager implements IgniteComponent {
    private static final IgniteLogger LOG = Loggers.forClass(SnapshotTombstoneManager.class);

    public static final int DEFAULT_SNAPSHOT_TOMBSTONES_TTL_MINUTES = 24 * 60;

    /**
     * Holds the largest watermark used for clearing so far. It is stored as the timestamp's long
     * value, which keeps the watermark from moving backwards after a restart.
     */
    private static final ByteArray TOMBSTONE_LOW_WATERMARK_VAULT_KEY = new ByteArray("snapshot-tombstone-low-watermark");

    private static final long CLEAR_INTERVAL_SECONDS = TimeUnit.MINUTES.toSeconds(5);

    private final SnapshotConfiguration snapshotConfiguration;
    private final TableManager tableManager;
    private final HybridClock clock;

    private final ScheduledExecutorService clearScheduler;
    private final ExecutorService clearExecutor;

    /**
     * Guarded by lowWatermarkMutex, like lowWatermark itself.
     */
    private final Set<UUID> ongoingIncrementalSnapshots = new HashSet<>();

    private final VaultManager vaultManager;

    @Nullable
    private HybridTimestamp lowWatermark;

    private volatile ScheduledFuture<?> schedulerFuture;
    /**
     * Guarded by clearFutureMutex. It stays null until the first scheduled tick runs, which starts
     * with no initial delay.
     */
    private CompletableFuture<Void> clearFuture;

    private final Object clearFutureMutex = new Object();
    private final Object lowWatermarkMutex = new Object();

    public SnapshotTombstoneManager(
            SnapshotConfiguration snapshotConfiguration,
            TableManager tableManager,
            ScheduledExecutorService scheduledExecutorService,
            ExecutorService clearExecutor,
            VaultManager vaultManager,
            HybridClock clock
    ) {
        this.snapshotConfiguration = snapshotConfiguration;
        this.tableManager = tableManager;
        clearScheduler = scheduledExecutorService;
        this.clearExecutor = clearExecutor;
        this.vaultManager = vaultManager;
        this.clock = clock;
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        synchronized (lowWatermarkMutex) {
            // Restore the persisted watermark before the first clear is scheduled, so the first
            // run cannot pick a value older than one already applied.
            lowWatermark = readLowWatermarkFromVault();
        }

        this.schedulerFuture = clearScheduler.scheduleAtFixedRate(() -> {
            synchronized (clearFutureMutex) {
                // A new pass starts only after the previous pass has finished. A tick that arrives
                // during a slow pass is dropped rather than queued.
                if (clearFuture == null || clearFuture.isDone()) {
                    clearFuture = CompletableFuture
                            .supplyAsync(() -> runClear(getLowWatermark()), clearExecutor)
                            .thenCompose(Function.identity());
                }
            }
        }, 0, CLEAR_INTERVAL_SECONDS, TimeUnit.SECONDS);

        return nullCompletedFuture();
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        schedulerFuture.cancel(true);

        synchronized (clearFutureMutex) {
            // This throws NullPointerException if stop comes before the first tick has set
            // clearFuture.
            clearFuture.cancel(true);
        }

        return nullCompletedFuture();
    }

    /**
     * Registers an incremental snapshot as an ongoing operation.
     * Returns a low watermark that should be used as a base row version timestamp for any snapshot operations.
     *
     * @param snapshotId Snapshot identifier.
     * @return Low watermark.
     */
    public HybridTimestamp addOngoingIncrementalSnapshot(UUID snapshotId) {
        synchronized (lowWatermarkMutex) {
            assert !ongoingIncrementalSnapshots.contains(snapshotId) : snapshotId;

            ongoingIncrementalSnapshots.add(snapshotId);

            // Registration and the returned watermark share one lock with the check in runClear. A
            // clear cannot slip in between them, so tombstones newer than the returned value
            // survive while the snapshot is registered.
            return getLowWatermark();
        }
    }

    /**
     * Unregisters an incremental snapshot as an ongoing operation.
     *
     * @param snapshotId Snapshot identifier.
     */
    public void removeOngoingIncrementalSnapshot(UUID snapshotId) {
        synchronized (lowWatermarkMutex) {
            assert ongoingIncrementalSnapshots.contains(snapshotId) : snapshotId;

            ongoingIncrementalSnapshots.remove(snapshotId);
        }
    }

    @TestOnly
    public CompletableFuture<Void> forceClear(HybridTimestamp watermark) {
        synchronized (clearFutureMutex) {
            // Chained after any pass already running, so two clears never overlap.
            clearFuture = clearFuture == null ? runClear(watermark) : clearFuture.thenCompose(v -> runClear(watermark));
            return clearFuture;
        }
    }

    @TestOnly
    public Set<UUID> ongoingIncrementalSnapshots() {
        synchronized (lowWatermarkMutex) {
            // This is a read-only view of the live set, not a copy, and it is read without the
            // lock afterwards.
            return Collections.unmodifiableSet(ongoingIncrementalSnapshots);
        }
    }

    private CompletableFuture<Void> runClear(HybridTimestamp watermark) {
        // The watermark is only raised, never lowered. A smaller argument still clears with its
        // own value, but the stored watermark is left unchanged.
        assert watermark != null;

        // Bail-out from the task if there are still ongoing incremental snapshots.
        synchronized (lowWatermarkMutex) {
            if (!ongoingIncrementalSnapshots.isEmpty()) {
                return nullCompletedFuture();
            }

            if (lowWatermark == null || watermark.compareTo(lowWatermark) > 0) {
                lowWatermark = watermark;

                vaultManager.put(TOMBSTONE_LOW_WATERMARK_VAULT_KEY, longToBytes(lowWatermark.longValue()));
            }
        }

        var clearFutures = new ArrayList<CompletableFuture<?>>();

        for (Table table : tableManager.tables()) {
            MvTableStorage tableStorage = ((TableImpl) table).internalTable().storage();

            // The descriptor can report partitions that are not created on this node. Those return
            // null and are skipped.
            for (int i = 0; i < tableStorage.getTableDescriptor().getPartitions(); i++) {
                int partitionId = i;

                MvPartitionStorage mvPartition = tableStorage.getMvPartition(partitionId);

                if (mvPartition != null) {
                    var partitionClearFuture = CompletableFuture
                            .runAsync(() -> mvPartition.clearSnapshotTombstones(watermark), clearExecutor)
                            .exceptionally(e -> {
                                LOG.error("Error while clearing snapshot tombstones [table={}, partitionId={}]",
                                        table.name(), partitionId, e);
                                return null;
                            });

                    clearFutures.add(partitionClearFuture);
                }
            }
        }

        return allOf(clearFutures);
    }

    private HybridTimestamp getLowWatermark() {
        // The TTL config is in minutes. With the default of 1440, the watermark is the current
        // time minus 86,400,000 ms.
        long ttlMillis = TimeUnit.MINUTES.toMillis(snapshotConfiguration.snapshotTombstonesTtlMinutes().value());

        HybridTimestamp calculated = clock.now().subtractPhysicalTime(ttlMillis);

        synchronized (lowWatermarkMutex) {
            return lowWatermark == null
                    ? calculated
                    : HybridTimestamp.max(lowWatermark, calculated);
        }
    }

    private @Nullable HybridTimestamp readLowWatermarkFromVault() {
        var vaultEntry = vaultManager.get(TOMBSTONE_LOW_WATERMARK_VAULT_KEY);

        return vaultEntry == null ? null : HybridTimestamp.hybridTimestamp(bytesToLong(vaultEntry.value()));
    }
}
