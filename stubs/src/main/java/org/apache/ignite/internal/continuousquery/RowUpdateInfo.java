// Stand-in for the host platform's row change of the update log.
package org.apache.ignite.internal.continuousquery;

import java.util.UUID;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.table.TableRowEventType;
import org.jetbrains.annotations.Nullable;

public interface RowUpdateInfo<RowT> {
    RowT row();

    /** The row before the change, where known. */
    @Nullable RowT oldRow();

    /** Commit timestamp of the change. */
    HybridTimestamp timestamp();

    /** Id of the change within its timestamp (the log's position). */
    UUID rowUuid();

    TableRowEventType eventType();
}
