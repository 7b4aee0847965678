// Stand-in for the host platform's id of a table partition.
package org.apache.ignite.internal.replicator;

public class TablePartitionId implements PartitionGroupId {
    private final int tableId;
    private final int partId;

    public TablePartitionId(int tableId, int partId) {
        this.tableId = tableId;
        this.partId = partId;
    }

    public int tableId() {
        return tableId;
    }

    @Override
    public int objectId() {
        return tableId;
    }

    @Override
    public int partitionId() {
        return partId;
    }

    @Override
    public String toString() {
        return tableId + "_part_" + partId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TablePartitionId && ((TablePartitionId) o).tableId == tableId && ((TablePartitionId) o).partId == partId;
    }

    @Override
    public int hashCode() {
        return 31 * tableId + partId;
    }
}
