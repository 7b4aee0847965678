// Stand-in for the host platform's queue of rows of a query (in memory or spilled to disk).
package org.apache.ignite.internal.sql.engine.exec.structures;

import org.apache.ignite.internal.close.ManuallyCloseable;
import org.jetbrains.annotations.Nullable;

public interface RowQueue<RowT> extends Iterable<RowT>, ManuallyCloseable {
    void add(RowT row);

    /** Adds a row; a bounded queue returns the row it dropped, if any. */
    default @Nullable RowT enqueue(RowT row) {
        add(row);
        return null;
    }

    @Nullable RowT peek();

    @Nullable RowT poll();

    /** Removes the head; throws if the queue is empty. */
    RowT remove();

    int size();

    boolean isEmpty();

    void clear();
}
