/*
 * Wraps a list of row change events as one batch. The list is stored by reference without copying,
 * and rows() returns that same list.
 */
package org.renvano.internal.cdc.source.mssql;

import java.util.List;
import java.util.Map;

import org.apache.ignite.table.ContinuousQueryWatermark;
import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.TableRowEventBatch;
import org.apache.ignite.table.Tuple;

/** Event batch exposed by the SQL Server source. */
final class MssqlTableRowEventBatch implements TableRowEventBatch<Map.Entry<Tuple, Tuple>> {
    private final List<TableRowEvent<Map.Entry<Tuple, Tuple>>> rows;

    MssqlTableRowEventBatch(List<TableRowEvent<Map.Entry<Tuple, Tuple>>> rows) {
        this.rows = rows;
    }

    public List<TableRowEvent<Map.Entry<Tuple, Tuple>>> rows() {
        return rows;
    }

    /**
     * Always throws, like the per-event watermark, so a batch gives no position here.
     */
    public ContinuousQueryWatermark watermark() {
        throw new UnsupportedOperationException("SQL Server resume position is carried by WatermarkedBatch.");
    }
}
