// Stand-in for the host platform's id of a table partition as a replication group.
package org.apache.ignite.internal.replicator;

import java.util.Objects;

public class TablePartitionId implements ReplicationGroupId {
    private final int tableId;

    private final int partitionId;

    public TablePartitionId(int tableId, int partitionId) {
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
        return o instanceof TablePartitionId && ((TablePartitionId) o).tableId == tableId && ((TablePartitionId) o).partitionId == partitionId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(tableId, partitionId);
    }

    @Override
    public String toString() {
        return tableId + "_part_" + partitionId;
    }
}
