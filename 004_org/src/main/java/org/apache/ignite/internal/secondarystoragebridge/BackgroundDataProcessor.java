package org.apache.ignite.internal.secondarystoragebridge;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.storage.BinaryRowAndRowId;
import org.apache.ignite.internal.storage.RowId;
import org.apache.ignite.internal.storage.secondary.SecondaryStorage;
import org.apache.ignite.internal.storage.secondary.TimestampAndRowId;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.Cursor;
import org.apache.ignite.internal.util.IgniteSpinBusyLock;

/**
 * Copies committed transaction data from the updates storage to the secondary storage in batches
 * of BATCH_WRITE_SIZE rows. A copy starts when the upper bound requested by manualTrigger is ahead
 * of lastAppliedTimestamp, or when the buffer limit or the 2000 ms timeout forces copying of
 * everything committed. At most one copy runs at a time, guarded by inProgress.
 */
public class BackgroundDataProcessor {
    /** Logger. */
    private static final IgniteLogger LOG = Loggers.forClass(BackgroundDataProcessor.class);

    /** Timeout threshold. */
    public static final long TIMEOUT_THRESHOLD_MILLIS = 2000;

    /** Batch size. */
    public static final int BATCH_WRITE_SIZE = 16;

    /** Scheduler frequency. */
    private static final int COPY_SCHEDULER_FREQUENCY = 100;

    /** Scheduler units. */
    private static final TimeUnit COPY_SCHEDULER_UNITS = TimeUnit.MILLISECONDS;

    /** Scheduler frequency. */
    private static final int DELETE_SCHEDULER_FREQUENCY = 5;

    /** Scheduler units. */
    private static final TimeUnit DELETE_SCHEDULER_UNITS = TimeUnit.MINUTES;

    /** Thread pool for copying data. */
    private final Executor threadPool;

    /** Updates storage. */
    private final UpdatesStorage updatesStorage;

    /** Secondary storage. */
    private final SecondaryStorage secondaryStorage;

    /** Flag indicating whether copying operation is in progress. */
    private final AtomicBoolean inProgress = new AtomicBoolean();

    /** Last applied commit timestamp. */
    private volatile HybridTimestamp lastAppliedTimestamp = new HybridTimestamp(1, 0);

    /** Last applied row id. */
    private volatile TimestampAndRowId lastAppliedRow;

    /** Upper bound timestamp requested for the next copying. */
    private final AtomicReference<HybridTimestamp> nextUpperBound = new AtomicReference<>(lastAppliedTimestamp);

    /** Nano time corresponding to the last execution. */
    private volatile long lastNanoTime;

    /** Copying scheduled future. */
    private final ScheduledFuture<?> scheduledFutureCopy;

    /** Cleanup scheduled future. */
    private final ScheduledFuture<?> scheduledFutureRemove;

    /**
     * Sorted futures associated with the upper bound timestamp.
     * An entry is placed in the futures map upon each manual sync invocation. Entries are removed upon a successful copying operation.
     */
    private final ConcurrentNavigableMap<HybridTimestamp, CompletableFuture<Void>> futures = new ConcurrentSkipListMap<>();

    /** Mutex guarding the last applied timestamp together with futures registration. */
    private final Object mux = new Object();

    /** Busy lock to stop synchronously. */
    private final IgniteSpinBusyLock busyLock = new IgniteSpinBusyLock();

    /** Stop guard. */
    private final AtomicBoolean stopGuard = new AtomicBoolean();

    /**
     * Constructor.
     *
     * @param secondaryStorageBridge Bridge.
     * @param updatesStorage Commit-aware buffer.
     * @param secondaryStorage Secondary storage.
     */
    public BackgroundDataProcessor(
        SecondaryStorageBridge secondaryStorageBridge,
        UpdatesStorage updatesStorage,
        SecondaryStorage secondaryStorage
    ) {
        this.threadPool = secondaryStorageBridge.backgroundExecutorService();
        this.updatesStorage = updatesStorage;
        this.secondaryStorage = secondaryStorage;

        lastNanoTime = System.nanoTime();

        // Copying resumes from the last row the secondary storage reports as persisted, so rows
        // already written before a restart are not sent again.
        lastAppliedRow = secondaryStorage.getLastPersistedRow();

        ScheduledExecutorService scheduledPool = secondaryStorageBridge.scheduledExecutorService();

        // The periodic check every 100 ms makes the timeout and limit rules take effect even when
        // no commits or manual syncs arrive.
        scheduledFutureCopy = scheduledPool
            .scheduleAtFixedRate(this::maybeTriggerCopying, COPY_SCHEDULER_FREQUENCY, COPY_SCHEDULER_FREQUENCY, COPY_SCHEDULER_UNITS);

        // The first run has zero delay, so buffered data already persisted is dropped at startup,
        // then again every 5 minutes.
        scheduledFutureRemove = scheduledPool
            .scheduleAtFixedRate(this::triggerCleanup, 0, DELETE_SCHEDULER_FREQUENCY, DELETE_SCHEDULER_UNITS);
    }

