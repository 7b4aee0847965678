/*
 * Supplies one shared memory context that rejects every acquire, tryAcquire and release call with
 * UnsupportedOperationException, plus a provider whose create returns that same context and whose
 * close does nothing.
 */
package org.apache.ignite.internal.sql.engine.exec;

/**
 * The memory context that supports no memory tracking operations.
 */
public final class UnsupportedMemoryTracker<RowT> implements MemoryContext<RowT> {
    /**
     * One stateless instance serves all row types through the unchecked casts in instance and
     * provider.
     */
    private static final UnsupportedMemoryTracker<?> INSTANCE = new UnsupportedMemoryTracker<>();

    private static final MemoryContextProvider<?> PROVIDER = new MemoryContextProvider<Object>() {
        /** {@inheritDoc} */
        @Override
        @SuppressWarnings("unchecked")
        public MemoryContext<Object> create() {
            return (MemoryContext<Object>) INSTANCE;
        }

        /** {@inheritDoc} */
        @Override
        public void close() {
            // No-op.
        }
    };

    @SuppressWarnings("unchecked")
    public static <RowT> MemoryContext<RowT> instance() {
        return (MemoryContext<RowT>) INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public static <RowT> MemoryContextProvider<RowT> provider() {
        return (MemoryContextProvider<RowT>) PROVIDER;
    }

    @Override
    public void acquire(RowT row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean tryAcquire(RowT row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void release(RowT row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void acquireObject(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void releaseObject(Object obj) {
        throw new UnsupportedOperationException();
    }

    /**
     * Closing is allowed and does nothing, so the context can still be closed like any other.
     */
    @Override
    public void close() {
        // There's no op.
    }
}
