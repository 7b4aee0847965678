/*
 * Streams every row of a paged async cursor into a publisher, stopping when the publisher refuses
 * a row and resuming when it signals demand. start installs the first page and registers signal as
 * the demand callback. Demand callbacks and page fetches all go through a work-in-progress
 * counter, so only one drain loop runs on the executor at a time. drain walks the current page,
 * keeps a refused row for retry, fetches the next page when one runs out, and completes the result
 * at the cursor's end or on failure.
 */
package org.renvano.internal.dcr.table;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.ignite.lang.AsyncCursor;
import org.apache.ignite.table.DataStreamerItem;
import org.apache.ignite.table.Tuple;
import org.renvano.internal.dcr.table.schema.SchemaSyncPolicy;
import org.jetbrains.annotations.Nullable;

/**
 * Copies all rows read from a paged cursor into a streamer publisher, respecting its demand.
 */
class FullStateCopy {
    private final DcrStreamerPublisher<DataStreamerItem<Map.Entry<Tuple, Tuple>>> publisher;
    private final SchemaSyncPolicy<Map.Entry<Tuple, Tuple>> schemaSyncPolicy;
    private final Runnable onRowCopied;
    private final Executor executor;
    private final CompletableFuture<Void> result = new CompletableFuture<>();
    /**
     * Count of pending signals. Only the caller that raises it from zero schedules drainLoop, so
     * rows, cursor and undelivered are touched by one thread at a time.
     */
    private final AtomicInteger wip = new AtomicInteger();
    @Nullable
    private volatile AsyncCursor<Map.Entry<Tuple, Tuple>> fetchedPage;
    private AsyncCursor<Map.Entry<Tuple, Tuple>> cursor;
    @Nullable
    private Iterator<Map.Entry<Tuple, Tuple>> rows;
    @Nullable
    private DataStreamerItem<Map.Entry<Tuple, Tuple>> undelivered;

    FullStateCopy(
            DcrStreamerPublisher<DataStreamerItem<Map.Entry<Tuple, Tuple>>> publisher,
            SchemaSyncPolicy<Map.Entry<Tuple, Tuple>> schemaSyncPolicy,
            Runnable onRowCopied,
            Executor executor) {
        this.publisher = publisher;
        this.schemaSyncPolicy = schemaSyncPolicy;
        this.onRowCopied = onRowCopied;
        this.executor = executor;
    }

    CompletableFuture<Void> result() {
        return result;
    }

    CompletableFuture<Void> start(AsyncCursor<Map.Entry<Tuple, Tuple>> firstPage) {
        this.cursor = firstPage;
        this.rows = firstPage.currentPage().iterator();
        publisher.setOnDemandAvailable(this::signal);
        signal();
        return result;
    }

    private void signal() {
        if (result.isDone() || wip.getAndIncrement() != 0) {
            return;
        }

        try {
            executor.execute(this::drainLoop);
        } catch (Throwable e) {
            result.completeExceptionally(e);
        }
    }

    private void drainLoop() {
        int missed = 1;

        do {
            try {
                drain();
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }

            // Subtracts the signals handled. If another signal arrived meanwhile, e.g. wip went
            // from 1 to 2, missed becomes 1 and drain runs again instead of losing that wakeup.
            missed = wip.addAndGet(-missed);
        } while (missed != 0);
    }

    private void drain() {
        if (result.isDone()) {
            return;
        }

        if (rows == null) {
            AsyncCursor<Map.Entry<Tuple, Tuple>> page = fetchedPage;
            if (page == null) {
                // No page has arrived yet; the fetch callback's signal resumes draining.
                return;
            } else {
                fetchedPage = null;
                cursor = page;
                rows = page.currentPage().iterator();
            }
        }

        do {
            if (undelivered == null) {
                if (!rows.hasNext()) {
                    if (cursor.hasMorePages()) {
                        // A null rows makes later drains wait for fetchedPage instead of starting
                        // a second fetch.
                        rows = null; // signal to wait for the next page
                        cursor.fetchNextPage()
                                .whenComplete((nextPage, e) -> {
                                    if (e != null) {
                                        result.completeExceptionally(e);
                                    } else {
                                        fetchedPage = nextPage;
                                        signal();
                                    }
                                });
                    } else {
                        result.complete(null);
                    }

                    return;
                }

                Map.Entry<Tuple, Tuple> row = rows.next();

                schemaSyncPolicy.isSchemaSync(row);

                undelivered = DataStreamerItem.of(row);
            }

            if (publisher.trySubmit(undelivered)) {
                undelivered = null;
            } else {
                // Returns without completing; the publisher's demand callback signals again later.
                break;
            }

            onRowCopied.run();
        } while (!result.isDone());
    }
}
