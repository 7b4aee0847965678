// Stand-in for the host platform's accumulator of one statistic over the rows of a table.
package org.apache.ignite.internal.sql.engine.statistic.collector;

import org.apache.ignite.internal.lang.InternalTuple;

public interface StatisticAccumulator {
    /** Kinds of statistics. */
    enum Type {
        TOTAL_COUNT, DISTINCT, NULL_COUNT, HISTOGRAM
    }

    Type type();

    void accumulate(InternalTuple row);
}
