// Stand-in for the host platform's clock service: the hybrid clock of one node, driven by the system clock.
package org.apache.ignite.internal.hlc;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class ClockService {
    private final long maxClockSkewMillis;

    public ClockService(long maxClockSkewMillis) {
        this.maxClockSkewMillis = maxClockSkewMillis;
    }

    public HybridTimestamp now() {
        return new HybridTimestamp(System.currentTimeMillis(), 0);
    }

    public long maxClockSkewMillis() {
        return maxClockSkewMillis;
    }

    /** Completes once the clock has passed the given time. */
    public CompletableFuture<Void> waitFor(HybridTimestamp targetTimestamp) {
        long delay = targetTimestamp.getPhysical() - System.currentTimeMillis() + 1;

        return delay <= 0
                ? CompletableFuture.completedFuture(null)
                : CompletableFuture.runAsync(() -> { }, CompletableFuture.delayedExecutor(delay, TimeUnit.MILLISECONDS));
    }

    public long nowLong() {
        return now().longValue();
    }

    /** The current time, as {@link #now()}. */
    public HybridTimestamp current() {
        return now();
    }

    /** Whether the first timestamp is after the second by more than the allowed clock skew. */
    public boolean after(HybridTimestamp first, HybridTimestamp second) {
        return first.getPhysical() - maxClockSkewMillis() > second.getPhysical();
    }
}
