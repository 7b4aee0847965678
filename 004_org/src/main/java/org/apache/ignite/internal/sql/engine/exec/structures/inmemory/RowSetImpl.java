/*
 * Holds a set of distinct values that must all match one expected column type, charging each
 * stored value to a memory context and releasing it on clear or close. After close the delegate is
 * null, and add, size, clear and iterator throw a SqlException.
 */
package org.apache.ignite.internal.sql.engine.exec.structures.inmemory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

import javax.annotation.concurrent.NotThreadSafe;

import org.apache.calcite.avatica.util.ByteString;
import org.apache.ignite.internal.sql.engine.exec.MemoryContext;
import org.apache.ignite.internal.sql.engine.exec.structures.RowSet;
import org.apache.ignite.internal.type.NativeType;
import org.apache.ignite.sql.ColumnType;
import org.apache.ignite.sql.SqlException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Set of elements of a single native type.
 */
@NotThreadSafe
class RowSetImpl<E> implements RowSet<E> {
    private final MemoryContext<?> memoryContext;
    private final NativeType elementType;
    private HashSet<E> delegate;

    RowSetImpl(MemoryContext<?> memoryContext, NativeType elementType) {
        this.memoryContext = memoryContext;
        this.delegate = new HashSet<>();
        this.elementType = elementType;
    }

    /** {@inheritDoc} */
    @Override
    public boolean add(E element) {
        checkClosed();

        Objects.requireNonNull(element, "element");

        ColumnType actualType;
        // ByteString values are mapped to BYTE_ARRAY here instead of going through
        // ColumnType.fromObject.
        if (element instanceof ByteString) {
            actualType = ColumnType.BYTE_ARRAY;
        } else {
            actualType = ColumnType.fromObject(element);
        }

        // A type mismatch is thrown before acquireObject, so a rejected value is never charged.
        if (actualType != elementType.spec()) {
            throw new IllegalArgumentException("Unexpected element type: " + actualType + " but " + elementType.spec() + " was expected");
        }

        // The value is charged before insertion, and the charge is undone below when an equal
        // value is already present, so each distinct value is counted once. For example, adding
        // the same value twice returns true and then false, leaving one charge.
        memoryContext.acquireObject(element);
        boolean added = delegate.add(element);

        if (!added) {
            // Element has been added already.
            memoryContext.releaseObject(element);
        }

        return added;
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

        for (E element : delegate) {
            memoryContext.releaseObject(element);
        }
        delegate.clear();
    }

    /** {@inheritDoc} */
    @Override
    public Iterator<E> iterator() {
        checkClosed();

        return delegate.iterator();
    }

    /** {@inheritDoc} */
    @Override
    public void close() {
        // A second close returns here, so values are released only once.
        if (delegate == null) {
            return;
        }

        for (E element : delegate) {
            memoryContext.releaseObject(element);
        }
        delegate.clear();
        delegate = null;
    }


    private void checkClosed() {
        if (delegate == null) {
            throw new SqlException(RenvanoErrorGroups.MemoryQuota.SPILLING_ERR, "Set row store has been closed.");
        }
    }
}
