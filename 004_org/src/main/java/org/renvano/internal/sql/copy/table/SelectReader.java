/*
 * Turns the rows of an asynchronous SQL cursor into a blocking stream of value lists for the copy
 * pipeline. The constructor builds the column list from the plan's result metadata and wraps the
 * cursor in SyncCursor, which hands iteration to SyncIterator. SyncIterator holds one page and,
 * while the cursor reports more rows, keeps one request for the following page in flight. As a
 * result, hasNext blocks only when that request has not finished yet. Closing the reader closes
 * the underlying async cursor and waits for it.
 */
package org.renvano.internal.sql.copy.table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.internal.sql.engine.InternalSqlRow;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocationSelect;
import org.apache.ignite.internal.type.NativeType;
import org.apache.ignite.internal.type.NativeTypes;
import org.apache.ignite.internal.util.AsyncCursor;
import org.apache.ignite.internal.util.Cursor;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.sql.ColumnMetadata;
import org.renvano.internal.sql.copy.Reader;

/**
 * Implementation of the {@link Reader} which extracts data from a cursor.
 */
public class SelectReader implements Reader {
    /**
     * Built once from the plan metadata rather than from rows, so it is known before any row is
     * read.
     */
    private final List<Column> columns;
    private final Cursor<InternalSqlRow> cursor;

    /**
     * The constructor already blocks until the first page of up to batchSize rows arrives, because
     * SyncIterator fetches it eagerly.
     */
    public SelectReader(CopyLocationSelect location, int batchSize) {
        columns = location.plan().metadata().columns().stream()
                .map(meta -> new Column(meta.name(), toNativeType(meta), meta.nullable()))
                .collect(Collectors.toList());
        cursor = new SyncCursor<>(location.cursor(), batchSize);
    }

    @Override
    public boolean hasNext() {
        return cursor.hasNext();
    }

    @Override
    public List<?> next() {
        // Callers must check hasNext first: next alone never fetches another page, so it throws
        // once the current page is used up.
        return asList(cursor.next());
    }

    @Override
    public void close() throws Exception {
        cursor.close();
    }

    @Override
    public List<Column> columns() {
        return columns;
    }

    /**
     * Copies the row's fields in index order, so a three-field row becomes a list of three values
     * matching columns by position.
     */
    private static List<?> asList(InternalSqlRow row) {
        int fieldCount = row.fieldCount();
        List<Object> res = new ArrayList<>(fieldCount);
        for (int i = 0; i < fieldCount; i++) {
            res.add(row.get(i));
        }
        return res;
    }

    /**
     * Maps a result column onto a schema type. DECIMAL takes both precision and scale from the
     * metadata.
     */
    private static NativeType toNativeType(ColumnMetadata meta) {
        return NativeTypes.of(meta.type(), meta.precision(), meta.scale());
    }

    private static class SyncCursor<T> implements Cursor<T> {
        private final AsyncCursor<T> ac;
        private final Iterator<T> iterator;

        SyncCursor(AsyncCursor<T> ac, int batchSize) {
            this.ac = ac;
            this.iterator = new SyncIterator<>(ac, batchSize);
        }

        @Override
        public void close() {
            try {
                // Blocks until the async close finishes. An interrupt restores the thread's
                // interrupt flag before the failure is rethrown, and a failed close is rethrown as
                // an unchecked copy of the exception with its cause.
                ac.closeAsync().toCompletableFuture().get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();

                throw (RuntimeException) ExceptionUtils.sneakyThrow(ExceptionUtils.unwrapCause(e));
            } catch (ExecutionException e) {
                throw (RuntimeException) ExceptionUtils.sneakyThrow(ExceptionUtils.copyExceptionWithCause(e));
            }
        }

        @Override
        public boolean hasNext() {
            return iterator.hasNext();
        }

        @Override
        public T next() {
            return iterator.next();
        }
    }

    private static class SyncIterator<T> implements Iterator<T> {
        private final AsyncCursor<T> ac;
        private AsyncCursor.BatchedResult<T> curPage;
        private Iterator<T> curPageIt;
        /**
         * Set to null once a page reports no more rows; hasNext relies on that to stop.
         */
        private CompletableFuture<AsyncCursor.BatchedResult<T>> nextPageStage;
        private final int batchSize;

        SyncIterator(AsyncCursor<T> ac, int batchSize) {
            this.ac = ac;
            this.batchSize = batchSize;

            advance();
        }

        @Override
        public boolean hasNext() {
            if (curPageIt.hasNext()) {
                return true;
            }

            if (nextPageStage != null) {
                try {
                    // Only here, when the current page is used up, does the iterator wait for the
                    // prefetched page; advance then issues the next prefetch.
                    curPage = nextPageStage.join();
                } catch (CompletionException e) {
                    throw (RuntimeException) ExceptionUtils.sneakyThrow(ExceptionUtils.copyExceptionWithCause(e));
                }

                advance();

                // At most one page is fetched per call, so the answer depends on the page just
                // received.
                return curPageIt.hasNext();
            } else {
                return false;
            }
        }

        @Override
        public T next() {
            return curPageIt.next();
        }

        /**
         * On first use this blocks for an initial page of up to batchSize rows. Whenever the current
         * page reports more rows, the next page is requested at once, so it loads while the
         * current one is consumed.
         */
        private void advance() {
            if (curPage == null) {
                curPage = ac.requestNextAsync(batchSize).join();
            }

            curPageIt = curPage.items().iterator();

            if (curPage.hasMore()) {
                nextPageStage = ac.requestNextAsync(batchSize);
            } else {
                nextPageStage = null;
            }
        }
    }
}
