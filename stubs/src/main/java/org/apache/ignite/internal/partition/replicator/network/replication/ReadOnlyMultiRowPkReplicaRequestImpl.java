// Stand-in for the host platform's generated ReadOnlyMultiRowPkReplicaRequest: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.replication;

public class ReadOnlyMultiRowPkReplicaRequestImpl {
    public static ReadOnlyMultiRowPkReplicaRequestBuilder builder() {
        throw new UnsupportedOperationException("ReadOnlyMultiRowPkReplicaRequest is not built on a one-node cluster");
    }
}
