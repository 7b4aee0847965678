// Stand-in for the host platform's metric source of the expired-rows cleaner: deleted rows per table partition.
package org.apache.ignite.internal.table.distributed.expiration.metrics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.LongAdder;
import java.util.function.Supplier;
import org.apache.ignite.internal.metrics.MetricSet;
import org.apache.ignite.internal.metrics.MetricSource;
import org.apache.ignite.internal.table.distributed.raft.snapshot.PartitionKey;
import org.jetbrains.annotations.Nullable;

public class ExpirationMetricSource implements MetricSource {
    private final Map<PartitionKey, LongAdder> deleted = new ConcurrentHashMap<>();

    private final Map<PartitionKey, String> tableNames = new ConcurrentHashMap<>();

    private volatile boolean enabled;

    @Override
    public String name() {
        return "expiration";
    }

    public void addDeletedExpiredRowsCnt(String tableName, PartitionKey partitionKey, long cnt) {
        tableNames.put(partitionKey, tableName);
        deleted.computeIfAbsent(partitionKey, k -> new LongAdder()).add(cnt);
    }

    public void remove(PartitionKey partitionKey) {
        deleted.remove(partitionKey);
        tableNames.remove(partitionKey);
    }

    @Override
    public synchronized @Nullable MetricSet enable() {
        if (enabled) {
            return null;
        }

        enabled = true;

        return new MetricSet(name(), Map.<String, Supplier<?>>of("DeletedExpiredRows",
                () -> deleted.values().stream().mapToLong(LongAdder::sum).sum()));
    }

    @Override
    public void disable() {
        enabled = false;
    }

    @Override
    public boolean enabled() {
        return enabled;
    }
}
