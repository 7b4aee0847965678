package org.renvano.internal.eviction.task;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Eviction task that only advances the low watermark, so old row versions are dropped; no rows are deleted.
 */
public class HistoryOnlyTask implements EvictionTask {
    /** Scheduled executor service. */
    private final ScheduledExecutorService executorService;

    /** Low watermark updater. */
    private final LowWatermarkUpdater lowWatermarkUpdater;

    /** Interval of the low watermark updates in milliseconds. */
    private final long lwmUpdateInterval;

    /** Future of the scheduled low watermark updates. */
    private ScheduledFuture<?> lwmUpdaterFuture;

    /** Whether the task has been cancelled. */
    private boolean cancelled;

    HistoryOnlyTask(ScheduledExecutorService executorService, LowWatermarkUpdater lowWatermarkUpdater, long lwmUpdateInterval) {
        this.executorService = executorService;
        this.lowWatermarkUpdater = lowWatermarkUpdater;
        this.lwmUpdateInterval = lwmUpdateInterval;
    }

    @Override
    public synchronized void cancel() {
        cancelled = true;
        if (lwmUpdaterFuture != null) {
            lwmUpdaterFuture.cancel(true);
        }
    }

    @Override
    public synchronized void run() {
        if (cancelled) {
            return;
        }
        lwmUpdaterFuture = executorService.scheduleAtFixedRate(lowWatermarkUpdater::updateLowWatermark, 0, lwmUpdateInterval,
                TimeUnit.MILLISECONDS);
    }
}
