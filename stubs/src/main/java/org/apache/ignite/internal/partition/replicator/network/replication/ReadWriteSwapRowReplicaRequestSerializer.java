// Stand-in for the host platform's generated serializer of ReadWriteSwapRowReplicaRequest: the one-node messaging delivers it locally, so it is never written.
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

class ReadWriteSwapRowReplicaRequestSerializer implements MessageSerializer<ReadWriteSwapRowReplicaRequest> {
    public static final ReadWriteSwapRowReplicaRequestSerializer INSTANCE = new ReadWriteSwapRowReplicaRequestSerializer();

    private ReadWriteSwapRowReplicaRequestSerializer() {
    }

    @Override
    public boolean writeMessage(ReadWriteSwapRowReplicaRequest message, MessageWriter writer) {
        throw new UnsupportedOperationException("ReadWriteSwapRowReplicaRequest is delivered locally");
    }
}
