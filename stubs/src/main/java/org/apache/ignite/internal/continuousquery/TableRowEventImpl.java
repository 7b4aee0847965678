// Stand-in for the host platform's table row event with its commit timestamp and resume position.
package org.apache.ignite.internal.continuousquery;

import org.apache.ignite.table.ContinuousQueryWatermark;
import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.TableRowEventType;
import org.jetbrains.annotations.Nullable;

/** T is the entry type (a key-value pair or a record); the second type parameter is not used by the stand-in. */
public class TableRowEventImpl<T, U> implements TableRowEvent<T> {
    private final TableRowEventType type;

    private final @Nullable T entry;

    private final @Nullable T oldEntry;

    private final ContinuousQueryWatermark watermark;

    private final long timestamp;

    private final byte @Nullable [] watermarkBytes;

    public TableRowEventImpl(TableRowEventType type, @Nullable T entry, @Nullable T oldEntry,
            ContinuousQueryWatermark watermark, long timestamp, byte[] watermarkBytes) {
        this.type = type;
        this.entry = entry;
        this.oldEntry = oldEntry;
        this.watermark = watermark;
        this.timestamp = timestamp;
        this.watermarkBytes = watermarkBytes;
    }

    /** An event of a batch of the continuous query: it resumes after this row, as the batch's bounds stand when it is made. */
    public TableRowEventImpl(@Nullable T entry, @Nullable T oldEntry, TableRowEventBatchImpl<T> batch, int rowIdx, long timestamp,
            TableRowEventType type) {
        this(type, entry, oldEntry, batch.watermark(), timestamp, null);
    }

    @Override public TableRowEventType type() {
        return type;
    }

    @Override public @Nullable T entry() {
        return entry;
    }

    @Override public @Nullable T oldEntry() {
        return oldEntry;
    }

    @Override public ContinuousQueryWatermark watermark() {
        return watermark;
    }

    /** Hybrid timestamp of the change. */
    public long timestamp() {
        return timestamp;
    }

    public byte[] watermarkBytes() {
        return watermarkBytes != null ? watermarkBytes : ((ContinuousQueryEventWatermark) watermark).toBytes();
    }
}
