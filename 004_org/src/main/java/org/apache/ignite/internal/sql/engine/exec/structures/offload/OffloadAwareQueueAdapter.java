/*
 * Wraps a row queue so that every enqueued row reserves memory through a memory context, and every
 * row that leaves the queue gives its reservation back. When a reservation fails, the spilling
 * action runs, and that action is expected to call onSpillToDisk. onSpillToDisk moves the queued
 * rows into a queue from the file supplier and switches to a no-op context, so nothing is counted
 * after that. Once closed, every other public method throws SqlException.
 */
package org.apache.ignite.internal.sql.engine.exec.structures.offload;

import java.util.Iterator;
import java.util.function.Supplier;

import javax.annotation.concurrent.NotThreadSafe;

import org.apache.ignite.internal.sql.engine.exec.MemoryContext;
import org.apache.ignite.internal.sql.engine.exec.NoOpMemoryContext;
import org.apache.ignite.internal.sql.engine.exec.structures.RowQueue;
import org.apache.ignite.internal.util.IgniteUtils;
import org.apache.ignite.sql.SqlException;
import org.renvano.lang.RenvanoErrorGroups;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * An implementations of a {@link RowQueue}. Acts as an adapter between a {@link RowQueue} and underlying implementation (such as
 * an in-memory row list or a on-disk row queue).
 * All operations of this collection reserve memory through a memory context provided.
 * Memory consumption can be handled via {@link OffloadAwareCollection#onSpillToDisk()} call.
 */
@NotThreadSafe
class OffloadAwareQueueAdapter<RowT> implements RowQueue<RowT>, OffloadAwareCollection {
    /**
     * Called only on the first spill, to create the file-backed queue that replaces the in-memory
     * one.
     */
    private final Supplier<RowQueue<RowT>> fileCollectionSupplier;

    private MemoryContext<RowT> memoryContext;
    private RowQueue<RowT> delegate;

    /**
     * Comes from the factory's spillToDisk and runs when tryAcquire returns false.
     */
    private final Runnable spillingAction;
    private boolean wasSpilled;
    private boolean wasClosed;

    OffloadAwareQueueAdapter(
            MemoryContext<RowT> memoryContext,
            RowQueue<RowT> delegate,
            Runnable spillingAction,
            Supplier<RowQueue<RowT>> fileCollectionSupplier

    ) {
        this.memoryContext = memoryContext;
        this.delegate = delegate;
        this.spillingAction = spillingAction;
        this.fileCollectionSupplier = fileCollectionSupplier;
    }

    /** {@inheritDoc} */
    @Override
    public @Nullable RowT peek() {
        checkClosed();

        return delegate.peek();
    }

    /** {@inheritDoc} */
    @Override
    public @Nullable RowT poll() {
        checkClosed();

        RowT element = delegate.poll();

        // A null result means the queue was empty, so there is no reservation to release.
        if (element == null) {
            return null;
        }

        memoryContext.release(element);

        return element;
    }

    /** {@inheritDoc} */
    @Override
    public RowT remove() {
        checkClosed();

        RowT element = delegate.remove();

        release(element);

        return element;
    }

    /** {@inheritDoc} */
    @Override
    public @Nullable RowT enqueue(RowT row) {
        checkClosed();

        acquire(row);

        // The row is reserved before the delegate sees it, so if the spill happens during acquire,
        // the row goes into the file queue.
        RowT r = delegate.enqueue(row);

        // A non-null result from the delegate is a row that left the queue, so its reservation is
        // released before the row is returned.
        if (r != null) {
            release(r);
        }

        return r;
    }

    /** {@inheritDoc} */
    @Override
    public void add(RowT element) {
        // Goes through enqueue so that add gets the same closed check and memory accounting.
        enqueue(element);
    }

    /** {@inheritDoc} */
    @Override
    public int size() {
        checkClosed();

        return delegate.size();
    }

    /** {@inheritDoc} */
    @Override
    public void clear() {
        checkClosed();

        release(delegate);
        delegate.clear();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isEmpty() {
        checkClosed();

        return delegate.isEmpty();
    }

    /** {@inheritDoc} */
    @Override
    @TestOnly
    public Iterator<RowT> iterator() {
        checkClosed();

        // Returns the iterator of whichever delegate is current at call time, unlike the list
        // adapter's index-based iterator.
        return delegate.iterator();
    }

    /** {@inheritDoc} */
    @Override
    public void onSpillToDisk() {
        if (wasSpilled || wasClosed) {
            return;
        }

        // Set before the file queue is created, so the supplier runs only once even if the copy
        // fails.
        wasSpilled = true;

        var inMemoryCollection = delegate;
        var fileCollection = fileCollectionSupplier.get();

        // The delegate is switched first, so after the copy, even a failed one, the adapter works
        // on the file queue.
        delegate = fileCollection;

        try {
            for (RowT r : inMemoryCollection) {
                fileCollection.add(r);
            }
        } finally {
            // This runs even if copying throws, so every in-memory row is released and the context
            // is swapped, as the file queue is now the delegate.
            inMemoryCollection.forEach(this::release);
            IgniteUtils.closeQuiet(inMemoryCollection::close);
            memoryContext = NoOpMemoryContext.instance();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void close() throws Exception {
        if (wasClosed) {
            return;
        }

        // Marked closed before releasing, so a second close returns at once; rows are released
        // before the delegate is closed, because the release iterates over it.
        wasClosed = true;
        release(delegate);
        delegate.close();
    }

    private void checkClosed() {
        if (wasClosed) {
            throw new SqlException(RenvanoErrorGroups.MemoryQuota.SPILLING_ERR, "Queue row store is closed.");
        }
    }

    /**
     * A failed reservation triggers a spill instead of an exception; the row is then enqueued into
     * whatever delegate is current.
     */
    private void acquire(RowT element) {
        if (!memoryContext.tryAcquire(element)) {
            spillingAction.run();
        }
    }

    /**
     * Skipped after a spill, because the file-backed rows were never counted.
     */
    private void release(Iterable<RowT> rows) {
        if (wasSpilled) {
            return;
        }

        rows.forEach(this::release);
    }

    private void release(RowT row) {
        memoryContext.release(row);
    }
}
