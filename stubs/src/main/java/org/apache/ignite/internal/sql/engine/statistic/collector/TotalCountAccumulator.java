// Stand-in for the host platform's accumulator of the row count.
package org.apache.ignite.internal.sql.engine.statistic.collector;

import org.apache.ignite.internal.lang.InternalTuple;

public class TotalCountAccumulator implements StatisticAccumulator {
    private long count;

    @Override
    public Type type() {
        return Type.TOTAL_COUNT;
    }

    @Override
    public void accumulate(InternalTuple row) {
        count++;
    }

    public long result() {
        return count;
    }
}
