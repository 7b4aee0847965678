// Stand-in for the host platform's request of one page of a partition's row changes for a continuous query.
package org.apache.ignite.internal.continuousquery;

import java.util.UUID;
import org.jetbrains.annotations.Nullable;

public class ContinuousQueryRequest {
    private final long lowerBoundTimestamp;

    private final UUID lowerBoundRowId;

    private final int pageSize;

    /**
     * The stand-in's table has one partition; event types, column names, remote filter and long polling are not served: the
     * options ask for all events and columns, without filter or waiting.
     */
    public ContinuousQueryRequest(int partId, long lowerBoundTimestamp, UUID lowerBoundRowId, int pageSize, byte eventTypes,
            String @Nullable [] columnNames, boolean skipOldEntries, long longPollingWaitTimeMs, @Nullable String remoteFilterSql,
            Object @Nullable [] remoteFilterArgs) {
        this.lowerBoundTimestamp = lowerBoundTimestamp;
        this.lowerBoundRowId = lowerBoundRowId;
        this.pageSize = pageSize;
    }

    /** Changes after this timestamp, or at it with a greater row id, are returned. */
    public long lowerBoundTimestamp() {
        return lowerBoundTimestamp;
    }

    public UUID lowerBoundRowId() {
        return lowerBoundRowId;
    }

    public int pageSize() {
        return pageSize;
    }
}
