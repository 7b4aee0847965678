// Stand-in for the host platform's generated UpdateMinimumActiveTxBeginTimeReplicaRequest: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.replication;

public class UpdateMinimumActiveTxBeginTimeReplicaRequestImpl {
    public static UpdateMinimumActiveTxBeginTimeReplicaRequestBuilder builder() {
        throw new UnsupportedOperationException("UpdateMinimumActiveTxBeginTimeReplicaRequest is not built on a one-node cluster");
    }
}
