// Stand-in for the host platform's store of collected statistics (a system table there): in memory, each row kept by the time it was written.
package org.apache.ignite.internal.sql.engine.statistic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import org.apache.ignite.internal.hlc.HybridTimestamp;

public class SqlStatisticsStore {
    private final Map<SqlStatisticsRecord, NavigableMap<HybridTimestamp, SqlStatisticsRecord>> rows = new ConcurrentHashMap<>();

    public CompletableFuture<Void> write(List<SqlStatisticsRecord> records, HybridTimestamp timestamp) {
        for (SqlStatisticsRecord record : records) {
            rows.computeIfAbsent(record.keyOnly(), k -> new ConcurrentSkipListMap<>()).put(timestamp, record);
        }
        return CompletableFuture.completedFuture(null);
    }

    /** The rows of the keys as of the read time, a {@code null} for a key without one. */
    public CompletableFuture<List<SqlStatisticsRecord>> read(List<SqlStatisticsRecord> keys, HybridTimestamp readTime) {
        List<SqlStatisticsRecord> result = new ArrayList<>();
        for (SqlStatisticsRecord key : keys) {
            NavigableMap<HybridTimestamp, SqlStatisticsRecord> versions = rows.get(key.keyOnly());
            Map.Entry<HybridTimestamp, SqlStatisticsRecord> row = versions == null ? null : versions.floorEntry(readTime);
            result.add(row == null ? null : row.getValue());
        }
        return CompletableFuture.completedFuture(result);
    }
}
