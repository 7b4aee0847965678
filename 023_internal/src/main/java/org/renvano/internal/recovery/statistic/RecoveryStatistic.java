/*
 * Collects recovery statistics at three levels: one overall timer, a timer per table, and for each
 * partition both a timer and a row counter. Callers fetch the per-table collector or the
 * per-partition accumulator and report into it. The read methods sum the partition row counters,
 * so table and overall row totals are computed on each call instead of being stored.
 */
package org.renvano.internal.recovery.statistic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.LongAdder;

import org.renvano.internal.recovery.statistic.accumulator.RowsStatisticAccumulator;
import org.renvano.internal.recovery.statistic.accumulator.TimeStatisticCollector;

/** Rows and time of a recovery: in total, per table and per partition. */
public class RecoveryStatistic {
    private final TimedRecovery total = new TimedRecovery();
    private final Map<Integer, TimedRecovery> tables = new ConcurrentHashMap<>();
    /**
     * Maps table id to partition id to statistic; ConcurrentHashMap.computeIfAbsent makes
     * concurrent callers share one entry per key.
     */
    private final Map<Integer, Map<Integer, PartitionStatistic>> partitions = new ConcurrentHashMap<>();

    public void recoveryStarted() {
        total.recoveryStarted();
    }

    public void recoveryFinished() {
        total.recoveryFinished();
    }

    /** Rows recovered in all tables. */
    public long recoveredRows() {
        // Sums only tables that have partitions. For example, partitions (1,0)=5, (1,1)=3 and
        // (2,0)=4 give 8 for table 1 and 12 overall.
        return partitions.keySet().stream().mapToLong(this::recoveredRowsForTable).sum();
    }

    /** Recovery time in ms, or -1 if not finished. */
    public long recoveryTime() {
        return total.time();
    }

    public RowsStatisticAccumulator rowsStatisticAccumulator(int tableId, int partitionId) {
        return partitions.computeIfAbsent(tableId, id -> new ConcurrentHashMap<>())
                .computeIfAbsent(partitionId, id -> new PartitionStatistic());
    }

    public TimeStatisticCollector timeStatisticCollector(int tableId) {
        return tables.computeIfAbsent(tableId, id -> new TimedRecovery());
    }

    public long recoveredRowsForTable(int tableId) {
        return partitions.getOrDefault(tableId, Map.of()).values().stream().mapToLong(p -> p.rows.sum()).sum();
    }

    public long recoveryTimeForTable(int tableId) {
        TimedRecovery table = tables.get(tableId);
        // A table that was never given a collector reports -1.
        return table == null ? -1 : table.time();
    }

    public long recoveredRowsForPartition(int tableId, int partitionId) {
        PartitionStatistic partition = partitions.getOrDefault(tableId, Map.of()).get(partitionId);
        // An unknown partition counts as 0 rows, while its time is -1.
        return partition == null ? 0 : partition.rows.sum();
    }

    public long recoveryTimeForPartition(int tableId, int partitionId) {
        PartitionStatistic partition = partitions.getOrDefault(tableId, Map.of()).get(partitionId);
        return partition == null ? -1 : partition.time();
    }

    private static class PartitionStatistic extends TimedRecovery implements RowsStatisticAccumulator {
        /**
         * LongAdder lets many threads add rows without contention; sum() may miss adds that are
         * still in progress.
         */
        private final LongAdder rows = new LongAdder();

        @Override
        public void addRows(int rows) {
            this.rows.add(rows);
        }
    }
}
