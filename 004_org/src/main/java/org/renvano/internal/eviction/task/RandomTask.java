/*
 * Runs random eviction for one storage region in two scheduled stages. run starts a fixed-rate low
 * watermark update. Each tick advances the watermark and, once its lag behind now drops under the
 * configured threshold, starts a second fixed-rate job that calls EvictionRunner.evict with the
 * configured batch size. The eviction job is started at most once and then runs until cancel,
 * which stops both jobs. The task's monitor guards both futures and the cancelled flag.
 */
package org.renvano.internal.eviction.task;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.ignite.internal.hlc.ClockService;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.pagememory.configuration.schema.EvictionView;

/**
 * Random eviction task. Periodically updates the low watermark and evicts random rows
 * from the storage.
 */
public class RandomTask implements EvictionTask {
    private final ScheduledExecutorService executorService;

    private final LowWatermarkUpdater lowWatermarkUpdater;

    private final EvictionView evictionView;

    private final EvictionRunner evictionRunner;

    private final ClockService clockService;

    private ScheduledFuture lwmUpdaterFuture;

    private ScheduledFuture evictionRunnerFuture;

    private final String regionName;

    /**
     * Set by cancel, so a later run schedules nothing.
     */
    private boolean cancelled;

    /**
     * Constructor.
     *
     * @param regionName Storage name.
     * @param executorService Executor service.
     * @param lowWatermarkUpdater Low watermark updater.
     * @param evictionView Eviction configuration.
     * @param evictionRunner Eviction runner.
     * @param clockService Clock service.
     */
    RandomTask(
            String regionName,
            ScheduledExecutorService executorService,
            LowWatermarkUpdater lowWatermarkUpdater,
            EvictionView evictionView,
            EvictionRunner evictionRunner,
            ClockService clockService
    ) {
        this.regionName = regionName;
        this.executorService = executorService;
        this.lowWatermarkUpdater = lowWatermarkUpdater;
        this.evictionRunner = evictionRunner;
        this.clockService = clockService;
        this.evictionView = evictionView;
    }

    @Override
    public synchronized void cancel() {
        cancelled = true;
        if (lwmUpdaterFuture != null) {
            lwmUpdaterFuture.cancel(true);
        }

        if (evictionRunnerFuture != null) {
            evictionRunnerFuture.cancel(true);
        }
    }

    @Override
    public synchronized void run() {
        if (cancelled) {
            return;
        }
        // The first tick runs immediately, possibly on another thread. Its synchronized block
        // waits until run releases the monitor, so lwmUpdaterFuture is already assigned when the
        // tick reads it.
        lwmUpdaterFuture = executorService.scheduleAtFixedRate(() -> {
            HybridTimestamp lwm = lowWatermarkUpdater.updateLowWatermark();

            // Inside the lambda, this is the RandomTask, so this block shares its monitor with run
            // and cancel.
            synchronized (this) {
                // The isCancelled check stops a tick that was already running when cancel was
                // called from starting eviction afterwards.
                if (evictionRunnerFuture == null && !lwmUpdaterFuture.isCancelled()) {
                    if (evictionCanBeStarted(lwm)) {
                        evictionRunnerFuture = executorService.scheduleAtFixedRate(
                                () -> evictionRunner.evict(regionName, evictionView.batchSize()),
                                0,
                                evictionView.interval(),
                                TimeUnit.MILLISECONDS
                        );
                    }
                }
            }
        }, 0, evictionView.lwmUpdateInterval(), TimeUnit.MILLISECONDS);
    }

    private boolean evictionCanBeStarted(HybridTimestamp lwm) {
        // Example: now at 1000000 ms and a watermark at 999400 ms give a 600 ms lag, which starts
        // eviction only if lwmThreshold exceeds 600. The updater never lags less than the max
        // clock skew, so a threshold at or below the skew never starts eviction.
        return clockService.now().getPhysical() - lwm.getPhysical() < evictionView.lwmThreshold();
    }
}
