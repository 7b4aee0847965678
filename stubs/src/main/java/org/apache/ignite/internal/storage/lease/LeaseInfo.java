// Stand-in for the host platform's information of the lease of a partition's primary replica.
package org.apache.ignite.internal.storage.lease;

import java.util.UUID;

public record LeaseInfo(long leaseStartTime, UUID primaryReplicaNodeId, String primaryReplicaNodeName) {
}
