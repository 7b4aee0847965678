// Stand-in for the host platform's history of a table's row-level security checkers: each link is valid from its catalog time.
package org.apache.ignite.internal.table.policy;

import org.jetbrains.annotations.Nullable;

public abstract class RlsCheckerChain implements RlsChecker {
    private final long validFrom;

    private volatile @Nullable RlsCheckerChain previous;

    protected RlsCheckerChain(long validFrom, @Nullable RlsCheckerChain previous) {
        this.validFrom = validFrom;
        this.previous = previous;
    }

    /** The checker valid at the timestamp, {@code null} if it is older than the kept history. */
    public @Nullable RlsChecker resolve(long timestamp) {
        for (RlsCheckerChain link = this; link != null; link = link.previous) {
            if (link.validFrom <= timestamp) {
                return link;
            }
        }
        return null;
    }

    /** Drops the links that no read at or above the low watermark can use. */
    public void trim(long lowWatermark) {
        for (RlsCheckerChain link = this; link != null; link = link.previous) {
            if (link.validFrom <= lowWatermark) {
                link.previous = null;
                return;
            }
        }
    }
}
