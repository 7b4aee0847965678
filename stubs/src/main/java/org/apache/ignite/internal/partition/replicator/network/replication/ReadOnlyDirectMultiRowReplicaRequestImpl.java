// Stand-in for the host platform's generated ReadOnlyDirectMultiRowReplicaRequest: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.replication;

public class ReadOnlyDirectMultiRowReplicaRequestImpl {
    public static ReadOnlyDirectMultiRowReplicaRequestBuilder builder() {
        throw new UnsupportedOperationException("ReadOnlyDirectMultiRowReplicaRequest is not built on a one-node cluster");
    }
}
