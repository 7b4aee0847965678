// Stand-in for the host platform's network message ReadOnlySingleRowPkReplicaRequest (the getters of its generated ReadOnlySingleRowPkReplicaRequestImpl).
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.nio.ByteBuffer;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;

public interface ReadOnlySingleRowPkReplicaRequest extends NetworkMessage {
    ReplicationGroupIdMessage groupId();

    ByteBuffer primaryKey();

    HybridTimestamp readTimestamp();

    RequestType requestType();

    int schemaVersion();

    int tableId();

    boolean usePrimary();
}
