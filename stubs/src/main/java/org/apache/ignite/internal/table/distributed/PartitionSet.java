// Stand-in for the host platform's set of partition numbers.
package org.apache.ignite.internal.table.distributed;

import java.util.stream.IntStream;

public interface PartitionSet {
    void set(int partitionId);

    IntStream stream();

    default int size() {
        return (int) stream().count();
    }
}
