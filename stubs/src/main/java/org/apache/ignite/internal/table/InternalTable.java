// Stand-in for the host platform's internal (partitioned) table.
package org.apache.ignite.internal.table;

import java.util.UUID;
import java.util.concurrent.Flow;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.InternalClusterNode;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.storage.BinaryRowAndRowId;
import org.apache.ignite.internal.storage.engine.MvTableStorage;
import org.apache.ignite.internal.tx.InternalTransaction;

public interface InternalTable {
    MvTableStorage storage();

    /** Read-only scan of a partition at the given timestamp. */
    Flow.Publisher<BinaryRow> scan(int partitionId, InternalTransaction tx, HybridTimestamp readTimestamp, InternalClusterNode recipientNode);

    /** Scan of a partition's rows with their row ids that changed between the two timestamps (all rows when {@code from} is the minimum). */
    Flow.Publisher<BinaryRowAndRowId> scanInterval(int partitionId, UUID txId, HybridTimestamp from, HybridTimestamp to,
            InternalClusterNode recipientNode, UUID coordinatorId);
}
