package org.renvano.internal.dr.processing;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.apache.ignite.Ignite;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.IgniteUtils;
import org.apache.ignite.lang.CancellationToken;
import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.table.Table;
import org.apache.ignite.table.Tuple;
import org.apache.ignite.tx.Transaction;
import org.apache.ignite.tx.TransactionOptions;
import org.renvano.internal.dr.DrUpdate;
import org.renvano.internal.dr.DrUtils;

/**
 * {@link DrChunkProcessor} that processes each DR update in chunk with its own transaction.
 */
public final class PerEntryDrChunkProcessor implements DrChunkProcessor {
    private static final IgniteLogger LOG = Loggers.forClass(PerEntryDrChunkProcessor.class);

    /** Timeout for a transaction. */
    private static final long TX_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(30);

    /** Maximum number of retry attempts for transactional operations, which we expect to eventually succeed. */
    private static final int MAX_RETRY_ATTEMPTS = Integer.MAX_VALUE;

    /** Options for a transaction. */
    private static final TransactionOptions TX_OPTIONS = new TransactionOptions().timeoutMillis(TX_TIMEOUT_MILLIS);

    private final Ignite client;
    private final Table tombstones;
    private final long tombstoneTtl;

    /** Constructor. */
    public PerEntryDrChunkProcessor(Ignite client, Table tombstones, long tombstoneTtl) {
        this.client = client;
        this.tombstones = tombstones;
        this.tombstoneTtl = tombstoneTtl;
    }

    @Override
    public CompletableFuture<Void> apply(DrOperationContext ctx, DrChunk chunk) {
        String tableName = ctx.table().name();
        // Start processing a chunk.
        KeyValueView<Tuple, Tuple> kvView = ctx.table().keyValueView();
        KeyValueView<Tuple, Tuple> tombstonesKvView = tombstones.keyValueView();

        CancellationToken cancellationToken = ctx.cancellation();
        try {
            Function<DrUpdate, CompletableFuture<Void>> apply = update -> update.isTombstone()
                    ? remove(tableName, kvView, tombstonesKvView, update, cancellationToken)
                    : put(tableName, kvView, tombstonesKvView, update, cancellationToken);

            List<CompletableFuture<?>> futures = new ArrayList<>(chunk.size());
            for (DrUpdate update : chunk) {
                // These futures are started together and never chained, so updates within one
                // chunk may finish in any order. The result for each key rests on the version
                // checks in DrConflictResolutionRules, not on the order of the chunk.
                futures.add(DrProcessingUtils.invoke(apply, update));
            }

            // The views are closed only after the combined future completes, on both the success
            // and the failure path.
            return CompletableFutures.allOf(futures).whenComplete((ignored, err) -> {
                IgniteUtils.closeQuiet(kvView);
                IgniteUtils.closeQuiet(tombstonesKvView);
            });
        } catch (Throwable t) {
            // Reached only when building the futures throws synchronously. The whenComplete
            // cleanup is never attached in that case, so the views are closed here before
            // rethrowing.
            IgniteUtils.closeQuiet(kvView);
            IgniteUtils.closeQuiet(tombstonesKvView);
            throw t;
        }
    }

    /**
     * Process a DR entry put operation.
     *
     * <p>Tries to put the entry to the table, but only if it doesn't violate the following conflict resolution rules.
     * <ol>
     *   <li>The entry is not superseded by the current value in the table.
     *   <li>The entry is not superseded by the current tombstone in the tombstones table.
     * </ol>
     *
     * @param tableName Table name.
     * @param update Entry to put.
     */
    private CompletableFuture<Void> put(
            String tableName,
            KeyValueView<Tuple, Tuple> kvView,
            KeyValueView<Tuple, Tuple> tombstonesKvView,
            DrUpdate update,
            CancellationToken cancellationToken
    ) {
        // Check tombstones as well to catch the out-of-order remove-put case.
        Tuple tombstoneKey = DrUtils.createTombstoneKey(tableName, update);
        // The tombstone check and the row write share one transaction, so a stale tombstone can be
        // removed only when the put itself commits.
        return runInTransactionAsync(tableName, "put", cancellationToken, tx ->
                findOutOfOrderRemove(tombstonesKvView, tx, tombstoneKey, update)
                        .thenCompose(outOfOrderRemoveFound -> outOfOrderRemoveFound
                                ? CompletableFutures.nullCompletedFuture()
                                : applyUpdate(kvView, tx, update)
                        )
        );
    }

