// Stand-in for the host platform's replica request that only the primary replica serves.
package org.apache.ignite.internal.replicator.message;

import org.apache.ignite.internal.network.NetworkMessage;

public interface PrimaryReplicaRequest extends NetworkMessage {
    ReplicationGroupIdMessage groupId();

    Long enlistmentConsistencyToken();
}
