// Stand-in for the host platform's memory context of a query fragment: accounts row sizes in a memory tracker.
package org.apache.ignite.internal.sql.engine.exec;

import org.apache.ignite.internal.sql.engine.exec.row.MemoryTracker;

public class MemoryContextImpl<RowT> implements MemoryContext<RowT> {
    private final MemoryTracker tracker;

    private final ReferenceCounter<RowT> counter;

    public MemoryContextImpl(MemoryTracker tracker, ReferenceCounter<RowT> counter) {
        this.tracker = tracker;
        this.counter = counter;
    }

    @Override
    public void acquire(RowT row) {
        tracker.acquire(counter.size(row));
    }

    @Override
    public boolean tryAcquire(RowT row) {
        return tracker.tryAcquire(counter.size(row));
    }

    @Override
    public void release(RowT row) {
        tracker.release(counter.size(row));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void acquireObject(Object obj) {
        tracker.acquire(((ReferenceCounter<Object>) counter).size(obj));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void releaseObject(Object obj) {
        tracker.release(((ReferenceCounter<Object>) counter).size(obj));
    }

    @Override
    public void close() {
        tracker.close();
    }
}
