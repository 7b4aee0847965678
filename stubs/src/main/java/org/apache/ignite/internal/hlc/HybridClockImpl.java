// Stand-in for the host platform's hybrid logical clock implementation (wall clock, strictly increasing).
package org.apache.ignite.internal.hlc;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Unlike the platform's clock, it has no update method, so other nodes' timestamps never advance
 * it.
 */
public class HybridClockImpl implements HybridClock {
    private final AtomicLong latest = new AtomicLong();

    @Override
    public long nowLong() {
        long wall = HybridTimestamp.physicalToLong(System.currentTimeMillis());
        return latest.updateAndGet(prev -> Math.max(prev + 1, wall));
    }

    @Override
    public HybridTimestamp now() {
        return HybridTimestamp.hybridTimestamp(nowLong());
    }

    @Override
    public HybridTimestamp current() {
        long wall = HybridTimestamp.physicalToLong(System.currentTimeMillis());
        return HybridTimestamp.hybridTimestamp(Math.max(latest.get(), wall));
    }
}
