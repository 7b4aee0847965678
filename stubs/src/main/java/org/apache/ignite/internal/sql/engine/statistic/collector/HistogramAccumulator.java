// Stand-in for the host platform's histogram sketch of a column (here: the count of each value in its long encoding).
package org.apache.ignite.internal.sql.engine.statistic.collector;

import java.util.NavigableMap;
import java.util.TreeMap;
import org.apache.ignite.internal.lang.InternalTuple;
import org.apache.ignite.internal.schema.Column;
import org.jetbrains.annotations.Nullable;

public class HistogramAccumulator implements StatisticAccumulator {
    private final StatisticsUtils.LongExtractor extractor;

    private final int columnIndex;

    private final NavigableMap<Long, Long> counts = new TreeMap<>();

    private HistogramAccumulator(StatisticsUtils.LongExtractor extractor, int columnIndex) {
        this.extractor = extractor;
        this.columnIndex = columnIndex;
    }

    /** A histogram of the column, {@code null} if its type has no long encoding. */
    public static @Nullable HistogramAccumulator create(Column column, int columnIndex) {
        StatisticsUtils.LongExtractor extractor = StatisticsUtils.createLongExtractor(column.type(), columnIndex);
        return extractor == null ? null : new HistogramAccumulator(extractor, columnIndex);
    }

    @Override
    public Type type() {
        return Type.HISTOGRAM;
    }

    @Override
    public void accumulate(InternalTuple row) {
        if (!row.hasNullValue(columnIndex)) {
            counts.merge(extractor.extract(row), 1L, Long::sum);
        }
    }

    public NavigableMap<Long, Long> result() {
        return counts;
    }
}
