// Stand-in for the host platform's table storage (its partitions).
package org.apache.ignite.internal.storage.engine;

import org.apache.ignite.internal.storage.MvPartitionStorage;
import org.jetbrains.annotations.Nullable;

public interface MvTableStorage {
    @Nullable MvPartitionStorage getMvPartition(int partitionId);

    StorageTableDescriptor getTableDescriptor();
}
