// Stand-in for the host platform's accumulator of the nulls of a column.
package org.apache.ignite.internal.sql.engine.statistic.collector;

import org.apache.ignite.internal.lang.InternalTuple;

public class NullCountAccumulator implements StatisticAccumulator {
    private final int columnIndex;

    private long count;

    public NullCountAccumulator(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    @Override
    public Type type() {
        return Type.NULL_COUNT;
    }

    @Override
    public void accumulate(InternalTuple row) {
        if (row.hasNullValue(columnIndex)) {
            count++;
        }
    }

    public long result() {
        return count;
    }
}
