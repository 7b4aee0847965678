package org.renvano.internal.eviction;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.storage.pagememory.VolatilePageMemoryStorageEngine;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.IgniteUtils;
import org.renvano.internal.eviction.configuration.EvictionConfiguration;
import org.renvano.internal.eviction.task.EvictionTaskFactory;
import org.renvano.internal.license.LicenseFeatureChecker;
import org.jetbrains.annotations.TestOnly;

/**
 * Manager responsible for starting and stopping the eviction task.
 * During the start, it runs scheduled tasks which scan data regions checking for memory usage.
 */
public class EvictionManager implements IgniteComponent {
    /** Eviction task wrappers per data region. */
    private final Map<String, EvictionTaskWrapper> evictionTasks;

    /** Executor service. */
    private final ExecutorService executorService;

    /** Scheduled executor service. */
    private final ScheduledExecutorService scheduledExecutorService;

    /** Eviction configuration. */
    private final EvictionConfiguration evictionConfiguration;

    /** Storage engine. */
    private final VolatilePageMemoryStorageEngine storageEngine;

    /** Eviction task factory. */
    private final EvictionTaskFactory evictionTaskFactory;

    /** License feature checker. */
    private final LicenseFeatureChecker licenseChecker;

    /**
     * Constructor.
     *
     * @param nodeName Node name.
     * @param evictionConfiguration Eviction configuration.
     * @param storageEngine Storage engine.
     * @param executorService Executor service.
     * @param scheduledExecutorService Scheduled executor service.
     * @param evictionTaskFactory Eviction task factory.
     * @param licenseChecker License checker.
     */
    public EvictionManager(
            String nodeName,
            EvictionConfiguration evictionConfiguration,
            VolatilePageMemoryStorageEngine storageEngine,
            ExecutorService executorService,
            ScheduledExecutorService scheduledExecutorService,
            EvictionTaskFactory evictionTaskFactory,
            LicenseFeatureChecker licenseChecker
    ) {
        // A plain HashMap is enough only while the scanner task is the single thread touching it;
        // the test accessor reads it without locking.
        this.evictionTasks = new HashMap<>();
        this.evictionConfiguration = evictionConfiguration;
        this.storageEngine = storageEngine;
        this.executorService = executorService;
        this.scheduledExecutorService = scheduledExecutorService;
        this.evictionTaskFactory = evictionTaskFactory;
        this.licenseChecker = licenseChecker;
    }

    /** Returns true if at least one eviction task is running. */
    @TestOnly
    boolean isEvictionRunning() {
        return evictionTasks.values().stream().anyMatch(x -> !x.isCancelled());
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        Runnable evictionScannerTask = new EvictionScannerTask(
                executorService,
                evictionTasks,
                storageEngine,
                evictionTaskFactory,
                licenseChecker
        );

        // Runs at once, then again checkInterval milliseconds after each scan ends, so slow scans
        // never overlap. The interval is read once here; later changes do not reschedule.
        scheduledExecutorService.scheduleWithFixedDelay(
                evictionScannerTask,
                0,
                evictionConfiguration.checkInterval().value(),
                TimeUnit.MILLISECONDS
        );

        return CompletableFutures.nullCompletedFuture();
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        // The scheduler stops first so no new eviction tasks are submitted while the worker
        // executor is shutting down. Each waits up to one second.
        IgniteUtils.shutdownAndAwaitTermination(scheduledExecutorService, 1000, TimeUnit.MILLISECONDS);
        IgniteUtils.shutdownAndAwaitTermination(executorService, 1000, TimeUnit.MILLISECONDS);
        return CompletableFutures.nullCompletedFuture();
    }
}
