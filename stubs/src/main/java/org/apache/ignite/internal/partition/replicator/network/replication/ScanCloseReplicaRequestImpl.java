// Stand-in for the host platform's generated ScanCloseReplicaRequest: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.replication;

public class ScanCloseReplicaRequestImpl {
    public static ScanCloseReplicaRequestBuilder builder() {
        throw new UnsupportedOperationException("ScanCloseReplicaRequest is not built on a one-node cluster");
    }
}
