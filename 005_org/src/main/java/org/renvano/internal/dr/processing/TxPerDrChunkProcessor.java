/*
 * Applies a whole chunk of DR updates to a table inside one transaction. Keys for rows and
 * tombstones are collected up front, a labelled transaction with the configured timeout is
 * started, and the current rows and tombstones are read in bulk. DrConflictResolutionRules then
 * turns each update into put or remove decisions, which are sent as batched writes before commit.
 * A cancellation listener rolls the transaction back, and any failure rolls it back and fails the
 * result, as a CancellationException when the batch was cancelled. The key-value views are closed
 * when the returned future completes, or right away if setup throws.
 */
package org.renvano.internal.dr.processing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import org.apache.ignite.Ignite;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.IgniteUtils;
import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.table.RecordView;
import org.apache.ignite.table.Table;
import org.apache.ignite.table.Tuple;
import org.apache.ignite.tx.Transaction;
import org.apache.ignite.tx.TransactionOptions;
import org.renvano.internal.dr.DrBatchCancellation;
import org.renvano.internal.dr.DrUpdate;
import org.renvano.internal.dr.DrUtils;
import org.jetbrains.annotations.Nullable;

/**
 * {@link DrChunkProcessor} which applies mapped DR updates to single-row-per-key table
 * using table API {@code getAll / putAll / removeAll} within single transaction.
 */
public final class TxPerDrChunkProcessor implements DrChunkProcessor {
    private static final IgniteLogger LOG = Loggers.forClass(TxPerDrChunkProcessor.class);

    private final Ignite client;

    private final Table tombstones;

    /**
     * Written into every tombstone this processor creates or renews, via
     * DrUtils.createTombstoneValue.
     */
    private final long tombstoneTtl;

    /**
     * Timeout for the single transaction that covers the whole chunk.
     */
    private final long txTimeoutMillis;

    /** Constructor. */
    public TxPerDrChunkProcessor(Ignite client, Table tombstones, long tombstoneTtl, long txTimeoutMillis) {
        this.client = client;
        this.tombstones = tombstones;
        this.tombstoneTtl = tombstoneTtl;
        this.txTimeoutMillis = txTimeoutMillis;
    }

    @Override
    public CompletableFuture<Void> apply(DrOperationContext ctx, DrChunk chunk) {
        DrBatchCancellation cancellation = ctx.cancellation();
        // Checked before any view is opened or transaction begun, so a batch cancelled up front
        // does no work.
        if (cancellation.isCancelled()) {
            return CompletableFuture.failedFuture(new CancellationException());
        }

        Table table = ctx.table();
        String tableName = table.name();

        // Start processing a chunk.
        KeyValueView<Tuple, Tuple> kvView = table.keyValueView();
        KeyValueView<Tuple, Tuple> tombstonesKvView = tombstones.keyValueView();

        try {
            // Prepare row keys and tombstone keys to fetch.
            List<Tuple> rowKeys = new ArrayList<>(chunk.size());
            // Both lists are filled in the chunk's iteration order, so index i in each belongs to
            // the i-th update; applyUpdates pairs read results with updates by that index.
            List<Tuple> tombstoneKeys = new ArrayList<>(chunk.size());

            for (DrUpdate drUpdate : chunk) {
                rowKeys.add(drUpdate.key());
                tombstoneKeys.add(DrUtils.createTombstoneKey(tableName, drUpdate));
            }

            // The label names the table, so a table named T gives "dr-batch[T]".
            TransactionOptions txOptions = new TransactionOptions()
                    .timeoutMillis(txTimeoutMillis)
                    .label("dr-batch[" + tableName + "]");

            return client.transactions().beginAsync(txOptions).thenCompose(tx -> {
                // Roll the transaction back as soon as the batch is cancelled.
                AutoCloseable rollbackOnCancel = cancellation.addListener(() -> rollbackQuietly(tx));
                // Commit runs only if readAndApply's future succeeds; any failure skips the commit
                // and goes straight to the handler below.
                return DrProcessingUtils.invoke(batchTx -> readAndApply(
                        batchTx, table, kvView, tombstonesKvView, chunk, rowKeys, tombstoneKeys), tx
                )
                        .thenCompose(ignored -> tx.commitAsync())
                        .handle((ignored, err) -> {
                            IgniteUtils.closeQuiet(rollbackOnCancel);

                            if (err == null) {
                                return CompletableFutures.<Void>nullCompletedFuture();
                            }

                            // When the batch was cancelled, the caller gets a
                            // CancellationException instead of whatever error the cancelled
                            // transaction produced.
                            Throwable cause = cancellation.isCancelled() ? new CancellationException() : err;
                            // Also reached when the commit itself fails; the rollback result is
                            // ignored so the original cause is what the caller sees.
                            return rollbackAndFail(tx, cause);
                        }).thenCompose(Function.identity());
            }).whenComplete((ignored, err) -> {
                // Runs on success and failure alike, after the transaction has been committed or
                // rolled back.
                IgniteUtils.closeQuiet(kvView);
                IgniteUtils.closeQuiet(tombstonesKvView);
            });
        } catch (Throwable t) {
            // Reached only when something throws before the async chain exists, so the
            // whenComplete above never runs and the views must be closed here.
            IgniteUtils.closeQuiet(kvView);
            IgniteUtils.closeQuiet(tombstonesKvView);
            throw t;
        }
    }

