// Stand-in for the host platform's distinct-count sketch of a column group (here: the set of the rows' value hashes).
package org.apache.ignite.internal.sql.engine.statistic.collector;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import org.apache.ignite.internal.lang.InternalTuple;
import org.apache.ignite.internal.util.HashCalculator;

public class DistinctAccumulator implements StatisticAccumulator {
    private final StatisticsUtils.HashExtractor[] extractors;

    private final LongOpenHashSet hashes = new LongOpenHashSet();

    private DistinctAccumulator(StatisticsUtils.HashExtractor[] extractors) {
        this.extractors = extractors;
    }

    public static DistinctAccumulator create(StatisticsUtils.HashExtractor[] extractors) {
        return new DistinctAccumulator(extractors);
    }

    @Override
    public Type type() {
        return Type.DISTINCT;
    }

    @Override
    public void accumulate(InternalTuple row) {
        HashCalculator calculator = new HashCalculator();
        for (StatisticsUtils.HashExtractor extractor : extractors) {
            extractor.extract(calculator, row);
        }
        hashes.add(calculator.hash());
    }

    /** The estimated number of distinct values. */
    public long result() {
        return hashes.size();
    }
}
