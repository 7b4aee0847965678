/*
 * Holds one row change as its type plus the new and old key/value tuple pairs. The snapshot
 * creates these as CREATED events with no old entry. Nothing here tracks a resume position; that
 * lives on the enclosing WatermarkedBatch.
 */
package org.renvano.internal.cdc.source.mariadb;

import java.util.Map;

import org.apache.ignite.table.ContinuousQueryWatermark;
import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.TableRowEventType;
import org.apache.ignite.table.Tuple;
import org.jetbrains.annotations.Nullable;

/** One MariaDB row mutation. */
final class MariaDbTableRowEvent implements TableRowEvent<Map.Entry<Tuple, Tuple>> {
    private final TableRowEventType type;

    private final @Nullable Map.Entry<Tuple, Tuple> entry;

    private final @Nullable Map.Entry<Tuple, Tuple> oldEntry;

    MariaDbTableRowEvent(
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
     * Always throws, so callers have to read the position from the WatermarkedBatch rather than
     * from the event.
     */
    public ContinuousQueryWatermark watermark() {
        throw new UnsupportedOperationException("MariaDB resume position is carried by WatermarkedBatch.");
    }
}
