// Stand-in for the host platform's batch of a continuous query's events of one partition page; its watermark is the query's bounds, fixed when the batch is closed.
package org.apache.ignite.internal.continuousquery;

import java.util.List;
import java.util.UUID;
import org.apache.ignite.table.ContinuousQueryWatermark;
import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.TableRowEventBatch;
import org.jetbrains.annotations.Nullable;

public class TableRowEventBatchImpl<T> implements TableRowEventBatch<T>, AutoCloseable {
    private final List<TableRowEvent<T>> rows;

    private final UUID[] lowerBoundRowIds;

    private final long[] lowerBoundTimestamps;

    private final @Nullable Integer schemaVersion;

    private @Nullable ContinuousQueryEventWatermark closedWatermark;

    public TableRowEventBatchImpl(List<TableRowEvent<T>> rows, List<?> updates, UUID[] lowerBoundRowIds, long[] lowerBoundTimestamps,
            int partId, @Nullable Integer schemaVersion) {
        this.rows = rows;
        this.lowerBoundRowIds = lowerBoundRowIds;
        this.lowerBoundTimestamps = lowerBoundTimestamps;
        this.schemaVersion = schemaVersion;
    }

    @Override
    public List<TableRowEvent<T>> rows() {
        return rows;
    }

    @Override
    public ContinuousQueryWatermark watermark() {
        return closedWatermark != null ? closedWatermark
                : ContinuousQueryEventWatermark.cqEventWatermark(lowerBoundRowIds.clone(), lowerBoundTimestamps.clone());
    }

    /** Schema version of the rows; {@code null} for an empty batch. */
    public @Nullable Integer schemaVersion() {
        return schemaVersion;
    }

    @Override
    public void close() {
        closedWatermark = (ContinuousQueryEventWatermark) watermark();
    }
}
