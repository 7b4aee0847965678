package org.apache.ignite.internal.sql.engine.exec.structures.offload;

import java.util.Iterator;
import java.util.Objects;
import java.util.function.Supplier;

import javax.annotation.concurrent.NotThreadSafe;

import org.apache.ignite.internal.sql.engine.exec.MemoryContext;
import org.apache.ignite.internal.sql.engine.exec.NoOpMemoryContext;
import org.apache.ignite.internal.sql.engine.exec.structures.RowSet;
import org.apache.ignite.internal.util.IgniteUtils;
import org.apache.ignite.sql.SqlException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * An implementations of a {@link RowSet}. Acts as an adapter between a {@link RowSet} and underlying implementation (such as
 * an in-memory row set or a on-disk row set).
 * All operations of this collection reserve memory through a memory context provided.
 * Memory consumption can be handled via {@link OffloadAwareCollection#onSpillToDisk()} call.
 */
@NotThreadSafe
class OffloadAwareSetAdapter<RowT, E> implements RowSet<E>, OffloadAwareCollection {
    private final Supplier<RowSet<E>> fileCollectionSupplier;

    private MemoryContext<RowT> memoryContext;
    private RowSet<E> delegate;

    /**
     * May be null. Then reservation is unconditional and spilling is never triggered from add.
     */
    private final Runnable offloadingTrigger;

    private boolean wasSpilled;
    private boolean wasClosed;

    OffloadAwareSetAdapter(
            MemoryContext<RowT> memoryContext,
            RowSet<E> delegate,
            Supplier<RowSet<E>> fileCollectionSupplier,
            Runnable offloadingTrigger
    ) {
        this.memoryContext = memoryContext;
        this.delegate = delegate;
        this.fileCollectionSupplier = fileCollectionSupplier;
        this.offloadingTrigger = offloadingTrigger;
    }

    /** {@inheritDoc} */
    @Override
    public boolean add(E element) {
        // Null elements are rejected before any memory is reserved.
        Objects.requireNonNull(element, "element");

        acquire(element);

        boolean added = delegate.add(element);
        // A duplicate is not stored, so its reservation is returned right away to keep accounting
        // balanced.
        if (!added) {
            memoryContext.releaseObject(element);
        }

        return added;
    }

    /** {@inheritDoc} */
    @Override
    public int size() {
        // This method does not call checkClosed, so it still answers after close.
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
    public void close() {
        if (wasClosed) {
            return;
        }

        wasClosed = true;
        // After a spill, the memory was already released during the move.
        if (!wasSpilled) {
            delegate.forEach(this::release);
        }

        delegate.close();
    }

    /** {@inheritDoc} */
    @Override
    public void onSpillToDisk() {
        if (wasSpilled || wasClosed) {
            return;
        }

        wasSpilled = true;

        var inMemoryCollection = delegate;
        var fileCollection = fileCollectionSupplier.get();

        delegate = fileCollection;

        try {
            for (E r : inMemoryCollection) {
                fileCollection.add(r);
            }
        } finally {
            // This runs even if the copy fails, so every in-memory element is released and no later
            // add charges the quota for a file-backed set.
            inMemoryCollection.forEach(this::release);
            memoryContext = NoOpMemoryContext.instance();
            IgniteUtils.closeQuiet(inMemoryCollection::close);
        }
    }

    /** {@inheritDoc} */
    @Override
    public Iterator<E> iterator() {
        checkClosed();

        return delegate.iterator();
    }

    private void checkClosed() {
        if (wasClosed) {
            throw new SqlException(RenvanoErrorGroups.MemoryQuota.SPILLING_ERR, "Set row store has been closed.");
        }
    }

    private void acquire(E element) {
        // Without a trigger, acquireObject is used and no spill is attempted on failure.
        if (offloadingTrigger == null) {
            memoryContext.acquireObject(element);
        } else {
            if (!memoryContext.tryAcquireObject(element)) {
                offloadingTrigger.run();
            }
        }
    }

    private void release(Iterable<E> rows) {
        if (wasSpilled) {
            return;
        }

        rows.forEach(this::release);
    }

    private void release(E row) {
        memoryContext.releaseObject(row);
    }
}
