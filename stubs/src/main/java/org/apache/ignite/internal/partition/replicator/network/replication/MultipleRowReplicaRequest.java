// Stand-in for the host platform's replica request on several rows.
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.nio.ByteBuffer;
import java.util.List;
import org.apache.ignite.internal.network.NetworkMessage;

public interface MultipleRowReplicaRequest extends NetworkMessage {
    int schemaVersion();

    List<ByteBuffer> binaryTuples();

    RequestType requestType();
}
