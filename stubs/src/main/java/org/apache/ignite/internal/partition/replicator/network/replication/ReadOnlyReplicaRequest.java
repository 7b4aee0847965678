// Stand-in for the host platform's read-only replica request.
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;

public interface ReadOnlyReplicaRequest extends NetworkMessage {
    ReplicationGroupIdMessage groupId();

    HybridTimestamp readTimestamp();

    boolean usePrimary();
}
