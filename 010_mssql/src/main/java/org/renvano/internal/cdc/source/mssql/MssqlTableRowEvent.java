/*
 * Holds one SQL Server row change as an event type plus a new and an old key/value tuple entry.
 * The constructor stores the three values as given, and the accessors return them unchanged. No
 * resume position is kept per event: watermark() throws on every call.
 */
package org.renvano.internal.cdc.source.mssql;

import java.util.Map;

import org.apache.ignite.table.ContinuousQueryWatermark;
import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.TableRowEventType;
import org.apache.ignite.table.Tuple;
import org.jetbrains.annotations.Nullable;

/** One SQL Server row change. */
final class MssqlTableRowEvent implements TableRowEvent<Map.Entry<Tuple, Tuple>> {
    private final TableRowEventType type;

    /**
     * Key and value of the row after the change; may be null, since the constructor accepts null.
     */
    private final @Nullable Map.Entry<Tuple, Tuple> entry;

    private final @Nullable Map.Entry<Tuple, Tuple> oldEntry;

    /**
     * Snapshot rows and inserts are built as CREATED, deletes as REMOVED with the row in oldEntry.
     */
    MssqlTableRowEvent(
            TableRowEventType type,
            @Nullable Map.Entry<Tuple, Tuple> entry,
            @Nullable Map.Entry<Tuple, Tuple> oldEntry
    ) {
        this.type = type;
        this.entry = entry;
        this.oldEntry = oldEntry;
    }

    public TableRowEventType type() {
        return type;
    }

    @Override
    public @Nullable Map.Entry<Tuple, Tuple> entry() {
        return entry;
    }

    @Override
    public @Nullable Map.Entry<Tuple, Tuple> oldEntry() {
        return oldEntry;
    }

    /**
     * Callers must not ask an event for its position, since this call always fails.
     */
    public ContinuousQueryWatermark watermark() {
        throw new UnsupportedOperationException("SQL Server resume position is carried by WatermarkedBatch.");
    }
}
