// Stand-in for the host platform's stored row of the statistics of one column group (a key alone when read by).
package org.apache.ignite.internal.sql.engine.statistic;

import java.time.Instant;
import org.jetbrains.annotations.Nullable;

public record SqlStatisticsRecord(int statisticsId, int tableId, int groupId, long totalCount, @Nullable Long distinctCount,
        @Nullable Long nullCount, @Nullable Instant collectedAt) {
    public static SqlStatisticsRecord key(int statisticsId, int tableId, int groupId) {
        return new SqlStatisticsRecord(statisticsId, tableId, groupId, 0, null, null, null);
    }

    SqlStatisticsRecord keyOnly() {
        return key(statisticsId, tableId, groupId);
    }
}
