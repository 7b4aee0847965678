// Stand-in for the host platform's parameters of a local replica event.
package org.apache.ignite.internal.replicator;

public class LocalReplicaEventParameters {
    private final ReplicationGroupId groupId;

    public LocalReplicaEventParameters(ReplicationGroupId groupId) {
        this.groupId = groupId;
    }

    public ReplicationGroupId groupId() {
        return groupId;
    }
}
