/*
 * Keeps rows in a queue, charging each added row to a memory context and releasing it when the row
 * leaves by poll, remove, clear or close. The delegate queue decides the order: a FIFO ArrayDeque
 * by default, or any queue a subclass passes in. Once close sets the delegate to null, every other
 * call throws a SqlException from checkClosed. That includes calls on an iterator obtained
 * earlier.
 */
package org.apache.ignite.internal.sql.engine.exec.structures.inmemory;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Objects;
import java.util.Queue;

import javax.annotation.concurrent.NotThreadSafe;

import org.apache.ignite.internal.sql.engine.exec.MemoryContext;
import org.apache.ignite.internal.sql.engine.exec.structures.RowQueue;
import org.apache.ignite.sql.SqlException;
import org.renvano.lang.RenvanoErrorGroups;
import org.jetbrains.annotations.Nullable;

/**
 * Queue of rows implementation.
 */
@NotThreadSafe
class RowQueueImpl<RowT> implements RowQueue<RowT> {
    protected final MemoryContext<RowT> memoryContext;
    /**
     * A null value marks the queue as closed; checkClosed and close both test it.
     */
    protected Queue<RowT> delegate;

    RowQueueImpl(MemoryContext<RowT> memoryContext, int numElements) {
        // numElements only sets the deque's initial capacity; the deque still grows past it.
        this(memoryContext, new ArrayDeque<>(numElements));
    }

    RowQueueImpl(MemoryContext<RowT> memoryContext, Queue<RowT> delegate) {
        this.memoryContext = memoryContext;
        this.delegate = delegate;
    }

    /** {@inheritDoc} */
    @Override
    public void add(RowT row) {
        checkClosed();

        // Null is rejected before acquire, so a rejected row is never charged to the memory
        // context.
        Objects.requireNonNull(row, "element");

        memoryContext.acquire(row);
        delegate.add(row);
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

        // Queue.poll returns null on an empty queue, so release runs only when a row was actually
        // taken.
        RowT row = delegate.poll();
        if (row != null) {
            memoryContext.release(row);
        }

        return row;
    }

    /** {@inheritDoc} */
    @Override
    public RowT remove() {
        checkClosed();

        // On an empty queue Queue.remove throws NoSuchElementException before anything is
        // released.
        RowT row = delegate.remove();

        memoryContext.release(row);

        return row;
    }

    /** {@inheritDoc} */
    @Override
    public int size() {
        checkClosed();

        return delegate.size();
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

        // Wrapped so that rows cannot be removed through the iterator, which would bypass the
        // memory release done by poll and remove.
        return new ReadOnlyIterator<>(delegate.iterator());
    }

    /** {@inheritDoc} */
    @Override
    public void clear() {
        checkClosed();

        // The queue is released while it still holds its rows, so the release call sees them
        // before clear empties the delegate.
        memoryContext.release(delegate);
        delegate.clear();
    }

    /** {@inheritDoc} */
    @Override
    public void close() {
        // Close may be called again: after the first call the delegate is null, so nothing is
        // released twice.
        if (delegate != null) {
            memoryContext.release(delegate);
        }

        delegate = null;
    }

    /**
     * Protected so a subclass can give its own closed-store message.
     */
    protected void checkClosed() {
        if (delegate == null) {
            throw new SqlException(RenvanoErrorGroups.MemoryQuota.SPILLING_ERR, "Queue row store is closed.");
        }
    }

    /**
     * Non-static so that each hasNext and next can check whether the enclosing queue has been
     * closed.
     */
    class ReadOnlyIterator<T> implements Iterator<T> {
        private final Iterator<? extends T> iterator;

        public ReadOnlyIterator(Iterator<? extends T> iterator) {
            this.iterator = Objects.requireNonNull(iterator, "iterator");
        }

        /** {@inheritDoc} */
        @Override
        public boolean hasNext() {
            checkClosed();

            return iterator.hasNext();
        }

        /** {@inheritDoc} */
        @Override
        public T next() {
            checkClosed();

            return iterator.next();
        }

        /** {@inheritDoc} */
        @Override
        public void remove() {
            throw new UnsupportedOperationException("remove");
        }
    }
}
