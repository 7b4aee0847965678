// Stand-in for the host platform's page of a partition's row changes, answering a continuous-query request by its id.
package org.apache.ignite.internal.continuousquery;

import java.util.List;
import org.jetbrains.annotations.Nullable;

public class ContinuousQueryScanResult<RowT> {
    private final long requestId;

    private final List<? extends RowUpdateInfo<RowT>> rows;

    private final long safeTime;

    private final ContinuousQueryScanResultStatus status;

    private final @Nullable Throwable error;

    public ContinuousQueryScanResult(long requestId, List<? extends RowUpdateInfo<RowT>> rows, long safeTime,
            ContinuousQueryScanResultStatus status, @Nullable Throwable error) {
        this.requestId = requestId;
        this.rows = rows;
        this.safeTime = safeTime;
        this.status = status;
        this.error = error;
    }

    public long requestId() {
        return requestId;
    }

    /** Changes in log order. */
    public List<? extends RowUpdateInfo<RowT>> rows() {
        return rows;
    }

    /** No change at or before this timestamp is still to come. */
    public long safeTime() {
        return safeTime;
    }

    public ContinuousQueryScanResultStatus status() {
        return status;
    }

    /** The failure of the scan, or {@code null}. */
    public @Nullable Throwable error() {
        return error;
    }
}
