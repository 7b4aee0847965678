/*
 * Runs periodic expired-row cleanup for the table partitions whose primary replica lease is held
 * by the local node. start() creates the shared parallelism semaphore and subscribes to placement
 * driver and replica events. An election of this node schedules one PartitionCleanerTask per
 * partition on a single-threaded scheduler, while an expiry or an election of another node removes
 * and cancels it. monitoredPartitions is the shared registry of scheduled tasks, keyed by table
 * and partition id, and all event handlers read or change it. Per-partition metrics are dropped
 * when the local replica stops, after any existing task has stopped.
 */
package org.apache.ignite.internal.table.distributed.expiration;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.apache.ignite.internal.catalog.CatalogService;
import org.apache.ignite.internal.hlc.ClockService;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metrics.MetricManager;
import org.apache.ignite.internal.network.TopologyService;
import org.apache.ignite.internal.placementdriver.PlacementDriver;
import org.apache.ignite.internal.placementdriver.event.PrimaryReplicaEvent;
import org.apache.ignite.internal.placementdriver.event.PrimaryReplicaEventParameters;
import org.apache.ignite.internal.replicator.LocalReplicaEvent;
import org.apache.ignite.internal.replicator.LocalReplicaEventParameters;
import org.apache.ignite.internal.replicator.ReplicaManager;
import org.apache.ignite.internal.replicator.ReplicationGroupId;
import org.apache.ignite.internal.replicator.TablePartitionId;
import org.apache.ignite.internal.schema.SchemaManager;
import org.apache.ignite.internal.table.distributed.expiration.configuration.ExpirationConfiguration;
import org.apache.ignite.internal.table.distributed.expiration.metrics.ExpirationMetricSource;
import org.apache.ignite.internal.table.distributed.raft.snapshot.PartitionKey;
import org.apache.ignite.internal.thread.IgniteThreadFactory;
import org.apache.ignite.internal.thread.ThreadOperation;
import org.apache.ignite.internal.tx.HybridTimestampTracker;
import org.apache.ignite.internal.tx.TxManager;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.IgniteUtils;
import org.apache.ignite.internal.utils.InternalTableProvider;
import org.renvano.internal.license.LicenseFeatureChecker;
import org.jetbrains.annotations.TestOnly;

/**
 * Cleaner for expired rows.
 * Features:
 * * Start cleaning when this node is leaseholder election.
 * * Stop cleaning when lease expired.
 * * Rows batch size configuration.
 * * Cleaning interval, ms configuration.
 * * Parallelism level configuration.
 * * Expiration metrics.
 */
public class ExpiredRowsCleanerImpl implements ExpiredRowsCleaner {
    private static final IgniteLogger LOG = Loggers.forClass(ExpiredRowsCleanerImpl.class);

    @SuppressWarnings("FieldCanBeLocal")
    private final TopologyService topologyService;

    private final PlacementDriver placementDriver;

    private final ExpirationConfiguration expirationConfiguration;

    private final PartitionTaskFactory partitionTaskFactory;

    private final ScheduledExecutorService scheduledExecutorService;

    private final MetricManager metricManager;

    private final ReplicaManager replicaManager;

    /**
     * Written in start() and volatile so listener threads see it; the task factory reads this
     * field each time it builds a task, so start() must run before any partition is monitored.
     */
    private volatile Semaphore semaphore;

    private final ExpirationMetricSource metrics = new ExpirationMetricSource();

    /**
     * Holds at most one entry per partition this node cleans; a ConcurrentHashMap because
     * election, expiry and replica-stop events are handled on listener threads.
     */
    private final Map<PartitionKey, ScheduledTaskWrapper> monitoredPartitions = new ConcurrentHashMap<>();

