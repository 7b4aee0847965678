package org.apache.ignite.internal.partition.replicator.network.replication;

import java.util.BitSet;

import org.apache.ignite.internal.network.annotations.Transferable;
import org.apache.ignite.internal.replicator.message.TableAware;
import org.jetbrains.annotations.Nullable;

/**
 * Message type 1 within its group; changing it breaks decoding by peers.
 */
@Transferable(1)
public interface ReadWriteMultiRowReplicaRequest extends MultipleRowReplicaRequest, ReadWriteReplicaRequest, TableAware {
    /**
     * Skip delay to send of delayed ack.
     */
    boolean skipDelayedAck();

    /**
     * Which rows are deleted.
     */
    @Nullable BitSet deleted();
}
