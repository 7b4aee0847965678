// Stand-in for the host platform's parameters of a primary replica event.
package org.apache.ignite.internal.placementdriver.event;

import org.apache.ignite.internal.replicator.ReplicationGroupId;

/**
 * Lacks the causality token, leaseholder id and start time that the platform's parameters carry.
 */
public class PrimaryReplicaEventParameters {
    private final ReplicationGroupId groupId;

    private final String leaseholder;

    public PrimaryReplicaEventParameters(ReplicationGroupId groupId, String leaseholder) {
        this.groupId = groupId;
        this.leaseholder = leaseholder;
    }

    public ReplicationGroupId groupId() {
        return groupId;
    }

    public String leaseholder() {
        return leaseholder;
    }
}
