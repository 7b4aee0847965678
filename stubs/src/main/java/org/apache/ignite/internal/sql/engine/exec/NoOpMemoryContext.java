// Stand-in for the host platform's memory context that accounts nothing (memory tracking off).
package org.apache.ignite.internal.sql.engine.exec;

public final class NoOpMemoryContext<RowT> implements MemoryContext<RowT> {
    private static final NoOpMemoryContext<?> INSTANCE = new NoOpMemoryContext<>();

    private static final MemoryContextProvider<?> PROVIDER = new MemoryContextProvider<Object>() {
        @Override
        public MemoryContext<Object> create() {
            return instance();
        }

        @Override
        public void close() {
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
    }

    @Override
    public boolean tryAcquire(RowT row) {
        return true;
    }

    @Override
    public void release(RowT row) {
    }

    @Override
    public void acquireObject(Object obj) {
    }

    @Override
    public void releaseObject(Object obj) {
    }

    @Override
    public void close() {
    }
}
