// Stand-in for the host platform's primary replica lease.
package org.apache.ignite.internal.placementdriver;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.jetbrains.annotations.Nullable;

/**
 * Only leaseholder and expiry; the platform's ReplicaMeta interface also gives leaseholder id and
 * start time.
 */
public class ReplicaMeta {
    private final @Nullable String leaseholder;
    private final HybridTimestamp expirationTime;

    public ReplicaMeta(@Nullable String leaseholder, HybridTimestamp expirationTime) {
        this.leaseholder = leaseholder;
        this.expirationTime = expirationTime;
    }

    public @Nullable String getLeaseholder() {
        return leaseholder;
    }

    public HybridTimestamp getExpirationTime() {
        return expirationTime;
    }
}
