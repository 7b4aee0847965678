// Stand-in for the host platform's access of a raft snapshot to the transaction state of a partition.
package org.apache.ignite.internal.partition.replicator.raft.snapshot;

import java.util.UUID;
import org.apache.ignite.internal.lang.IgniteBiTuple;
import org.apache.ignite.internal.tx.TxMeta;
import org.apache.ignite.internal.util.Cursor;

public interface PartitionTxStateAccess {
    void addTxMeta(UUID txId, TxMeta txMeta);

    Cursor<IgniteBiTuple<UUID, TxMeta>> getAllTxMeta();
}
