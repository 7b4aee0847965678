// Stand-in for the host platform's key of a table partition.
package org.apache.ignite.internal.table.distributed.raft.snapshot;

import java.util.Objects;

public class PartitionKey {
    private final int tableId;

    private final int partitionId;

    public PartitionKey(int tableId, int partitionId) {
        this.tableId = tableId;
        this.partitionId = partitionId;
    }

    public int tableId() {
        return tableId;
    }

    public int partitionId() {
        return partitionId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PartitionKey && ((PartitionKey) o).tableId == tableId && ((PartitionKey) o).partitionId == partitionId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(tableId, partitionId);
    }

    @Override
    public String toString() {
        return "PartitionKey [tableId=" + tableId + ", partitionId=" + partitionId + ']';
    }
}
