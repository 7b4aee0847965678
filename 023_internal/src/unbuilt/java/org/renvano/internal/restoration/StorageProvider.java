package org.renvano.internal.restoration;

import java.util.Collection;

import org.apache.ignite.internal.storage.MvPartitionStorage;
import org.apache.ignite.internal.table.distributed.TableSchemaAwareIndexStorage;

/**
 * Provides access to storages to perform recovery on.
 */
public interface StorageProvider {
    /**
     * Returns partition storage for a given partition id.
     *
     * @param partitionId Partition id to get storage for.
     * @return Partition storage.
     */
    MvPartitionStorage partitionStorage(int partitionId);

    /**
     * Returns index storages for a given partition id.
     *
     * @param partitionId Partition id to get storage for.
     * @return Index storages.
     */
    Collection<TableSchemaAwareIndexStorage> indexStorages(int partitionId);
}
