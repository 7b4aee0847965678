package org.apache.ignite.internal.partition.replicator.network.replication;

import java.util.BitSet;
import java.util.List;

import org.apache.ignite.internal.network.annotations.Transferable;
import org.apache.ignite.internal.replicator.message.TableAware;
import org.jetbrains.annotations.Nullable;

/**
 * Request for writing multiple rows with DCR conflict metadata.
 */
@Transferable(32764)
public interface DcrWriteMultiRowReplicaRequest extends MultipleRowReplicaRequest, ReadWriteReplicaRequest, TableAware {
    /**
     * Whether the delayed acknowledgement may be skipped for this request.
     */
    boolean skipDelayedAck();

    /**
     * Rows marked as deleted, if any.
     */
    @Nullable BitSet deleted();

    /**
     * The last commit timestamps (represented as {@link Long}) of rows that will be modified by this command.
     */
    List<Long> lastCommitTimestamps();
}
