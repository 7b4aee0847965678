package org.renvano.internal.recovery.statistic.accumulator;

/** Collects the time and the number of recovered rows of a partition. */
public interface RowsStatisticAccumulator extends TimeStatisticCollector {
    /** Adds recovered rows. */
    void addRows(int rows);
}