    /**
     * Constructor.
     */
    public ExpiredRowsCleanerImpl(
            String igniteInstanceName,
            TopologyService topologyService,
            ClockService clockService,
            HybridTimestampTracker observableTimestampTracker,
            InternalTableProvider tableProvider,
            CatalogService catalogService,
            SchemaManager schemaManager,
            TxManager txManager,
            ExpirationConfiguration expirationConfiguration,
            PlacementDriver placementDriver,
            MetricManager metricManager,
            ReplicaManager replicaManager,
            LicenseFeatureChecker licenseFeatureChecker
    ) {
        this.topologyService = topologyService;
        this.placementDriver = placementDriver;
        this.expirationConfiguration = expirationConfiguration;
        this.metricManager = metricManager;
        this.replicaManager = replicaManager;

        // One thread makes every partition's scheduled run() calls; run() only starts an
        // asynchronous chain, and the semaphore bounds how many chains are in flight.
        scheduledExecutorService = createRowsCleanerExecutor(igniteInstanceName);

        // The lambda reads batchSize from configuration and the semaphore field on each call, so
        // every new task gets the current batch size and the semaphore created by start().
        partitionTaskFactory = (partitionKey) -> new PartitionCleanerTask(
                partitionKey,
                clockService,
                observableTimestampTracker,
                tableProvider,
                catalogService,
                schemaManager,
                txManager,
                topologyService.localMember(),
                expirationConfiguration.batchSize().value(),
                semaphore,
                this.metrics,
                licenseFeatureChecker
        );
    }

    /**
     * Takes the task factory directly instead of building PartitionCleanerTask instances; the
     * semaphore stays unset until start().
     */
    @TestOnly
    public ExpiredRowsCleanerImpl(
            String igniteInstanceName,
            TopologyService topologyService,
            PlacementDriver placementDriver,
            ExpirationConfiguration expirationConfiguration,
            PartitionTaskFactory partitionTaskFactory,
            MetricManager metricManager,
            ReplicaManager replicaManager
    ) {
        this.topologyService = topologyService;
        this.placementDriver = placementDriver;
        this.expirationConfiguration = expirationConfiguration;
        this.partitionTaskFactory = partitionTaskFactory;
        this.metricManager = metricManager;
        this.replicaManager = replicaManager;

        scheduledExecutorService = createRowsCleanerExecutor(igniteInstanceName);
    }

    private static ScheduledExecutorService createRowsCleanerExecutor(String igniteInstanceName) {
        return Executors.newSingleThreadScheduledExecutor(IgniteThreadFactory.create(
                igniteInstanceName,
                "expired-rows-cleaner",
                LOG,
                ThreadOperation.STORAGE_READ
        ));
    }

    @Override
    public void start() {
        // The permit count is read once here, so later configuration changes do not resize it; for
        // example, a level of 4 lets at most four partitions' cleaning chains hold a permit at the
        // same time.
        semaphore = new Semaphore(expirationConfiguration.parallelismLevel().value());
        placementDriver.listen(PrimaryReplicaEvent.PRIMARY_REPLICA_ELECTED, this::monitorPartition);
        placementDriver.listen(PrimaryReplicaEvent.PRIMARY_REPLICA_EXPIRED, this::stopMonitorPartition);
        replicaManager.listen(LocalReplicaEvent.BEFORE_REPLICA_STOPPED, this::removePartitionMetric);

        // Registered and enabled here and unregistered in stop().
        metricManager.registerSource(metrics);
        metricManager.enable(metrics);
    }

