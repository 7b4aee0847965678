package org.renvano.internal.recovery;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Flow;

import org.apache.ignite.internal.storage.BinaryRowAndRowId;

/**
 * Interface for provide raw table data for recovering.
 */
public interface TableDataProvider {
    /**
     * Returns a publisher of the partition rows asynchronously.
     *
     * @param partition partition.
     * @param partitionWorkersExecutor provided executor.
     * @return publisher of the partition rows.
     */
    Flow.Publisher<BinaryRowAndRowId> partitionDataAsync(int partition, ExecutorService partitionWorkersExecutor);

}
