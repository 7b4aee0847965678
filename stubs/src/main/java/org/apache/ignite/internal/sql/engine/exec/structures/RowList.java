// Stand-in for the host platform's list of rows of a query (in memory or spilled to disk).
package org.apache.ignite.internal.sql.engine.exec.structures;

import java.util.List;
import java.util.function.UnaryOperator;
import org.apache.ignite.internal.close.ManuallyCloseable;
import org.jetbrains.annotations.Nullable;

public interface RowList<RowT> extends Iterable<RowT>, ManuallyCloseable {
    void add(RowT row);

    @Nullable RowT get(int index);

    int size();

    boolean isEmpty();

    void clear();

    /** A read view of the rows through the transformer. */
    List<RowT> listView(UnaryOperator<RowT> transformer);
}
