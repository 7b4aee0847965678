// Stand-in for the host platform's tracker of the low watermark up to which tombstones may be cleared.
package org.apache.ignite.internal.partition.replicator.raft.snapshot;

import org.apache.ignite.internal.hlc.HybridTimestamp;

public interface TombstonesQueueWatermarkTracker {
    HybridTimestamp lowWatermark();

    boolean raiseLowWatermark(HybridTimestamp timestamp);

    void raiseLowWatermarkToCurrentTime();
}
