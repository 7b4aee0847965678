// Stand-in for the host platform's secondary storage engine: one in-memory secondary storage per table partition, and the
// access of raft snapshots and rebalance to it.
package org.apache.ignite.internal.storage.secondary;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.ignite.internal.table.distributed.storage.SecondaryStoragePartitionAccess;

public class SecondaryStorageEngine {
    private final Map<List<Integer>, SecondaryStorage> storages = new ConcurrentHashMap<>();

    public SecondaryStorage storage(int tableId, int partitionId) {
        return storages.computeIfAbsent(List.of(tableId, partitionId), k -> new SecondaryStorage());
    }

    public SecondaryStoragePartitionAccess partitionAccess(int tableId, int partitionId) {
        return new SecondaryStoragePartitionAccess(() -> partitionId, tableId, storage(tableId, partitionId));
    }
}