    private CompletableFuture<Void> readAndApply(
            Transaction tx,
            Table table,
            KeyValueView<Tuple, Tuple> kvView,
            KeyValueView<Tuple, Tuple> tombstonesKvView,
            DrChunk chunk,
            List<Tuple> rowKeys,
            List<Tuple> tombstoneKeys
    ) {
        // Record views are opened for each call and closed either when the chain completes or in
        // the catch block if building it throws.
        RecordView<Tuple> recordView = table.recordView();
        RecordView<Tuple> tombstonesRecordView = tombstones.recordView();

        // Tombstones are read only after the rows arrive; a tombstone read error goes through
        // mapTombstoneTableNotFound before applyUpdates sees it, while a row read error fails the
        // chain directly.
        try {
            // Read the current rows and tombstones within the transaction, then apply the resolved updates.
            return recordView.getAllAsync(tx, rowKeys)
                    .thenCompose(rows ->
                            tombstonesRecordView.getAllAsync(tx, tombstoneKeys)
                                    .handle(DrProcessingUtils::mapTombstoneTableNotFound)
                                    .thenCompose(tombstones -> applyUpdates(
                                            tx, kvView, tombstonesKvView, chunk.updates(), tombstoneKeys, rows, tombstones
                                    )))
                    .whenComplete((ignored, err) -> {
                        IgniteUtils.closeQuiet(recordView);
                        IgniteUtils.closeQuiet(tombstonesRecordView);
                    });
        } catch (Throwable t) {
            IgniteUtils.closeQuiet(recordView);
            IgniteUtils.closeQuiet(tombstonesRecordView);
            throw t;
        }
    }

