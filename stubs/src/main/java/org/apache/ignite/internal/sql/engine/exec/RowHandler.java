// Stand-in for the host platform's access to the fields of a query's rows.
package org.apache.ignite.internal.sql.engine.exec;

import org.apache.ignite.internal.lang.InternalTuple;
import org.apache.ignite.internal.schema.BinaryTuple;
import org.jetbrains.annotations.Nullable;

public interface RowHandler<RowT> {
    @Nullable Object get(int field, RowT row);

    int columnCount(RowT row);

    /** The row as a binary tuple. */
    BinaryTuple toBinaryTuple(RowT row);

    /** Factory of rows of one row type. */
    interface RowFactory<RowT> {
        RowHandler<RowT> handler();

        int columnsCount();

        /** A row of the tuple's values. */
        RowT create(BinaryTuple tuple);

        /** A row of the values of a tuple in the binary tuple format. */
        default RowT create(InternalTuple tuple) {
            return create(new BinaryTuple(tuple.elementCount(), tuple.byteBuffer()));
        }
    }
}
