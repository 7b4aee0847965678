/*
 * Throttles writes of a table's replication watermark: onWatermark keeps only the newest value and
 * arms one timer, and flush, run by that timer or called directly, hands the value to the persist
 * function. Shared state is guarded by the object's lock, while the write itself runs outside it.
 */
package org.renvano.internal.dcr.metastorage;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.LongSupplier;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.util.CompletableFutures;
import org.jetbrains.annotations.Nullable;

/** Persists the latest watermark of a replicated table at most once per interval; {@link #flush()} writes the last one at once. */
public class WatermarkPersister {
    private static final IgniteLogger LOG = Loggers.forClass(WatermarkPersister.class);

    private final String name;

    private final String tableName;

    private final Function<byte[], CompletableFuture<Void>> persist;

    private final LongSupplier intervalMillis;

    private final ScheduledExecutorService scheduler;

    /**
     * Only the newest watermark is kept; earlier unsaved ones are overwritten.
     */
    private byte @Nullable [] pending;

    private @Nullable ScheduledFuture<?> scheduled;

    public WatermarkPersister(String name, String tableName, Function<byte[], CompletableFuture<Void>> persist,
            LongSupplier intervalMillis, ScheduledExecutorService scheduler) {
        this.name = name;
        this.tableName = tableName;
        this.persist = persist;
        this.intervalMillis = intervalMillis;
        this.scheduler = scheduler;
    }

    /** Remembers the watermark and schedules its write unless one is scheduled already. */
    public synchronized void onWatermark(byte[] watermark) {
        pending = watermark;

        if (scheduled == null) {
            // The interval is read at each scheduling. Example: watermarks at 0, 100 and 200 ms
            // with a 1000 ms interval cause one write, near 1000 ms, of the 200 ms value.
            scheduled = scheduler.schedule(this::flush, intervalMillis.getAsLong(), TimeUnit.MILLISECONDS);
        }
    }

    /** Writes the remembered watermark, if any. */
    public CompletableFuture<Void> flush() {
        byte[] watermark;

        synchronized (this) {
            if (scheduled != null) {
                // Cancelling without interrupting lets the timer's own run reach this line
                // harmlessly.
                scheduled.cancel(false);
                scheduled = null;
            }
            watermark = pending;
            pending = null;
        }

        if (watermark == null) {
            return CompletableFutures.nullCompletedFuture();
        }

        // A failed write is logged and the returned future fails too; the watermark is not put
        // back as pending.
        return persist.apply(watermark).whenComplete((v, e) -> {
            if (e != null) {
                LOG.warn("Failed to persist watermark of replication {}, table {}.", e, name, tableName);
            }
        });
    }
}
