// Stand-in for the host platform's partition distribution of a table.
package org.apache.ignite.table.partition;

import org.apache.ignite.table.Tuple;

public interface PartitionDistribution {
    /** The partition the key belongs to. */
    Partition partition(Tuple key);
}
