package org.renvano.internal.restoration;

import org.apache.ignite.internal.storage.BinaryRowAndRowId;
import org.apache.ignite.internal.table.distributed.PartitionSet;
import org.apache.ignite.internal.util.Cursor;

/**
 * Provides access to table data to perform recovery from.
 */
public interface TableDataProvider {
    /**
     * Returns table partitions.
     *
     * @return Partitions set.
     */
    PartitionSet partitions();

    /**
     * Returns partition data.
     *
     * @param partition Partition number to get data from.
     * @return Partition data.
     */
    Cursor<BinaryRowAndRowId> partitionData(int partition);
}
