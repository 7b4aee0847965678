package org.renvano.internal.recovery;

import org.apache.ignite.internal.schema.BinaryRowUpgrader;
import org.apache.ignite.internal.table.distributed.PartitionSet;
import org.jetbrains.annotations.Nullable;

/**
 * Contains required information about table, which must be recovered.
 */
public class TableInfo {
    /**
     * Supplies rows per partition; shared by every partition recovery of this table.
     */
    private final TableDataProvider dataProvider;
    /**
     * When null, rows are taken as provided and no schema upgrade is applied.
     */
    @Nullable
    private final BinaryRowUpgrader binaryRowUpgrader;
    /**
     * Each partition in this set gets its own recovery; the set may be empty.
     */
    private final PartitionSet partitions;
    private final int tableId;
    /**
     * Kept alongside the table ID; this class never reads it itself.
     */
    private final int zoneId;

    /**
     * Constructor.
     *
     * @param dataProvider Provider for raw table data.
     * @param binaryRowUpgrader Optional upgrader for BinaryRow.
     * @param partitions Set of partitions.
     * @param tableId Table ID.
     * @param zoneId Zone ID.
     */
    public TableInfo(
            TableDataProvider dataProvider,
            @Nullable BinaryRowUpgrader binaryRowUpgrader,
            PartitionSet partitions,
            int tableId,
            int zoneId
    ) {
        this.dataProvider = dataProvider;
        this.binaryRowUpgrader = binaryRowUpgrader;
        this.partitions = partitions;
        this.tableId = tableId;
        this.zoneId = zoneId;
    }

    public TableDataProvider dataProvider() {
        return dataProvider;
    }

    @Nullable
    public BinaryRowUpgrader binaryRowUpgrader() {
        return binaryRowUpgrader;
    }

    public PartitionSet partitions() {
        return partitions;
    }

    public int tableId() {
        return tableId;
    }

    public int zoneId() {
        return zoneId;
    }
}
