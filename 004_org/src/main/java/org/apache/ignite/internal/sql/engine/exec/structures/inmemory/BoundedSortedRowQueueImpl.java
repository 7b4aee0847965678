/*
 * Keeps at most capacity rows in memory in a BoundedPriorityQueue ordered by the comparator. Each
 * row the queue keeps is charged to the memory context, and each row it evicts is released, so
 * accounted memory follows the retained rows.
 */
package org.apache.ignite.internal.sql.engine.exec.structures.inmemory;

import java.util.Comparator;

import org.apache.ignite.internal.sql.engine.exec.MemoryContext;
import org.apache.ignite.internal.util.BoundedPriorityQueue;
import org.apache.ignite.sql.SqlException;
import org.renvano.lang.RenvanoErrorGroups;
import org.jetbrains.annotations.Nullable;

class BoundedSortedRowQueueImpl<RowT> extends RowQueueImpl<RowT> {
    BoundedSortedRowQueueImpl(MemoryContext<RowT> memoryContext, int capacity, Comparator<RowT> comparator) {
        super(memoryContext, new BoundedPriorityQueue<>(capacity, comparator));
    }

    /** {@inheritDoc} */
    @Override
    public void add(RowT row) {
        // add discards the result of enqueue, which is the rejected or evicted row.
        enqueue(row);
    }

    /** {@inheritDoc} */
    @Override
    public @Nullable RowT enqueue(RowT row) {
        checkClosed();

        // The bounded queue returns the given row itself when it rejects it, another row when one
        // is evicted to make room, and null when there was space.
        RowT removed = ((BoundedPriorityQueue<RowT>) delegate).enqueue(row);

        // The queue rejected the given row, so no memory is held for it.
        if (removed == row) {
            return row;
        } else {
            // The new row is charged before the evicted one is released.
            memoryContext.acquire(row);

            if (removed != null) {
                memoryContext.release(removed);
            }

            return removed;
        }
    }

    @Override
    protected void checkClosed() {
        if (delegate == null) {
            throw new SqlException(RenvanoErrorGroups.MemoryQuota.SPILLING_ERR, "Sorted row store has been closed.");
        }
    }
}