    /**
     * Handles PRIMARY_REPLICA_ELECTED; an election of another node is treated like an expiry, so a
     * local task left from an earlier lease is cancelled. The returned future is always already
     * completed with false.
     */
    private CompletableFuture<Boolean> monitorPartition(PrimaryReplicaEventParameters primaryReplicaEventParameters) {
        // If our replica elected as a primary, start monitoring.
        if (!primaryReplicaEventParameters.leaseholder().equals(topologyService.localMember().name())) {
            return stopMonitorPartition(primaryReplicaEventParameters);
        }

        // The group id must be a TablePartitionId; see groupIdToPartitionKey.
        PartitionKey partitionKey = groupIdToPartitionKey(primaryReplicaEventParameters.groupId());

        // computeIfAbsent turns a repeated election of this node for the same partition into a
        // no-op, so a partition never gets two scheduled tasks.
        monitoredPartitions.computeIfAbsent(partitionKey, (key) -> {
            // Start a new periodic task for this partition.
            PartitionCleanerTask partitionCleanerTask = partitionTaskFactory.create(partitionKey);
            // An initial delay of 0 starts the first run at once, and each later run() call comes
            // checkInterval ms after the previous call returns. Because run() returns as soon as
            // its chain starts, a chain that is still running makes the next call a no-op through
            // the task's state check.
            ScheduledFuture<?> scheduledFuture = scheduledExecutorService.scheduleWithFixedDelay(
                    partitionCleanerTask,
                    0L,
                    expirationConfiguration.checkInterval().value(),
                    TimeUnit.MILLISECONDS
            );
            return new ScheduledTaskWrapper(scheduledFuture, partitionCleanerTask);
        });

        return CompletableFutures.falseCompletedFuture();
    }

    /**
     * Removing the entry before cancelling lets a later election schedule a fresh task even while
     * the old one is still finishing its current batch.
     */
    private CompletableFuture<Boolean> stopMonitorPartition(PrimaryReplicaEventParameters primaryReplicaEventParameters) {
        PartitionKey partitionKey = groupIdToPartitionKey(primaryReplicaEventParameters.groupId());

        // Stop the periodic task for this partition.
        ScheduledTaskWrapper task = monitoredPartitions.remove(partitionKey);
        if (task != null) {
            task.cancel();
        }
        return CompletableFutures.falseCompletedFuture();
    }

    /**
     * Reacts to BEFORE_REPLICA_STOPPED; groups that are not table partitions carry no expiration
     * metric and are skipped before the cast in groupIdToPartitionKey.
     */
    private CompletableFuture<Boolean> removePartitionMetric(LocalReplicaEventParameters primaryReplicaEventParameters) {
        if (!(primaryReplicaEventParameters.groupId() instanceof TablePartitionId)) {
            return CompletableFutures.falseCompletedFuture();
        }

        PartitionKey partitionKey = groupIdToPartitionKey(primaryReplicaEventParameters.groupId());

        ScheduledTaskWrapper taskWrapper = monitoredPartitions.get(partitionKey);
        if (taskWrapper != null) {
            // Metric removal waits for the task's stopped future, so a batch still in flight
            // cannot record deletions after the metric is dropped.
            taskWrapper.stopped().whenComplete((v, e) -> metrics.remove(partitionKey));
        } else {
            // With no task for this partition, nothing here can update its metric, so it is
            // removed at once.
            metrics.remove(partitionKey);
        }

        return CompletableFutures.falseCompletedFuture();
    }

    @Override
    public void stop() {
        // Waits up to 10 seconds for the scheduler to terminate before the metric source is
        // unregistered.
        IgniteUtils.shutdownAndAwaitTermination(scheduledExecutorService, 10, TimeUnit.SECONDS);
        metricManager.unregisterSource(metrics);
    }

    /**
     * Returns the live map, not a copy.
     */
    @TestOnly
    public Map<PartitionKey, ScheduledTaskWrapper> monitoredPartitions() {
        return monitoredPartitions;
    }

    /**
     * Precondition: groupId is a TablePartitionId, otherwise the cast throws ClassCastException;
     * the key keeps only the table id and the partition id.
     */
    private static PartitionKey groupIdToPartitionKey(ReplicationGroupId groupId) {
        TablePartitionId partitionId = (TablePartitionId) groupId;
        return new PartitionKey(partitionId.tableId(), partitionId.partitionId());
    }

}
