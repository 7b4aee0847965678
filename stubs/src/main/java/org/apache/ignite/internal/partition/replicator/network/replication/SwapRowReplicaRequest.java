// Stand-in for the host platform's replica request that swaps an old row for a new one.
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.nio.ByteBuffer;
import org.apache.ignite.internal.network.NetworkMessage;

public interface SwapRowReplicaRequest extends NetworkMessage {
    int schemaVersion();

    ByteBuffer oldBinaryTuple();

    ByteBuffer newBinaryTuple();

    RequestType requestType();
}
