// Stand-in for the host platform's generated builder of SnapshotTxDataResponse (none of its setters is called here).
package org.apache.ignite.internal.partition.replicator.network.raft;

public interface SnapshotTxDataResponseBuilder {
}
