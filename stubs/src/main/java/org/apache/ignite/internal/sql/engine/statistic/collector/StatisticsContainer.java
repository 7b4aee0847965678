// Stand-in for the host platform's result of one statistics collection over a table.
package org.apache.ignite.internal.sql.engine.statistic.collector;

import java.util.List;

public class StatisticsContainer {
    private final long totalCount;

    private final List<ColumnGroupStatistics> groups;

    public StatisticsContainer(long totalCount, List<ColumnGroupStatistics> groups) {
        this.totalCount = totalCount;
        this.groups = groups;
    }

    public long totalCount() {
        return totalCount;
    }

    public List<ColumnGroupStatistics> groups() {
        return groups;
    }
}
