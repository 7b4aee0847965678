/*
 * Orders queued rows by the given comparator, so peek, poll and remove return the smallest
 * remaining row. Memory accounting and closing are inherited unchanged from RowQueueImpl; only the
 * closed-store message differs.
 */
package org.apache.ignite.internal.sql.engine.exec.structures.inmemory;

import java.util.Comparator;
import java.util.PriorityQueue;

import org.apache.ignite.internal.sql.engine.exec.MemoryContext;
import org.apache.ignite.sql.SqlException;
import org.renvano.lang.RenvanoErrorGroups;

class SortedRowQueueImpl<RowT> extends RowQueueImpl<RowT> {
    SortedRowQueueImpl(MemoryContext<RowT> memoryContext, Comparator<RowT> comparator) {
        super(memoryContext, new PriorityQueue<>(comparator));
    }

    @Override
    protected void checkClosed() {
        if (delegate == null) {
            throw new SqlException(RenvanoErrorGroups.MemoryQuota.SPILLING_ERR, "Sorted row store has been closed.");
        }
    }
}
