/*
 * Collects one batch of expired rows from an index scan and deletes them in a single low-priority
 * transaction, then reports through result() whether another batch should be tried. Rows arrive
 * through the Flow subscriber callbacks: after batchSize rows the handler cancels the subscription
 * and finishes on its own, and otherwise it finishes when the scan completes. The future completes
 * with true when every collected row was deleted. It completes with false when there was nothing
 * to delete, the license lacks the expiry feature, or some rows were left, and exceptionally when
 * the scan or the delete fails.
 */
package org.apache.ignite.internal.table.distributed.expiration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.schema.BinaryRowEx;
import org.apache.ignite.internal.schema.SchemaDescriptor;
import org.apache.ignite.internal.schema.row.Row;
import org.apache.ignite.internal.table.InternalTable;
import org.apache.ignite.internal.table.distributed.expiration.metrics.ExpirationMetricSource;
import org.apache.ignite.internal.table.distributed.raft.snapshot.PartitionKey;
import org.apache.ignite.internal.tx.HybridTimestampTracker;
import org.apache.ignite.internal.tx.InternalTransaction;
import org.apache.ignite.internal.tx.TxManager;
import org.apache.ignite.internal.tx.TxPriority;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.renvano.internal.license.LicenseFeature;
import org.renvano.internal.license.LicenseFeatureChecker;
import org.renvano.internal.license.MissingRequiredFeaturesException;

class RowExpiryHandler implements Flow.Subscriber<BinaryRow> {
    private static final IgniteLogger LOG = Loggers.forClass(RowExpiryHandler.class);

    private final int batchSize;

    private final PartitionKey partitionKey;

    private final List<BinaryRowEx> expiredRows;

    private final SchemaDescriptor schemaDescriptor;

    private final InternalTable internalTable;

    private final HybridTimestampTracker observableTimestampTracker;

    private final TxManager txManager;

    private final ExpirationMetricSource metrics;

    private final CompletableFuture<Boolean> deletedFuture = new CompletableFuture<>();

    private Flow.Subscription subscription;

    /**
     * Guards onComplete, which runs from onNext on a full batch and may run again from the
     * publisher afterwards; the second call must not delete the batch again.
     */
    private boolean completed;

    private final LicenseFeatureChecker licenseFeatureChecker;

    RowExpiryHandler(
            int batchSize,
            PartitionKey partitionKey,
            SchemaDescriptor schemaDescriptor,
            InternalTable internalTable,
            HybridTimestampTracker observableTimestampTracker,
            TxManager txManager,
            ExpirationMetricSource metrics,
            LicenseFeatureChecker licenseFeatureChecker
    ) {
        this.batchSize = batchSize;
        this.partitionKey = partitionKey;
        this.expiredRows =  new ArrayList<>(batchSize);
        this.schemaDescriptor = schemaDescriptor;
        this.internalTable = internalTable;
        this.observableTimestampTracker = observableTimestampTracker;
        this.txManager = txManager;
        this.metrics = metrics;
        this.licenseFeatureChecker = licenseFeatureChecker;
    }

    @Override
    public void onSubscribe(Flow.Subscription subscription) {
        this.subscription = subscription;
        // Requests exactly one batch up front and never signals more demand, so the scan delivers
        // at most batchSize rows.
        subscription.request(batchSize);
    }

    @Override
    public void onNext(BinaryRow item) {
        expiredRows.add(Row.wrapBinaryRow(schemaDescriptor, item));

        // For example, with a batchSize of 100 the hundredth row cancels the scan and starts the
        // deletion at once.
        if (expiredRows.size() >= batchSize) {
            subscription.cancel();
            onComplete();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Rows already collected are not deleted; the cleaner task logs the failure and ends its
        // loop.
        deletedFuture.completeExceptionally(throwable);
    }

    @Override
    public void onComplete() {
        if (completed) {
            return;
        }
        completed = true;

        if (expiredRows.isEmpty()) {
            deletedFuture.complete(false);
        } else {
            try {
                // The license is checked only when there is something to delete; without the
                // EXPIRY feature the batch stays in place, and false ends the task's loop.
                licenseFeatureChecker.checkFeature(LicenseFeature.EXPIRY);
            } catch (MissingRequiredFeaturesException e) {
                LOG.warn("Expired rows found, but EXPIRY feature is not allowed. Rows will not be deleted.");
                deletedFuture.complete(false);
                return;
            }

            deleteRows(internalTable, expiredRows).whenComplete((result, throwable) -> {
                if (throwable != null) {
                    deletedFuture.completeExceptionally(throwable);
                } else {
                    // deleteAllExact returns the rows it did not delete; an empty list means the
                    // whole batch was removed, so true asks the task for another batch.
                    deletedFuture.complete(result.isEmpty());
                }
            });
        }
    }

    public CompletableFuture<Boolean> result() {
        return deletedFuture;
    }

    private CompletableFuture<List<BinaryRow>> deleteRows(InternalTable internalTable, List<BinaryRowEx> rows) {
        // Cache tables get an external transaction and other tables a regular one, both with LOW
        // priority.
        InternalTransaction tx = internalTable.cache()
                ? txManager.beginExternal(observableTimestampTracker, false, TxPriority.LOW)
                : txManager.begin(observableTimestampTracker, false, false, TxPriority.LOW);

        // The commit runs only after the delete succeeds, and the list of undeleted rows is
        // carried through it.
        return internalTable.deleteAllExact(rows, tx).thenCompose(
                result -> tx.commitAsync().thenApply(ignored -> result)
        ).handle((result, throwable) -> {
            if (throwable == null) {
                // Counts only the rows actually deleted; for example, 100 rows sent with 3
                // returned undeleted adds 97.
                metrics.addDeletedExpiredRowsCnt(internalTable.name(), partitionKey, rows.size() - result.size());

                return CompletableFuture.completedFuture(result);
            } else {
                // A failure in the delete or the commit triggers a rollback, after which the
                // result fails with the unwrapped cause; handle returns a future that the final
                // thenCompose flattens.
                return tx.rollbackAsync()
                        .thenCompose(ignored -> CompletableFuture.<List<BinaryRow>>failedFuture(ExceptionUtils.unwrapCause(throwable)));
            }
        }).thenCompose(future -> future);
    }
}
