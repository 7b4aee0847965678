/*
 * Advances the node's low watermark on each call to a point that comes geometrically closer to the
 * current time. updateLowWatermark increments a per-instance iteration counter, computes the
 * candidate from the configured data availability time and the clock, and passes it to
 * LowWatermark. The counter is never reset, so each later call moves the candidate nearer to now,
 * down to the clock skew floor.
 */
package org.renvano.internal.eviction.task;

import org.apache.ignite.internal.hlc.ClockService;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.lowwatermark.LowWatermark;
import org.apache.ignite.internal.schema.configuration.LowWatermarkConfiguration;

/**
 * Low watermark updater. On each update moves the low watermark closer to now, starting from
 * the data availability time and shrinking it by 10% per iteration, but never closer than
 * the maximum clock skew.
 */
public class LowWatermarkUpdater {

    private static final IgniteLogger LOG = Loggers.forClass(LowWatermarkUpdater.class);

    private final LowWatermark lowWatermark;

    private final LowWatermarkConfiguration lowWatermarkConfig;

    private final ClockService clockService;

    /**
     * Starts at 0 and is incremented before use, so the first candidate already applies 0.9 to the
     * first power.
     */
    private int iteration = 0;

    /**
     * Constructor.
     */
    public LowWatermarkUpdater(
            LowWatermark lowWatermark,
            LowWatermarkConfiguration lowWatermarkConfig,
            ClockService clockService
    ) {
        this.lowWatermark = lowWatermark;
        this.lowWatermarkConfig = lowWatermarkConfig;
        this.clockService = clockService;
    }

    /**
     * Updates low watermark.
     *
     * @return New low watermark.
     */
    public HybridTimestamp updateLowWatermark() {
        HybridTimestamp newLowWatermarkCandidate = createNewLowWatermarkCandidate(++iteration);
        lowWatermark.updateLowWatermark(newLowWatermarkCandidate, false);
        return newLowWatermarkCandidate;
    }

    private HybridTimestamp createNewLowWatermarkCandidate(int iteration) {
        LOG.debug("Creating new low watermark candidate for iteration: " + iteration);

        HybridTimestamp now = clockService.now();

        // Example: a data availability time of 600000 ms gives a lag of 540000 ms on iteration 1
        // and 486000 ms on iteration 2.
        long value = Math.round(Math.pow(0.9, iteration) * lowWatermarkConfig.dataAvailabilityTime().value());

        // Once the lag would fall below the maximum clock skew, it is pinned at the skew; this
        // also covers large iterations where the rounded product reaches 0.
        if (value < clockService.maxClockSkewMillis()) {
            return now.subtractPhysicalTime(clockService.maxClockSkewMillis());
        }

        LOG.debug("New low watermark candidate for iteration: " + iteration + " is " + value + "ms behind now");

        return now.subtractPhysicalTime(value);
    }
}
