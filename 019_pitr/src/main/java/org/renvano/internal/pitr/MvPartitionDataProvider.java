/*
 * Streams one partition of a source table, read at a fixed timestamp through a given transaction
 * and recipient node, to a subscriber as rows paired with freshly made row IDs. Each call to
 * partitionDataAsync builds the scan publisher and returns a publisher. For each subscriber, that
 * publisher subscribes to the scan and relays its rows through its own SubmissionPublisher on the
 * partition worker executor.
 */
package org.renvano.internal.pitr;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Flow;
import java.util.concurrent.SubmissionPublisher;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.InternalClusterNode;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.storage.BinaryRowAndRowId;
import org.apache.ignite.internal.storage.RowId;
import org.apache.ignite.internal.table.TableViewInternal;
import org.apache.ignite.internal.tx.InternalTransaction;
import org.renvano.internal.recovery.TableDataProvider;

/**
 * Reads the partitions of a source table as of a timestamp, inside a read-only transaction. Each row gets a new row ID
 * in the same partition of the target table.
 */
class MvPartitionDataProvider implements TableDataProvider {
    private final TableViewInternal table;
    private final HybridTimestamp readTimestamp;
    private final InternalClusterNode recipientNode;
    private final InternalTransaction transaction;

    MvPartitionDataProvider(TableViewInternal table, HybridTimestamp readTimestamp, InternalClusterNode recipientNode,
            InternalTransaction transaction) {
        this.table = table;
        this.readTimestamp = readTimestamp;
        this.recipientNode = recipientNode;
        this.transaction = transaction;
    }

    @Override
    public Flow.Publisher<BinaryRowAndRowId> partitionDataAsync(int partition, ExecutorService partitionWorkersExecutor) {
        // The scan publisher is created once per call, but rows.subscribe is called again for
        // every subscriber of the returned publisher.
        Flow.Publisher<BinaryRow> rows = table.internalTable().scan(partition, transaction, readTimestamp, recipientNode);

        return subscriber -> {
            // The bridge delivers rows on the partition worker executor with the default buffer
            // size. While that buffer is full, submit blocks the thread calling onNext. This holds
            // back the flow even though the scan itself is asked for Long.MAX_VALUE rows.
            SubmissionPublisher<BinaryRowAndRowId> publisher = new SubmissionPublisher<>(partitionWorkersExecutor,
                    Flow.defaultBufferSize());

            // The subscriber is attached before the scan starts, because SubmissionPublisher
            // delivers only items submitted after a subscriber is attached.
            publisher.subscribe(subscriber);

            rows.subscribe(new Flow.Subscriber<>() {
                @Override
                public void onSubscribe(Flow.Subscription subscription) {
                    subscription.request(Long.MAX_VALUE);
                }

                @Override
                public void onNext(BinaryRow row) {
                    // Each row gets a new RowId for the same partition number; the source row's
                    // own ID is not carried over.
                    publisher.submit(new BinaryRowAndRowId(row, new RowId(partition)));
                }

                @Override
                public void onError(Throwable throwable) {
                    // A scan failure closes the bridge exceptionally, so the subscriber gets
                    // onError with the same throwable.
                    publisher.closeExceptionally(throwable);
                }

                @Override
                public void onComplete() {
                    publisher.close();
                }
            });
        };
    }
}
