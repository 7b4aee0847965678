/*
 * Scans every data region of the volatile storage engine on each run and compares its used bytes
 * with the eviction threshold taken from the region's profile. When usage reaches the threshold,
 * it submits at most one eviction task per region to the executor. It cancels that task when usage
 * falls below the threshold or the region's eviction mode is DISABLED. The caller passes in the
 * map from region name to task wrapper, and it is the only record of which tasks run. Each run
 * reads it and updates it.
 */
package org.renvano.internal.eviction;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.pagememory.configuration.schema.VolatilePageMemoryProfileView;
import org.apache.ignite.internal.storage.pagememory.VolatilePageMemoryDataRegion;
import org.apache.ignite.internal.storage.pagememory.VolatilePageMemoryStorageEngine;
import org.apache.ignite.internal.util.StringUtils;
import org.renvano.internal.eviction.task.EvictionTask;
import org.renvano.internal.eviction.task.EvictionTaskFactory;
import org.renvano.internal.license.LicenseFeature;
import org.renvano.internal.license.LicenseFeatureChecker;
import org.renvano.internal.license.MissingRequiredFeaturesException;

/**
 * Eviction scanner task that is responsible for checking data regions periodically for eviction thresholds.
 * If a data usage for a particular data region reaches an eviction threshold, it will launch {@link EvictionTask}.
 */
public class EvictionScannerTask implements Runnable {
    /** Ignite logger. */
    private static final IgniteLogger LOG = Loggers.forClass(EvictionScannerTask.class);

    /** Eviction task wrappers per data region. */
    private final Map<String, EvictionTaskWrapper> evictionTasks;

    /** Storage engine. */
    private final VolatilePageMemoryStorageEngine storageEngine;

    /** Executor service. */
    private final ExecutorService executorService;

    /** Eviction task factory. */
    private final EvictionTaskFactory evictionTaskFactory;

    /** License feature checker. */
    private final LicenseFeatureChecker licenseChecker;

    /**
     * Constructor.
     *
     * @param executorService Executor service.
     * @param evictionTasks Eviction tasks.
     * @param storageEngine Storage engine.
     * @param evictionTaskFactory Eviction task factory.
     * @param licenseChecker License feature checker.
     */
    EvictionScannerTask(
            ExecutorService executorService,
            Map<String, EvictionTaskWrapper> evictionTasks,
            VolatilePageMemoryStorageEngine storageEngine,
            EvictionTaskFactory evictionTaskFactory,
            LicenseFeatureChecker licenseChecker
    ) {
        this.executorService = executorService;
        this.evictionTasks = evictionTasks;
        this.storageEngine = storageEngine;
        this.evictionTaskFactory = evictionTaskFactory;
        this.licenseChecker = licenseChecker;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // Every exception is caught and logged, so run() always returns normally. A periodic
        // scheduler such as scheduleWithFixedDelay would stop later runs if one run threw. A
        // failure in one region ends the scan of the remaining regions for this run only.
        try {
            for (Map.Entry<String, VolatilePageMemoryDataRegion> regionEntry : storageEngine.regions().entrySet()) {
                long regionUsedBytes = regionEntry.getValue().getUsedBytes();

                VolatilePageMemoryProfileView profileCfg = (VolatilePageMemoryProfileView) regionEntry.getValue().getConfiguration().value();

                // A missing profile skips only this region; the other regions are still scanned.
                if (profileCfg == null) {
                    LOG.error("Data region configuration is not found for region '{}'", regionEntry.getKey());
                    continue;
                }

                // The configured mode string is compared with the enum constant's name, so only an
                // exact "DISABLED" turns eviction off and cancels any running task.
                if (EvictionMode.DISABLED.name().equals(profileCfg.eviction().mode())) {
                    cancelEvictionTaskIfNecessary(regionEntry.getKey());
                    continue;
                }

                // The license is checked only when a region does not have eviction disabled. A
                // MissingRequiredFeaturesException leaves the loop, so later regions, including
                // disabled ones that need a cancel, wait for the next run.
                licenseChecker.checkFeature(LicenseFeature.EVICTION);

                // The threshold string is parsed into bytes by StringUtils, with the profile's
                // maxSize passed as a supplier.
                long evictionThresholdInBytes = StringUtils.parseStorageStringSize(profileCfg.eviction().threshold(), profileCfg::maxSize);

                // Reaching the threshold counts: with a threshold of 1000 bytes, 1000 used bytes
                // starts eviction and 999 cancels it.
                if (regionUsedBytes >= evictionThresholdInBytes) {
                    // This is logged on every run while usage stays at or above the threshold,
                    // even when a task already exists.
                    LOG.info(
                            "Starting eviction in a region '{}', current data usage is '{}', threshold is '{}'",
                            regionEntry.getKey(),
                            regionUsedBytes,
                            evictionThresholdInBytes
                    );

                    EvictionTaskWrapper taskWrapper = evictionTasks.get(regionEntry.getKey());

                    // An existing wrapper is kept as is, whether or not its task has finished, so
                    // a region never gets a second task.
                    if (taskWrapper == null) {
                        EvictionTask task = evictionTaskFactory.createEvictionTask(regionEntry.getKey(), profileCfg.eviction());

                        Future<?> future = executorService.submit(task);
                        // The wrapper keeps the future so that a later cancel can reach the
                        // submitted task.
                        evictionTasks.put(regionEntry.getKey(), new EvictionTaskWrapper(future, task));
                    }
                } else {
                    cancelEvictionTaskIfNecessary(regionEntry.getKey());
                }
            }
        } catch (MissingRequiredFeaturesException e) {
            LOG.error("Eviction cannot be started, because it is not allowed by the license", e);
        } catch (Exception e) {
            LOG.error("Error during scanning data regions for eviction thresholds: {}", e);
        }
    }

    /**
     * Cancels the eviction task for the particular data region if one is running.
     *
     * @param regionName Data region name.
     */
    private void cancelEvictionTaskIfNecessary(String regionName) {
        EvictionTaskWrapper taskWrapper = evictionTasks.get(regionName);

        if (taskWrapper != null) {
            LOG.info("Stopping eviction in a region '{}'", regionName);
            taskWrapper.cancel();
            // Removing the entry lets a later run that finds usage above the threshold submit a
            // fresh task.
            evictionTasks.remove(regionName);
        }
    }
}
