// Stand-in for the host platform's set of values of a query (in memory or spilled to disk).
package org.apache.ignite.internal.sql.engine.exec.structures;

import org.apache.ignite.internal.close.ManuallyCloseable;

public interface RowSet<E> extends Iterable<E>, ManuallyCloseable {
    /** Adds the element if absent; returns whether it was added. */
    boolean add(E element);

    int size();

    void clear();

    @Override
    void close();
}
