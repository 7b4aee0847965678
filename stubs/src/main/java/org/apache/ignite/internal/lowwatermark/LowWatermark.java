// Stand-in for the host platform's low watermark: the time below which old versions of data may be dropped, kept in memory.
package org.apache.ignite.internal.lowwatermark;

import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.event.AbstractEventProducer;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.lowwatermark.event.ChangeLowWatermarkEventParameters;
import org.apache.ignite.internal.lowwatermark.event.LowWatermarkEvent;
import org.jetbrains.annotations.Nullable;

public class LowWatermark extends AbstractEventProducer<LowWatermarkEvent, ChangeLowWatermarkEventParameters> {
    private volatile @Nullable HybridTimestamp lowWatermark;

    public @Nullable HybridTimestamp getLowWatermark() {
        return lowWatermark;
    }

    /** Raises the low watermark and notifies the listeners; a lower or equal one is ignored. */
    public synchronized void updateLowWatermark(HybridTimestamp newLowWatermark) {
        HybridTimestamp current = lowWatermark;
        if (current == null || newLowWatermark.compareTo(current) > 0) {
            lowWatermark = newLowWatermark;
            fireEvent(LowWatermarkEvent.LOW_WATERMARK_CHANGED, new ChangeLowWatermarkEventParameters(newLowWatermark)).join();
        }
    }

    /** Drops the locks older than the given time that hold the low watermark back: none are taken on this node. */
    public CompletableFuture<Integer> dropLocks(long olderThanMillis) {
        return CompletableFuture.completedFuture(0);
    }

    /** Raises the low watermark; a forced update also lowers it. */
    public synchronized void updateLowWatermark(HybridTimestamp newLowWatermark, boolean force) {
        if (force && lowWatermark != null && newLowWatermark.compareTo(lowWatermark) < 0) {
            lowWatermark = newLowWatermark;
            fireEvent(LowWatermarkEvent.LOW_WATERMARK_CHANGED, new ChangeLowWatermarkEventParameters(newLowWatermark)).join();
        } else {
            updateLowWatermark(newLowWatermark);
        }
    }
}
