// Stand-in for the host platform's converter between the rows of a table and the rows of a query.
package org.apache.ignite.internal.sql.engine.exec;

import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.schema.BinaryRowEx;

public interface TableRowConverter {
    <RowT> BinaryRowEx toFullRow(ExecutionContext<RowT> ectx, RowT row);

    <RowT> BinaryRowEx toKeyRow(ExecutionContext<RowT> ectx, RowT row);

    <RowT> RowT toRow(ExecutionContext<RowT> ectx, BinaryRow tableRow, RowHandler.RowFactory<RowT> factory);
}
