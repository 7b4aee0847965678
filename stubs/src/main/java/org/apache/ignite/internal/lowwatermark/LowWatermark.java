// Stand-in for the host platform's low watermark of the node: the timestamp below which old row versions may be dropped.
package org.apache.ignite.internal.lowwatermark;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.jetbrains.annotations.Nullable;

public class LowWatermark {
    private volatile @Nullable HybridTimestamp lowWatermark;

    public @Nullable HybridTimestamp getLowWatermark() {
        return lowWatermark;
    }

    /** Moves the watermark forward to the candidate; a candidate behind the current one is ignored. */
    public synchronized void updateLowWatermark(HybridTimestamp newLowWatermark, boolean force) {
        if (force || lowWatermark == null || newLowWatermark.compareTo(lowWatermark) > 0) {
            lowWatermark = newLowWatermark;
        }
    }
}
