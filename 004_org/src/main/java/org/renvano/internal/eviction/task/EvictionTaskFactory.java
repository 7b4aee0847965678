/*
 * Builds the eviction task for one storage region from its eviction configuration. The constructor
 * creates one LowWatermarkUpdater and one EvictionRunner, and every task from this factory shares
 * both, so the updater's iteration count keeps growing across tasks. createEvictionTask maps the
 * configured mode to a task type. HISTORY_ONLY gets a task that is given only the updater and the
 * update interval, RANDOM gets a task that also evicts rows, and DISABLED is rejected.
 */
package org.renvano.internal.eviction.task;

import java.util.concurrent.ScheduledExecutorService;

import org.apache.ignite.internal.catalog.CatalogManager;
import org.apache.ignite.internal.hlc.ClockService;
import org.apache.ignite.internal.lowwatermark.LowWatermark;
import org.apache.ignite.internal.pagememory.configuration.schema.EvictionView;
import org.apache.ignite.internal.schema.SchemaManager;
import org.apache.ignite.internal.schema.configuration.LowWatermarkConfiguration;
import org.apache.ignite.internal.table.distributed.TableManager;
import org.renvano.internal.eviction.EvictionMode;
import org.renvano.internal.eviction.PrimaryReplicaProvider;

/**
 * Eviction task factory.
 */
public class EvictionTaskFactory {

    private final ScheduledExecutorService scheduledExecutorService;

    /**
     * Shared by all created tasks; its iteration counter is not reset when a new task starts.
     */
    private final LowWatermarkUpdater lowWatermarkUpdater;

    /**
     * Holds no mutable state between calls, so one instance serves every RANDOM task.
     */
    private final EvictionRunner evictionRunner;

    private final ClockService clockService;

    /**
     * Constructor.
     */
    public EvictionTaskFactory(
            ScheduledExecutorService scheduledExecutorService,
            LowWatermark lowWatermark,
            LowWatermarkConfiguration lowWatermarkConfig,
            ClockService clockService,
            CatalogManager catalogManager,
            TableManager tableManager,
            SchemaManager schemaManager,
            PrimaryReplicaProvider primaryReplicaProvider
    ) {
        this.scheduledExecutorService = scheduledExecutorService;
        this.clockService = clockService;

        lowWatermarkUpdater = new LowWatermarkUpdater(lowWatermark, lowWatermarkConfig, clockService);

        evictionRunner = new EvictionRunner(catalogManager, tableManager, schemaManager, clockService, primaryReplicaProvider);
    }

    /**
     * Creates eviction task.
     *
     * @param regionName Storage name.
     * @param evictionView Eviction view.
     * @return Eviction task.
     */
    public EvictionTask createEvictionTask(String regionName, EvictionView evictionView) {
        // Enum.valueOf throws IllegalArgumentException when the mode string does not exactly match
        // an EvictionMode constant name, case included.
        EvictionMode evictionMode = EvictionMode.valueOf(evictionView.mode());

        switch (evictionMode) {
            case HISTORY_ONLY:
                return new HistoryOnlyTask(scheduledExecutorService, lowWatermarkUpdater, evictionView.lwmUpdateInterval());

            case RANDOM:
                return new RandomTask(
                        regionName,
                        scheduledExecutorService,
                        lowWatermarkUpdater,
                        evictionView,
                        evictionRunner,
                        clockService
                );

            case DISABLED:
                // Callers must check for DISABLED before asking for a task, since this branch
                // always throws.
                throw new IllegalArgumentException("Eviction mode is DISABLED, cannot start eviction.");

            default:
                // Reached only for an EvictionMode constant that has no case above.
                throw new IllegalArgumentException("Unsupported eviction mode: " + evictionMode);
        }
    }
}
