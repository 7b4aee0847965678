// Stand-in for the host platform's replica request on one row.
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.nio.ByteBuffer;
import org.apache.ignite.internal.network.NetworkMessage;

public interface SingleRowReplicaRequest extends NetworkMessage {
    int schemaVersion();

    ByteBuffer binaryTuple();

    RequestType requestType();
}
