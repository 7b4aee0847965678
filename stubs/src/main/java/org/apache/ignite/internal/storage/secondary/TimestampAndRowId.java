// Stand-in for the host platform's position in the committed data: a commit timestamp and a row id.
package org.apache.ignite.internal.storage.secondary;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.storage.RowId;
import org.jetbrains.annotations.Nullable;

public class TimestampAndRowId {
    private final HybridTimestamp timestamp;

    private final @Nullable RowId rowId;

    public TimestampAndRowId(HybridTimestamp timestamp, @Nullable RowId rowId) {
        this.timestamp = timestamp;
        this.rowId = rowId;
    }

    public HybridTimestamp timestamp() {
        return timestamp;
    }

    public @Nullable RowId rowId() {
        return rowId;
    }
}
