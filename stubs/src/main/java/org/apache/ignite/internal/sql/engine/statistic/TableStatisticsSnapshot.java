// Stand-in for the host platform's cached statistics of a table, by the column set of each group.
package org.apache.ignite.internal.sql.engine.statistic;

import it.unimi.dsi.fastutil.ints.IntSet;
import java.util.Map;

public record TableStatisticsSnapshot(Map<IntSet, ColumnGroupStatistic> groups) {
}
