// Stand-in for the host platform's generated SnapshotTxDataResponse: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.raft;

public class SnapshotTxDataResponseImpl {
    public static SnapshotTxDataResponseBuilder builder() {
        throw new UnsupportedOperationException("SnapshotTxDataResponse is not built on a one-node cluster");
    }
}