    private CompletableFuture<Void> applyUpdates(
            Transaction tx,
            KeyValueView<Tuple, Tuple> kvView,
            KeyValueView<Tuple, Tuple> tombstonesKvView,
            List<DrUpdate> updates,
            List<Tuple> tombstoneKeys,
            List<@Nullable Tuple> rows,
            List<@Nullable Tuple> tombstones
    ) {
        // The i-th row and tombstone must be the read results for the i-th update, because
        // decisions below index all three lists together.
        assert rows.size() == updates.size() && tombstones.size() == updates.size()
                : "updates=" + updates.size() + ", rows=" + rows.size() + ", tombstones=" + tombstones.size();

        // Decisions are made against the state read before any write. If one key appears twice in
        // a chunk, the later update wins, so no key is both put and removed.
        Map<Tuple, Tuple> rowPuts = new HashMap<>();
        // For a key put at index 0 and removed at index 2, the put first enters rowPuts, then the
        // remove deletes it from rowPuts and adds it to rowRemoves, so only the remove is written;
        // removeIf clears every earlier copy of the key from the list.
        List<Tuple> rowRemoves = new ArrayList<>();
        Map<Tuple, Tuple> tombstonePuts = new HashMap<>();
        List<Tuple> tombstoneRemoves = new ArrayList<>();

        for (int i = 0; i < updates.size(); i++) {
            DrUpdate drUpdate = updates.get(i);
            Tuple tombstoneKey = tombstoneKeys.get(i);
            DrConflictResolutionRules.Decision decision = DrConflictResolutionRules.resolve(
                    drUpdate, rows.get(i), tombstones.get(i)
            );

            // A decision may set several flags, for example removing the row and putting a
            // tombstone for the same update.
            if (decision.putRow) {
                rowPuts.put(drUpdate.key(), drUpdate.value());
                rowRemoves.removeIf(drUpdate.key()::equals);
            }
            if (decision.removeRow) {
                rowPuts.remove(drUpdate.key());
                rowRemoves.add(drUpdate.key());
            }
            if (decision.putTombstone) {
                tombstonePuts.put(tombstoneKey, DrUtils.createTombstoneValue(drUpdate.version(), tombstoneTtl));
                tombstoneRemoves.removeIf(tombstoneKey::equals);
            }
            if (decision.removeTombstone) {
                tombstonePuts.remove(tombstoneKey);
                tombstoneRemoves.add(tombstoneKey);
            }
        }

        // All four bulk writes are issued without waiting on one another; an empty collection
        // skips the call and uses an already completed future.
        CompletableFuture<?> tombstoneRemovesFut = tombstoneRemoves.isEmpty()
                ? CompletableFutures.nullCompletedFuture()
                : tombstonesKvView.removeAllAsync(tx, tombstoneRemoves);
        CompletableFuture<?> tombstonePutsFut = tombstonePuts.isEmpty()
                ? CompletableFutures.nullCompletedFuture()
                : tombstonesKvView.putAllAsync(tx, tombstonePuts);

        CompletableFuture<?> rowRemovesFut = rowRemoves.isEmpty() ? CompletableFutures.nullCompletedFuture() : kvView.removeAllAsync(tx, rowRemoves);
        CompletableFuture<?> rowPutsFut = rowPuts.isEmpty() ? CompletableFutures.nullCompletedFuture() : kvView.putAllAsync(tx, rowPuts);

        // Only tombstone write errors go through mapTombstoneTableNotFound; row write errors reach
        // the result unchanged.
        CompletableFuture<?> tombstonesFut = CompletableFuture.allOf(
                tombstoneRemovesFut, tombstonePutsFut
        ).handle(DrProcessingUtils::mapTombstoneTableNotFound);

        // Completes when all writes finish and fails if any of them fails, which makes apply roll
        // back instead of commit.
        return CompletableFuture.allOf(
                tombstonesFut, CompletableFuture.allOf(rowRemovesFut, rowPutsFut)
        );
    }

    /**
     * Waits for the rollback whatever its outcome, then fails with the given error.
     */
    private static CompletableFuture<Void> rollbackAndFail(Transaction tx, Throwable err) {
        return rollbackQuietly(tx).thenCompose(ignored -> CompletableFuture.failedFuture(err));
    }

    private static CompletableFuture<Void> rollbackQuietly(Transaction tx) {
        // Rollback errors are only logged, so both the cancellation listener and the failure path
        // can call this without a new exception.
        return tx.rollbackAsync().handle((ignored, rollbackErr) -> {
            if (rollbackErr != null) {
                LOG.debug("Failed to rollback a batch transaction.", rollbackErr);
            }
            return null;
        });
    }
}
