package org.renvano.internal.recovery;

import java.util.Collection;

import org.apache.ignite.internal.storage.MvPartitionStorage;
import org.apache.ignite.internal.table.distributed.TableSchemaAwareIndexStorage;

/** Storages provider. */
public interface StorageProvider {

    /** Gets partition storage wrapper. */
    MvPartitionStorage partitionStorage(int partitionId);

    /** Gets index storages from partition wrapper. */
    Collection<TableSchemaAwareIndexStorage> indexStorages(int partitionId);
}
