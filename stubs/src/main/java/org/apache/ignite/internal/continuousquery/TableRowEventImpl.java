// Stand-in for the host platform's table row event with its commit timestamp and resume position.
package org.apache.ignite.internal.continuousquery;

import java.util.Map;

import org.apache.ignite.table.ContinuousQueryWatermark;
import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.TableRowEventType;
import org.jetbrains.annotations.Nullable;

public class TableRowEventImpl<K, V> implements TableRowEvent<Map.Entry<K, V>> {
    private final TableRowEventType type;

    private final Map.@Nullable Entry<K, V> entry;

    private final Map.@Nullable Entry<K, V> oldEntry;

    private final ContinuousQueryWatermark watermark;

    private final long timestamp;

    private final byte[] watermarkBytes;

    public TableRowEventImpl(TableRowEventType type, Map.@Nullable Entry<K, V> entry, Map.@Nullable Entry<K, V> oldEntry,
            ContinuousQueryWatermark watermark, long timestamp, byte[] watermarkBytes) {
        this.type = type;
        this.entry = entry;
        this.oldEntry = oldEntry;
        this.watermark = watermark;
        this.timestamp = timestamp;
        this.watermarkBytes = watermarkBytes;
    }

    @Override public TableRowEventType type() {
        return type;
    }

    @Override public Map.@Nullable Entry<K, V> entry() {
        return entry;
    }

    @Override public Map.@Nullable Entry<K, V> oldEntry() {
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
        return watermarkBytes;
    }
}
