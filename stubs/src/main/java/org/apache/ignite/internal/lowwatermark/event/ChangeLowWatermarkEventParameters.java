// Stand-in for the host platform's parameters of a low watermark change.
package org.apache.ignite.internal.lowwatermark.event;

import org.apache.ignite.internal.hlc.HybridTimestamp;

public class ChangeLowWatermarkEventParameters {
    private final HybridTimestamp newLowWatermark;

    public ChangeLowWatermarkEventParameters(HybridTimestamp newLowWatermark) {
        this.newLowWatermark = newLowWatermark;
    }

    public HybridTimestamp newLowWatermark() {
        return newLowWatermark;
    }
}
