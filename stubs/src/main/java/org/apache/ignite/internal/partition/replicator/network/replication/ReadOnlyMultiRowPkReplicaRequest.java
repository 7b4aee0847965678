// Stand-in for the host platform's read-only replica request on several primary keys (built by its deserializer only).
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.NetworkMessage;

public interface ReadOnlyMultiRowPkReplicaRequest extends NetworkMessage {
}
