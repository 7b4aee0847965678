// Stand-in for the host platform's timeout of waiting for a primary replica.
package org.apache.ignite.internal.placementdriver;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.lang.IgniteInternalException;
import org.apache.ignite.internal.replicator.PartitionGroupId;
import org.apache.ignite.lang.ErrorGroups;
import org.jetbrains.annotations.Nullable;

public class PrimaryReplicaAwaitTimeoutException extends IgniteInternalException {
    public PrimaryReplicaAwaitTimeoutException(PartitionGroupId replicationGroupId, HybridTimestamp referenceTimestamp,
            @Nullable ReplicaMeta currentLease, Throwable cause) {
        // Uses INTERNAL_ERR, whereas the platform's exception uses the placement driver's
        // await-timeout error code.
        super(ErrorGroups.Common.INTERNAL_ERR, "The primary replica await timed out [replicationGroupId=" + replicationGroupId
                + ", referenceTimestamp=" + referenceTimestamp + ", currentLease=" + currentLease + "]", cause);
    }
}
