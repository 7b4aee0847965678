// Stand-in for the host platform's message that carries a replication group id.
package org.apache.ignite.internal.replicator.message;

import org.apache.ignite.internal.network.NetworkMessage;

public interface ReplicationGroupIdMessage extends NetworkMessage {
}
