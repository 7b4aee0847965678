// Stand-in for the host platform's response of a replica, carrying the result of a request.
package org.apache.ignite.internal.replicator.message;

import org.apache.ignite.internal.network.NetworkMessage;

public interface ReplicaResponse extends NetworkMessage {
    Object result();

    @Override
    default short groupType() {
        return ReplicaMessageGroup.GROUP_TYPE;
    }
}
