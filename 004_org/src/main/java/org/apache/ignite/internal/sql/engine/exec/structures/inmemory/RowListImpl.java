/*
 * Holds rows in an ArrayList, charging each added row to a MemoryContext and releasing the charges
 * on clear and close. A null delegate marks the list closed. Every operation other than close
 * checks for that state and throws SqlException.
 */
package org.apache.ignite.internal.sql.engine.exec.structures.inmemory;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.function.UnaryOperator;

import javax.annotation.concurrent.NotThreadSafe;

import org.apache.ignite.internal.sql.engine.exec.MemoryContext;
import org.apache.ignite.internal.sql.engine.exec.structures.RowList;
import org.apache.ignite.sql.SqlException;
import org.renvano.lang.RenvanoErrorGroups;
import org.jetbrains.annotations.Nullable;

/**
 * List of rows implementation.
 */
@NotThreadSafe
class RowListImpl<RowT> implements RowList<RowT> {
    private final MemoryContext<RowT> memoryContext;
    private @Nullable List<RowT> delegate;

    RowListImpl(MemoryContext<RowT> memoryContext) {
        this.memoryContext = memoryContext;
        this.delegate = new ArrayList<>();
    }

    RowListImpl(MemoryContext<RowT> memoryContext, int initialCapacity) {
        this.memoryContext = memoryContext;
        this.delegate = new ArrayList<>(initialCapacity);
    }

    /** {@inheritDoc} */
    @Override
    public void add(RowT row) {
        checkClosed();

        Objects.requireNonNull(row, "element");

        // Memory is acquired before the row is stored; if acquire throws, the row is not added, so
        // the list and the accounted memory stay in step.
        memoryContext.acquire(row);

        delegate.add(row);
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

        // Each held row is released before the list is emptied. The null filter is defensive,
        // since add never stores null.
        delegate.stream()
                .filter(Objects::nonNull)
                .forEach(memoryContext::release);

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
    public RowT get(int index) {
        checkClosed();

        return delegate.get(index);
    }

    /** {@inheritDoc} */
    @Override
    public Iterator<RowT> iterator() {
        checkClosed();

        // The iterator reads size and get on every step rather than keeping a snapshot. It
        // therefore sees rows added during iteration and throws once the list is closed.
        return new Iterator<>() {
            private int cursor;

            /** {@inheritDoc} */
            @Override
            public boolean hasNext() {
                checkClosed();

                return cursor < size();
            }

            /** {@inheritDoc} */
            @Override
            public RowT next() {
                checkClosed();

                if (!hasNext()) {
                    throw new NoSuchElementException();
                }

                // The cursor advances only after hasNext confirms a row, so past the end next
                // throws NoSuchElementException.
                return get(cursor++);
            }
        };
    }

    /** {@inheritDoc} */
    @Override
    public List<RowT> listView(UnaryOperator<RowT> transformer) {
        checkClosed();

        // The view reads through this list on each call and re-applies the transformer every time.
        // After close, its reads throw.
        return new AbstractList<>() {
            /** {@inheritDoc} */
            @Override
            public @Nullable RowT get(int index) {
                return transformer.apply(RowListImpl.this.get(index));
            }

            /** {@inheritDoc} */
            @Override
            public int size() {
                return RowListImpl.this.size();
            }
        };
    }

    /** {@inheritDoc} */
    @Override
    public void close() {
        // The release runs only while the delegate exists, so calling close again does nothing and
        // releases no memory twice.
        if (delegate != null) {
            delegate.stream()
                    .filter(Objects::nonNull)
                    .forEach(memoryContext::release);
        }

        delegate = null;
    }

    private void checkClosed() {
        if (delegate == null) {
            throw new SqlException(RenvanoErrorGroups.MemoryQuota.SPILLING_ERR, "Row store has been closed.");
        }
    }
}
