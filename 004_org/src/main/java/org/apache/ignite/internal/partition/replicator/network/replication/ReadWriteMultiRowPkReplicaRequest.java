/*
 * Declares a read-write replica request, keyed by primary keys over several rows, sent with
 * transferable id 20 and carrying a skipDelayedAck flag.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.annotations.Transferable;
import org.apache.ignite.internal.replicator.message.TableAware;

/**
 * Multi row replica request for the read-write transaction.
 */
@Transferable(20)
public interface ReadWriteMultiRowPkReplicaRequest extends MultipleRowPkReplicaRequest, ReadWriteReplicaRequest, TableAware {
    boolean skipDelayedAck();
}
