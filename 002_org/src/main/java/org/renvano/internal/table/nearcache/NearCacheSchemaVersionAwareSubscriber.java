package org.renvano.internal.table.nearcache;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;
import java.util.function.Supplier;

import org.apache.ignite.internal.continuousquery.TableRowEventBatchImpl;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.table.ContinuousQueryWatermark;
import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.TableRowEventBatch;

/**
 * Subscriber that filter out batches with non latest schema.
 */
public class NearCacheSchemaVersionAwareSubscriber<T> implements Flow.Subscriber<TableRowEventBatch<T>> {
    private final IgniteLogger logger = Loggers.forClass(NearCacheSchemaVersionAwareSubscriber.class);

    private final Flow.Subscriber<TableRowEventBatch<T>> subscriber;
    private final Supplier<CompletableFuture<Integer>> latestSchemaVersionSupplier;

    /** Tail of the delivery chain; always completes normally so later batches keep their order. */
    private CompletableFuture<Void> delivery = CompletableFuture.completedFuture(null);

    /**
     * Default constructor.
     *
     * @param subscriber User subscriber.
     * @param latestSchemaVersionSupplier Used for fetching the latest table schema version.
     */
    public NearCacheSchemaVersionAwareSubscriber(
            Flow.Subscriber<TableRowEventBatch<T>> subscriber,
            Supplier<CompletableFuture<Integer>> latestSchemaVersionSupplier
    ) {
        this.subscriber = subscriber;
        this.latestSchemaVersionSupplier = latestSchemaVersionSupplier;
    }

    /** {@inheritDoc} */
    @Override
    public void onSubscribe(Flow.Subscription subscription) {
        subscriber.onSubscribe(subscription);
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("PMD.CompareObjectsWithEquals")
    public void onNext(TableRowEventBatch<T> item) {
        List<TableRowEvent<T>> rows = item.rows();
        ContinuousQueryWatermark watermark = item.watermark();

        // Can skip schema version check for an empty batch.
        if (rows.isEmpty()) {
            // No version lookup is made here; the watermark is forwarded after all earlier batches.
            delivery = delivery.thenRun(() -> subscriber.onNext(new EventBatch<>(Collections.emptyList(), watermark)))
                    .whenComplete((none, err) -> {
                        if (err != null) {
                            subscriber.onError(err);
                        }
                    }).exceptionally(err -> null);

            return;
        }

        // Rows are copied before the asynchronous version check, so the delivered batch no longer
        // depends on the item's list. List.copyOf throws on null elements.
        List<TableRowEvent<T>> rowsCopy = List.copyOf(item.rows());

        // Assumes every incoming batch is a TableRowEventBatchImpl. Any other implementation makes
        // this cast throw from onNext.
        Integer batchSchemaVersion = ((TableRowEventBatchImpl) item).schemaVersion();

        // Delivery happens when the version future completes and earlier batches are delivered,
        // possibly on another thread and after onNext has returned.
        CompletableFuture<Integer> versionFuture = latestSchemaVersionSupplier.get();
        delivery = delivery.thenCompose(none -> versionFuture).thenAccept(latestSchemaVersion -> {
            // Objects.equals also matches when both versions are null.
            if (Objects.equals(batchSchemaVersion, latestSchemaVersion)) {
                subscriber.onNext(new EventBatch<>(rowsCopy, watermark));
            } else {
                logger.warn(
                        "Discarding batch due to schema version mismatch: batchSchemaVersion={} latestSchemaVersion={} events={}",
                        batchSchemaVersion, latestSchemaVersion, rowsCopy.size()
                );

                // Mismatched rows are dropped, but an empty batch still carries the watermark
                // downstream.
                subscriber.onNext(new EventBatch<>(Collections.emptyList(), watermark));
            }
        }).whenComplete((none, err) -> {
            // Reached both when the version future fails and when the wrapped subscriber throws
            // inside thenAccept. The error may arrive wrapped in a CompletionException.
            if (err != null) {
                subscriber.onError(err);
            }
        }).exceptionally(err -> null);
    }

    /** {@inheritDoc} */
    @Override
    public void onError(Throwable throwable) {
        subscriber.onError(throwable);
    }

    /** {@inheritDoc} */
    @Override
    public void onComplete() {
        subscriber.onComplete();
    }

    private static class EventBatch<T> implements TableRowEventBatch<T> {
        private final List<TableRowEvent<T>> rows;
        private final ContinuousQueryWatermark watermark;

        /**
         * Creates the event batch instance with events and the watermark.
         *
         * @param rows Events in the batch.
         * @param watermark Watermark.
         */
        EventBatch(List<TableRowEvent<T>> rows, ContinuousQueryWatermark watermark) {
            this.rows = rows;
            this.watermark = watermark;
        }

        /** {@inheritDoc} */
        @Override
        public List<TableRowEvent<T>> rows() {
            return rows;
        }

        /** {@inheritDoc} */
        @Override
        public ContinuousQueryWatermark watermark() {
            return watermark;
        }
    }
}