    public void onTxCommitted() {
        maybeTriggerCopying();
    }

    /**
     * Processes data from the commitment-aware storage sending it to the underlying secondary storage bridge.
     *
     * @param upperBound Upper bound timestamp.
     */
    public CompletableFuture<?> manualTrigger(HybridTimestamp upperBound) {
        // After stop, callers get an already cancelled future instead of one that would never
        // complete.
        if (!busyLock.enterBusy()) {
            CompletableFuture<Object> future = new CompletableFuture<>();
            future.cancel(false);

            return future;
        }

        try {
            HybridTimestamp curUpperBound;
            boolean hasProcessingTransactions;

            // Spins while transactions up to upperBound are still ongoing, so the requested bound
            // never covers data that could still commit below it. The CAS only ever raises
            // nextUpperBound; a lower request leaves the current bound in place.
            do {
                curUpperBound = nextUpperBound.get();

                hasProcessingTransactions = updatesStorage.hasOngoingTransactions(upperBound);

            } while (hasProcessingTransactions
                || curUpperBound.compareTo(upperBound) < 0 && !nextUpperBound.compareAndSet(curUpperBound, upperBound));

            CompletableFuture<Void> future;

            // The check and the registration happen under mux so writeBatch cannot advance
            // lastAppliedTimestamp between them; otherwise a future could be registered after its
            // bound was completed and never be finished.
            synchronized (mux) {
                if (upperBound.compareTo(lastAppliedTimestamp) <= 0 || updatesStorage.isCommitedStorageEmpty(lastAppliedTimestamp)) {
                    return CompletableFutures.nullCompletedFuture();
                }

                // Duplicate requests for the same bound share one future.
                future = futures.computeIfAbsent(upperBound, timestamp -> new CompletableFuture<>());
            }

            maybeTriggerCopying();

            return future;
        } finally {
            busyLock.leaveBusy();
        }
    }

    public void stop() {
        if (!stopGuard.compareAndSet(false, true)) {
            return;
        }

        busyLock.block();

        scheduledFutureCopy.cancel(false);

        scheduledFutureRemove.cancel(false);

        // Pending futures are cancelled only after the busy lock blocks, so no copy can complete
        // or register futures concurrently.
        for (CompletableFuture<Void> future : futures.values()) {
            future.cancel(false);
        }
    }

    /**
     * Determines whether to trigger copying and on which upper bound to filter certain transactions.
     */
    private void maybeTriggerCopying() {
        if (!busyLock.enterBusy()) {
            return;
        }

        try {
            // With nothing committed after lastAppliedTimestamp, there is nothing to copy,
            // whatever bound was requested.
            if (updatesStorage.isCommitedStorageEmpty(lastAppliedTimestamp)) {
                return;
            }

            // Once the buffer limit is reached or 2000 ms have passed since the last copy started,
            // the requested bound is ignored and everything committed is copied.
            HybridTimestamp nextUpperBound = !txCountOverflow() && !timeoutPassed()
                ? this.nextUpperBound.get()
                : HybridTimestamp.MAX_VALUE; // Copy all committed data.

            if (nextUpperBound.compareTo(lastAppliedTimestamp) <= 0) {
                return;
            }

            // Only the thread that flips inProgress starts a copy; other triggers are dropped
            // because the running copy re-checks when it ends.
            if (inProgress.compareAndSet(false, true)) {
                lastNanoTime = System.nanoTime();

                threadPool.execute(this::executeCopy);
            }
        } finally {
            busyLock.leaveBusy();
        }
    }

    private void triggerCleanup() {
        // The cleanup runs on the background pool, so the scheduler thread is not blocked by
        // storage work.
        threadPool.execute(() -> {
            if (!busyLock.enterBusy()) {
                return;
            }

            try {
                TimestampAndRowId checkpoint = secondaryStorage.getLastPersistedRow();

                // Only data up to the secondary storage's persisted checkpoint is dropped, so rows
                // not yet durable there are kept.
                updatesStorage.dropTransactionData(checkpoint.timestamp(), checkpoint.rowId());
            } finally {
                busyLock.leaveBusy();
            }
        });
    }