    /**
     * Process a DR entry remove operation (aka create a tombstone).
     *
     * <p>Tries to create or update the tombstone in the tombstones table, but only if it doesn't violate
     * the following conflict resolution rule.
     * <ol>
     *   <li>The tombstone is not superseded by the current tombstone in the tombstones table.
     * </ol>
     *
     * <p>If tombstone creation/renewal succeeds, remove the entry from the table (if the tombstone supersedes the value
     * in the table).
     *
     * @param tableName Table name.
     * @param newTombstone Remove operation.
     */
    private CompletableFuture<Void> remove(
            String tableName,
            KeyValueView<Tuple, Tuple> kvView,
            KeyValueView<Tuple, Tuple> tombstonesKvView,
            DrUpdate newTombstone,
            CancellationToken cancellationToken
    ) {
        Tuple tombstoneKey = DrUtils.createTombstoneKey(tableName, newTombstone);
        // The tombstone is written before the row is touched. If a fresher tombstone already
        // exists, the row removal is skipped in the same transaction.
        return runInTransactionAsync(tableName, "remove", cancellationToken, tx ->
                // Try to put or renew the tombstone if needed.
                putOrRenewTombstone(tombstonesKvView, tx, tombstoneKey, newTombstone)
                        .thenCompose(tombstoneRenewed -> tombstoneRenewed
                                ? applyRemove(kvView, tx, newTombstone)
                                : CompletableFutures.nullCompletedFuture()
                        )
        );
    }

    /** The method returns a future of whether the out-of-order remove was found for the entry. */
    private static CompletableFuture<Boolean> findOutOfOrderRemove(
            KeyValueView<Tuple, Tuple> tombstonesKvView,
            Transaction tx,
            Tuple tombstoneKey,
            DrUpdate update
    ) {
        return tombstonesKvView.getAsync(tx, tombstoneKey)
                .thenCompose(tombstone -> {
                    if (tombstone == null) {
                        return CompletableFutures.falseCompletedFuture();
                    }

                    if (DrConflictResolutionRules.supersededByTombstone(update, tombstone)) {
                        return CompletableFutures.trueCompletedFuture();
                    }

                    // The tombstone is outdated by this update, remove it.
                    return tombstonesKvView.removeAsync(tx, tombstoneKey).thenApply(ignore -> false);
                })
                .handle(DrProcessingUtils::mapTombstoneTableNotFound);
    }

    private static CompletableFuture<Void> applyUpdate(
            KeyValueView<Tuple, Tuple> kvView,
            Transaction tx,
            DrUpdate update
    ) {
        assert !update.isTombstone();

        return kvView.getAsync(tx, update.key())
                .thenCompose(value -> {
                    // With no current row there is nothing to conflict with, so the update is
                    // always written.
                    if (value == null || DrConflictResolutionRules.overridesExistingRow(update, value)) {
                        // If this insert (update) overrides the existing value -> apply it.
                        return kvView.putAsync(tx, update.key(), update.value());
                    }
                    return CompletableFutures.nullCompletedFuture();
                });
    }

    /**
     * Put or renew the tombstone if needed.
     *
     * @return A future of whether the tombstone was put or renewed, i.e. {@code newTombstone} is not superseded by
     *         the current tombstone.
     */
    private CompletableFuture<Boolean> putOrRenewTombstone(
            KeyValueView<Tuple, Tuple> tombstonesKvView,
            Transaction tx,
            Tuple tombstoneKey,
            DrUpdate newTombstone
    ) {
        assert newTombstone.isTombstone();

        // Here a missing tombstone is passed to supersededByTombstone as null, while
        // findOutOfOrderRemove returns early on null.
        return tombstonesKvView.getAsync(tx, tombstoneKey)
                .thenCompose(oldTombstone -> {
                    // Ensure we don't steamroll other, fresher tombstones.
                    if (DrConflictResolutionRules.supersededByTombstone(newTombstone, oldTombstone)) {
                        // With false, remove() leaves the row alone, because a fresher tombstone
                        // has already decided it.
                        return CompletableFutures.falseCompletedFuture();
                    }

                    // Create or renew the tombstone.
                    Tuple tombstoneValue = DrUtils.createTombstoneValue(newTombstone.version(), tombstoneTtl);
                    return tombstonesKvView.putAsync(tx, tombstoneKey, tombstoneValue).thenApply(ignore -> true);
                })
                .handle(DrProcessingUtils::mapTombstoneTableNotFound);
    }

