// Stand-in for the host platform's cached statistic of a column group ({@code -1} for an unknown count).
package org.apache.ignite.internal.sql.engine.statistic;

import java.time.Instant;

public record ColumnGroupStatistic(long totalCount, long distinctCount, long nullCount, Instant collectedAt) {
}
