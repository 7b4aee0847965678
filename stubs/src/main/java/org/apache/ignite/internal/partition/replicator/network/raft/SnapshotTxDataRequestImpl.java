// Stand-in for the host platform's generated SnapshotTxDataRequest: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.raft;

public class SnapshotTxDataRequestImpl {
    public static SnapshotTxDataRequestBuilder builder() {
        throw new UnsupportedOperationException("SnapshotTxDataRequest is not built on a one-node cluster");
    }
}
