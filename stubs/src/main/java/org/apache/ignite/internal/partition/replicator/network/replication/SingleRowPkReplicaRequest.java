// Stand-in for the host platform's replica request on one primary key.
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.nio.ByteBuffer;
import org.apache.ignite.internal.network.NetworkMessage;

public interface SingleRowPkReplicaRequest extends NetworkMessage {
    int schemaVersion();

    ByteBuffer primaryKey();

    RequestType requestType();
}