    private static CompletableFuture<Void> applyRemove(
            KeyValueView<Tuple, Tuple> kvView,
            Transaction tx,
            DrUpdate newTombstone
    ) {
        // Remove the row from the table if the tombstone supersedes it.
        return kvView.getAsync(tx, newTombstone.key())
                .thenCompose(oldRow -> {
                    // Check plain values.
                    // If the new tombstone supersedes the current value in the table -> apply it.
                    if (oldRow != null && DrConflictResolutionRules.overridesExistingRow(newTombstone, oldRow)) {
                        // A missing row needs no removal. thenApply maps the Boolean result to
                        // Void.
                        return kvView.removeAsync(tx, newTombstone.key()).thenApply(ignore -> null);
                    } else {
                        return CompletableFutures.nullCompletedFuture();
                    }
                });
    }

    /** See {@link IgniteTransactions#runInTransactionAsync(Function, TransactionOptions)}. */
    private CompletableFuture<Void> runInTransactionAsync(
            String tableName,
            String operation,
            CancellationToken cancellationToken,
            Function<Transaction, CompletableFuture<Void>> action
    ) {
        TxRetryContext ctx = new TxRetryContext(action, TX_OPTIONS, tableName, operation, cancellationToken);
        return runInTransactionAsyncRec(ctx, 0);
    }

    /**
     * See {@link IgniteTransactions#runInTransactionAsync(Function, TransactionOptions)}.
     *
     * <p>This version has explicit retry logic.
     */
    private CompletableFuture<Void> runInTransactionAsyncRec(TxRetryContext ctx, int attempt) {
        // Checked before every attempt, including the first, so a batch cancelled earlier never
        // opens a transaction.
        if (ctx.isCancelled()) {
            return CompletableFuture.failedFuture(new CancellationException());
        }

        // Each attempt runs the whole action again in a new transaction, so the tombstone and row
        // reads are repeated against fresh state. TX_OPTIONS limits each attempt, not the sum of
        // all retries.
        return client.transactions()
                .runInTransactionAsync(ctx.txAction(), ctx.txOptsWithTimeout())
                .<CompletableFuture<Void>>handle((v, e) -> {
                    if (e == null) {
                        return CompletableFuture.completedFuture(null);
                    }

                    // Cancellation is checked again after a failure, so a cancelled batch ends
                    // with CancellationException instead of being retried or reporting the
                    // underlying error.
                    if (ctx.isCancelled()) {
                        return CompletableFuture.failedFuture(new CancellationException());
                    }

                    // MAX_RETRY_ATTEMPTS is Integer.MAX_VALUE, so retriable failures are retried
                    // until the batch is cancelled. Checking attempt < MAX_RETRY_ATTEMPTS before
                    // recursing also keeps attempt + 1 from overflowing.
                    if (DrProcessingUtils.isRetriable(e) && attempt < MAX_RETRY_ATTEMPTS) {
                        LOG.debug("Retrying transaction [tableName={}, opName={}, attempt={}].",
                                e, ctx.tableName(), ctx.opName(), attempt);
                        return runInTransactionAsyncRec(ctx, attempt + 1);
                    }
                    // Non-retriable errors are passed on unchanged.
                    return CompletableFuture.failedFuture(e);
                }).thenCompose(Function.identity());
    }

    /**
     * Context for {@link #runInTransactionAsyncRec(TxRetryContext, int)}.
     */
    private static final class TxRetryContext {
        private final Function<Transaction, CompletableFuture<Void>> txAction;
        private final TransactionOptions txOptsWithTimeout;
        private final String tableName;
        private final String opName;
        private final CancellationToken cancellationToken;

        private TxRetryContext(Function<Transaction, CompletableFuture<Void>> txAction,
                TransactionOptions txOptsWithTimeout, String tableName, String opName, CancellationToken cancellationToken
        ) {
            this.txAction = txAction;
            this.txOptsWithTimeout = txOptsWithTimeout;
            this.tableName = tableName;
            this.opName = opName;
            this.cancellationToken = cancellationToken;
        }

        Function<Transaction, CompletableFuture<Void>> txAction() {
            return txAction;
        }

        TransactionOptions txOptsWithTimeout() {
            return txOptsWithTimeout;
        }

        String tableName() {
            return tableName;
        }

        String opName() {
            return opName;
        }

        /**
         * Reads the token on every call, so a cancellation raised between retries is seen on the
         * next check.
         */
        boolean isCancelled() {
            return cancellationToken.isCancelled();
        }
    }
}
