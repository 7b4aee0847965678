// Stand-in for the host platform's network message PartitionSnapshotMeta (the getters of its generated PartitionSnapshotMetaImpl).
package org.apache.ignite.internal.partition.replicator.network.raft;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import org.apache.ignite.internal.network.NetworkMessage;

public interface PartitionSnapshotMeta extends NetworkMessage {
    long lastIncludedIndex();

    long lastIncludedTerm();

    Collection<String> learnersList();

    long leaseStartTime();

    Map<Integer, UUID> nextRowIdToBuildByIndexId();

    Collection<String> oldLearnersList();

    Collection<String> oldPeersList();

    Collection<String> peersList();

    UUID primaryReplicaNodeId();

    String primaryReplicaNodeName();

    int requiredCatalogVersion();
}