    /**
     * Checks if there is overflow by transaction ids cache in persistent pending transactions storage.
     *
     * @return {@code True} if there is overflow.
     */
    private boolean txCountOverflow() {
        return updatesStorage.isCommitedStorageLimitReached(lastAppliedTimestamp);
    }

    /**
     * Checks whether certain timeout has elapsed since the last processing invocation.
     *
     * @return {@code True} if timeout has expired.
     */
    private boolean timeoutPassed() {
        // Example: lastNanoTime set 2,500,000,000 ns ago gives 2500 ms, which is at least 2000, so
        // the timeout has passed.
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - lastNanoTime) >= TIMEOUT_THRESHOLD_MILLIS;
    }

    /**
     * Takes last processed transaction ID and last processed row ID of that transaction and copies new data from the corresponding
     * transactions (including currently processing transactions and new transactions if any).
     */
    private void executeCopy() {
        if (!busyLock.enterBusy()) {
            return;
        }

        try {
            // A snapshot is read once so the whole pass resumes from one consistent timestamp and
            // row.
            TimestampAndRowId localLastAppliedRow = lastAppliedRow;

            RowId lastProcessedRowId = localLastAppliedRow.rowId();

            HybridTimestamp lastProcessedTimestamp = localLastAppliedRow.timestamp();

            try (
                Cursor<TransactionInfo> committedTxIds =
                    updatesStorage.getCommittedTransactionIds(localLastAppliedRow.timestamp(), HybridTimestamp.MAX_VALUE)
            ) {
                while (committedTxIds.hasNext()) {
                    TransactionInfo committedTxInfo = committedTxIds.next();

                    HybridTimestamp commitTs = committedTxInfo.commitTimestamp;

                    // Only the transaction that was partly copied resumes after its last row;
                    // every later transaction starts from its first row.
                    RowId starterRowId = commitTs.equals(localLastAppliedRow.timestamp()) ? localLastAppliedRow.rowId() : null;

                    try (Cursor<BinaryRowAndRowId> txRows = updatesStorage.getTransactionData(committedTxInfo.txId, starterRowId)) {
                        List<BinaryRowAndRowId> txRowsBatch = new ArrayList<>(BATCH_WRITE_SIZE);

                        while (txRows.hasNext()) {
                            BinaryRowAndRowId row = txRows.next();

                            txRowsBatch.add(row);

                            lastProcessedRowId = row.rowId();

                            if (txRowsBatch.size() == BATCH_WRITE_SIZE) {
                                // A full batch is the final one only if no rows follow, so a
                                // transaction counts as applied only with its last row.
                                writeBatch(commitTs, txRowsBatch, !txRows.hasNext());

                                txRowsBatch.clear();
                            }
                        }

                        if (!txRowsBatch.isEmpty()) {
                            writeBatch(commitTs, txRowsBatch, true);
                        }
                    }

                    lastProcessedTimestamp = commitTs;
                }

                // The progress position is updated only after the whole cursor finishes; after an
                // exception it stays put and the next pass repeats from the old position.
                lastAppliedRow = new TimestampAndRowId(lastProcessedTimestamp, lastProcessedRowId);
            } catch (Exception e) {
                LOG.error("Error occurred while copying transaction data into secondary storage", e);
            } finally {
                inProgress.set(false);
            }
        } finally {
            busyLock.leaveBusy();
        }

        // Called after the busy lock is released, to pick up commits or bound requests that
        // arrived while this copy was running.
        maybeTriggerCopying();
    }

    private void writeBatch(HybridTimestamp commitTs, List<BinaryRowAndRowId> txRowsSet, boolean commit) {
        secondaryStorage.writeBatch(txRowsSet, commitTs);

        if (!commit) {
            return;
        }

        HybridTimestamp completeTs;

        synchronized (mux) {
            // If nothing newer is committed, every requested bound up to nextUpperBound is
            // satisfied too, so lastAppliedTimestamp jumps forward and more futures can complete.
            completeTs = updatesStorage.isCommitedStorageEmpty(commitTs) ? HybridTimestamp.max(nextUpperBound.get(), commitTs) : commitTs;

            lastAppliedTimestamp = completeTs;
        }

        completeFutures(completeTs);
    }

    private void completeFutures(HybridTimestamp completeTs) {
        // Completes every future whose bound is at or below completeTs. Clearing the head-map view
        // removes those entries from the futures map.
        SortedMap<HybridTimestamp, CompletableFuture<Void>> futuresToComplete = futures.headMap(completeTs, true);

        for (CompletableFuture<Void> future : futuresToComplete.values()) {
            future.complete(null);
        }

        futuresToComplete.clear();
    }
}
