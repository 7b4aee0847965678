/*
 * Wraps a row list so that its rows are counted against a memory quota and, once the quota runs
 * out, moved into a file-backed list. Every add reserves memory for the row through the memory
 * context. If the reservation fails, the spilling action runs, and that action is expected to call
 * onSpillToDisk on this adapter. onSpillToDisk copies the rows into a list from the supplier,
 * releases their reservations and switches to a no-op context, so nothing is counted after the
 * switch. After close, every other public method throws SqlException.
 */
package org.apache.ignite.internal.sql.engine.exec.structures.offload;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import javax.annotation.concurrent.NotThreadSafe;

import org.apache.ignite.internal.sql.engine.exec.MemoryContext;
import org.apache.ignite.internal.sql.engine.exec.NoOpMemoryContext;
import org.apache.ignite.internal.sql.engine.exec.structures.RowList;
import org.apache.ignite.internal.util.IgniteUtils;
import org.apache.ignite.sql.SqlException;
import org.renvano.lang.RenvanoErrorGroups;
import org.jetbrains.annotations.Nullable;

/**
 * An implementations of a {@link RowList}. Acts as an adapter between a {@link RowList} and underlying implementation (such as
 * an in-memory row list or a on-disk row list).
 * All operations of this collection reserve memory through a memory context provided.
 * Memory consumption can be handled via separate mechanism, which is controlled by {@link OffloadAwareStorageFactoryImpl}.
 */
@NotThreadSafe
class OffloadAwareListAdapter<RowT> implements RowList<RowT>, OffloadAwareCollection {
    /**
     * Called at most once, on the first spill, because wasSpilled is set before this supplier
     * runs.
     */
    private final Supplier<RowList<RowT>> fileCollectionSupplier;

    /**
     * Replaced by the no-op context after a spill, so later acquire and release calls no longer
     * touch the quota.
     */
    private MemoryContext<RowT> memoryContext;
    /**
     * Holds the in-memory list until the first spill and the file-backed list after it.
     */
    private RowList<RowT> delegate;

    /**
     * Runs when tryAcquire refuses a row; the factory passes its own spillToDisk here, which
     * spills every structure it manages, including this one.
     */
    private final Runnable spillingAction;

    /**
     * Once true, bulk releases in clear and close are skipped, since the file rows hold no
     * reservations.
     */
    private boolean wasSpilled;
    private boolean wasClosed;

    OffloadAwareListAdapter(
            MemoryContext<RowT> memoryContext,
            RowList<RowT> delegate,
            Runnable spillingAction,
            Supplier<RowList<RowT>> fileCollectionSupplier
    )  {
        this.memoryContext = memoryContext;
        this.delegate = delegate;
        this.spillingAction = spillingAction;
        this.fileCollectionSupplier = fileCollectionSupplier;
    }

    /** {@inheritDoc} */
    @Override
    public @Nullable RowT get(int index) {
        checkClosed();

        return delegate.get(index);
    }

    /** {@inheritDoc} */
    @Override
    public List<RowT> listView(UnaryOperator<RowT> transformer) {
        checkClosed();

        // The view is lazy: each get goes through this adapter, so it reads whichever delegate is
        // current and throws after close.
        return new AbstractList<RowT>() {
            @Override
            public @Nullable RowT get(int index) {
                return transformer.apply(OffloadAwareListAdapter.this.get(index));
            }

            @Override
            public int size() {
                return OffloadAwareListAdapter.this.size();
            }
        };
    }

    /** {@inheritDoc} */
    @Override
    public void add(RowT element) {
        checkClosed();

        acquire(element);

        delegate.add(element);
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
    public Iterator<RowT> iterator() {
        checkClosed();

        // The cursor is an index read through this adapter's get and size, so a spill during
        // iteration switches reads to the file list without breaking the iteration.
        return new Iterator<>() {
            private int cursor;

            /** {@inheritDoc} */
            @Override
            public boolean hasNext() {
                return cursor < size();
            }

            /** {@inheritDoc} */
            @Override
            public RowT next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }

                return OffloadAwareListAdapter.this.get(cursor++);
            }
        };
    }

    /** {@inheritDoc} */
    @Override
    public void onSpillToDisk() {
        // Guards against repeated calls, since the factory spills every structure each time any of
        // them hits the quota.
        if (wasSpilled || wasClosed) {
            return;
        }
        wasSpilled = true;

        var inMemoryCollection = delegate;
        var fileCollection = fileCollectionSupplier.get();

        // The delegate is switched before copying, so the adapter points at the file list even if
        // the copy fails partway.
        delegate = fileCollection;

        try {
            for (RowT r : inMemoryCollection) {
                fileCollection.add(r);
            }
        } finally {
            // This runs even if copying throws, so every in-memory row is released and no later call
            // reserves memory against the quota for rows that may now be on disk.
            inMemoryCollection.forEach(this::release);
            memoryContext = NoOpMemoryContext.instance();
            IgniteUtils.closeQuiet(inMemoryCollection::close);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void close() throws Exception {
        if (wasClosed) {
            return;
        }

        // The flag is set first, so a repeated close returns at once; the rows are released before
        // the delegate is closed because release walks the delegate.
        wasClosed = true;
        release(delegate);
        delegate.close();
    }

    private void checkClosed() {
        if (wasClosed) {
            throw new SqlException(RenvanoErrorGroups.MemoryQuota.SPILLING_ERR, "Row store has been closed.");
        }
    }

    /**
     * The row is still added after a failed tryAcquire. For example, with the quota nearly used
     * up, tryAcquire returns false, the spill moves the data to disk and swaps in the no-op
     * context, and the following add writes to the file list.
     */
    private void acquire(RowT element) {
        if (!memoryContext.tryAcquire(element)) {
            spillingAction.run();
        }
    }

    /**
     * Before a spill this releases each row's reservation; after a spill there is nothing to
     * release.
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
