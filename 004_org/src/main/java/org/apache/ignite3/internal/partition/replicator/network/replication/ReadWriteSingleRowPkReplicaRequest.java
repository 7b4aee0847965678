package org.apache.ignite3.internal.partition.replicator.network.replication;

import org.apache.ignite3.internal.network.annotations.Transferable;
import org.apache.ignite3.internal.replicator.message.TableAware;

/**
 * Read-write request on a single row identified by its primary key.
 */
@Transferable(19)
public interface ReadWriteSingleRowPkReplicaRequest extends SingleRowPkReplicaRequest, ReadWriteReplicaRequest, TableAware {
}
