/*
 * Wraps the priority queues and bounded priority queues so that every stored row reserves memory
 * through a memory context. The reservation uses acquire rather than tryAcquire and has no
 * spilling action. A spill therefore happens only when onSpillToDisk is called from outside,
 * usually by the factory's spillToDisk after another structure runs out of quota. The spill moves
 * the rows into a queue from the supplier and switches to a no-op context. Once closed, every
 * other public method throws SqlException.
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

/**
 * Adapts offload-aware queue.
 *
 * <p>Memory for added rows is acquired unconditionally, so adding a row never triggers spilling by itself.
 */
@NotThreadSafe
public class OffloadAwareSortedQueueAdapter<RowT> implements RowQueue<RowT>, OffloadAwareCollection {
    private RowQueue<RowT> delegate;

    /**
     * Creates the file-backed sorted queue on the first spill; the factory builds it with the same
     * comparators and, for bounded queues, the same capacity.
     */
    private final Supplier<RowQueue<RowT>> queueSupplier;

    private MemoryContext<RowT> memoryContext;

    private boolean wasSpilled;
    private boolean wasClosed;

    OffloadAwareSortedQueueAdapter(
            MemoryContext<RowT> memoryContext,
            RowQueue<RowT> delegate,
            Supplier<RowQueue<RowT>> queueSupplier
    ) {
        this.memoryContext = memoryContext;
        this.delegate = delegate;
        this.queueSupplier = queueSupplier;
    }

    /** {@inheritDoc} */
    @Override
    public void add(RowT element) {
        checkClosed();

        // The reservation is made before enqueue; a row the delegate returns is then released,
        // since it is no longer held.
        acquire(element);

        RowT row = delegate.enqueue(element);

        if (row != null) {
            release(row);
        }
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
    public @Nullable RowT peek() {
        checkClosed();

        return delegate.peek();
    }

    /** {@inheritDoc} */
    @Override
    public @Nullable RowT poll() {
        checkClosed();

        // Only a real row is released; null means the queue was empty.
        RowT row = delegate.poll();
        if (row != null) {
            release(row);
        }
        return row;
    }

    /** {@inheritDoc} */
    @Override
    public RowT remove() {
        checkClosed();

        RowT row = delegate.remove();

        release(row);

        return row;
    }

    /** {@inheritDoc} */
    @Override
    public Iterator<RowT> iterator() {
        checkClosed();

        return delegate.iterator();
    }

    /** {@inheritDoc} */
    @Override
    public void onSpillToDisk() {
        if (wasSpilled || wasClosed) {
            return;
        }

        // Setting this before the supplier runs keeps the supplier to a single call per adapter.
        wasSpilled = true;

        var inMemoryCollection = delegate;
        // The delegate is replaced before the copy, so rows added here go into the new file queue
        // through add.
        delegate = queueSupplier.get();

        // The copy runs in try/finally, so even if copying throws, the old collection is released,
        // closed, and the memory context is swapped.
        try {
            for (RowT r : inMemoryCollection) {
                delegate.add(r);
            }
        } finally {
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

        // Set first so that repeated close calls return at once; the rows are released before the
        // delegate is closed because the release reads them from it.
        wasClosed = true;
        release(delegate);
        delegate.close();
    }

    /**
     * This only reserves memory and never triggers a spill, so whether a quota is exceeded is
     * decided inside the memory context.
     */
    private void acquire(RowT element) {
        memoryContext.acquire(element);
    }

    private void checkClosed() {
        if (wasClosed) {
            throw new SqlException(RenvanoErrorGroups.MemoryQuota.SPILLING_ERR, "Sorted row store has been closed.");
        }
    }

    private void release(RowT row) {
        memoryContext.release(row);
    }

    /**
     * Does nothing after a spill, because file-backed rows carry no reservation.
     */
    private void release(Iterable<RowT> rows) {
        if (wasSpilled) {
            return;
        }

        rows.forEach(this::release);
    }
}
