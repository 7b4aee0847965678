// Stand-in for the host platform's request of one page of a partition's row changes for a continuous query.
package org.apache.ignite.internal.continuousquery;

import java.util.UUID;
import org.jetbrains.annotations.Nullable;

public class ContinuousQueryRequest {
    private final int partId;

    private final long lowerBoundTimestamp;

    private final UUID lowerBoundRowId;

    private final int pageSize;

    /** Column names, remote filter and long polling are not served by the stand-in's scan; the options give none. */
    public ContinuousQueryRequest(int partId, long lowerBoundTimestamp, UUID lowerBoundRowId, int pageSize, byte eventTypes,
            String @Nullable [] columnNames, boolean skipOldEntries, long longPollingWaitTimeMs, @Nullable String remoteFilterSql,
            Object @Nullable [] remoteFilterArgs) {
        this.partId = partId;
        this.lowerBoundTimestamp = lowerBoundTimestamp;
        this.lowerBoundRowId = lowerBoundRowId;
        this.pageSize = pageSize;
    }

    public int partId() {
        return partId;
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
