// Stand-in for the host platform's events of the replicas of this node.
package org.apache.ignite.internal.replicator;

public enum LocalReplicaEvent {
    AFTER_REPLICA_STARTED,
    BEFORE_REPLICA_STOPPED
}
