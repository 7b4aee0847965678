/*
 * Holds the services that point-in-time recovery code needs, and owns the thread pool and busy
 * lock that its tasks share. Callbacks such as RebalanceWatch.onUpdate guard their work with
 * busyLock, so close first blocks that lock and then shuts the pool down. startOperation and
 * stopOperation take and release the cluster-wide PITR operation lock in the meta storage and move
 * their continuations onto the private pool. stopOperation releases that lock only after a prefix
 * scan finds no PITR lock entries left.
 */
package org.renvano.internal.pitr;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.apache.ignite.internal.catalog.CatalogManager;
import org.apache.ignite.internal.close.ManuallyCloseable;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologyService;
import org.apache.ignite.internal.configuration.SystemLocalConfiguration;
import org.apache.ignite.internal.distributionzones.DistributionZoneManager;
import org.apache.ignite.internal.hlc.HybridClock;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.Entry;
import org.apache.ignite.internal.metastorage.impl.MetaStorageManagerImpl;
import org.apache.ignite.internal.network.ClusterService;
import org.apache.ignite.internal.network.MessagingService;
import org.apache.ignite.internal.partition.replicator.PartitionReplicaLifecycleManager;
import org.apache.ignite.internal.placementdriver.PlacementDriver;
import org.apache.ignite.internal.replicator.ReplicaManager;
import org.apache.ignite.internal.replicator.configuration.ReplicationConfiguration;
import org.apache.ignite.internal.table.distributed.TableManager;
import org.apache.ignite.internal.thread.IgniteThreadFactory;
import org.apache.ignite.internal.thread.ThreadOperation;
import org.apache.ignite.internal.tx.TxManager;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.IgniteSpinBusyLock;
import org.apache.ignite.internal.util.IgniteUtils;
import org.renvano.internal.lock.OperationLock;
import org.renvano.internal.pitr.configuration.NodePitrConfiguration;
import org.renvano.internal.pitr.message.PointInTimeRecoveryMessagesFactory;
import org.renvano.internal.pitr.metastorage.PitrMetaStorageKeys;
import org.renvano.internal.recovery.RecoveryProperties;

public class PitrManagerContext implements ManuallyCloseable {
    /**
     * Shared with callbacks such as RebalanceWatch.onUpdate; once close blocks it, their enterBusy
     * calls fail and they return without doing any work.
     */
    private final IgniteSpinBusyLock busyLock = new IgniteSpinBusyLock();
    private final PointInTimeRecoveryMessagesFactory messagesFactory = new PointInTimeRecoveryMessagesFactory();

    private final ClusterService clusterService;
    private final MetaStorageManagerImpl metaStorageManager;
    private final CatalogManager catalogManager;
    private final TableManager tableManager;
    private final TxManager txManager;
    private final DistributionZoneManager distributionZoneManager;
    private final LogicalTopologyService logicalTopologyService;
    private final HybridClock clock;
    private final ReplicationConfiguration replicationConfiguration;
    private final ReplicaManager replicaManager;
    private final PlacementDriver placementDriver;
    private final PartitionReplicaLifecycleManager partitionReplicaLifecycleManager;

    /**
     * Created and owned by this context and shut down only by close; every async step of
     * startOperation and stopOperation runs on it.
     */
    private final ThreadPoolExecutor threadPool;

    private final RecoveryProperties properties;

    PitrManagerContext(
            NodePitrConfiguration pitrConfiguration,
            ClusterService clusterService,
            MetaStorageManagerImpl metaStorageManager,
            CatalogManager catalogManager,
            TableManager tableManager,
            TxManager txManager,
            DistributionZoneManager distributionZoneManager,
            LogicalTopologyService logicalTopologyService,
            HybridClock clock,
            ReplicationConfiguration replicationConfiguration,
            ReplicaManager replicaManager,
            PlacementDriver placementDriver,
            PartitionReplicaLifecycleManager partitionReplicaLifecycleManager,
            SystemLocalConfiguration systemLocalConfiguration
    ) {
        this.clusterService = clusterService;
        this.metaStorageManager = metaStorageManager;
        this.catalogManager = catalogManager;
        this.tableManager = tableManager;
        this.txManager = txManager;
        this.distributionZoneManager = distributionZoneManager;
        this.logicalTopologyService = logicalTopologyService;
        this.clock = clock;
        this.replicationConfiguration = replicationConfiguration;
        this.replicaManager = replicaManager;
        this.placementDriver = placementDriver;
        this.partitionReplicaLifecycleManager = partitionReplicaLifecycleManager;

        // Core and maximum size are equal and the queue is unbounded, so the pool never grows past
        // threadPoolSize and extra tasks wait in the queue.
        int threadPoolSize = pitrConfiguration.threadPoolSize().value();
        threadPool = new ThreadPoolExecutor(
                threadPoolSize,
                threadPoolSize,
                60,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                IgniteThreadFactory.create(
                        clusterService.staticLocalNode().name(),
                        "gg-pitr",
                        Loggers.forClass(PitrManager.class),
                        ThreadOperation.STORAGE_READ, ThreadOperation.STORAGE_WRITE
                )
        );
        // Lets even core threads exit after 60 idle seconds, so an idle node keeps no PITR threads
        // alive; they are created again on the next task.
        threadPool.allowCoreThreadTimeOut(true);

        properties = new RecoveryProperties(systemLocalConfiguration);
    }

    public ClusterService clusterService() {
        return clusterService;
    }

    /**
     * Fetched from the cluster service on each call rather than stored in a field.
     */
    public MessagingService messagingService() {
        return clusterService.messagingService();
    }

    public PointInTimeRecoveryMessagesFactory messagesFactory() {
        return messagesFactory;
    }

    public MetaStorageManagerImpl metaStorageManager() {
        return metaStorageManager;
    }

    public ThreadPoolExecutor threadPool() {
        return threadPool;
    }

    public TableManager tableManager() {
        return tableManager;
    }

    public TxManager txManager() {
        return txManager;
    }

    public DistributionZoneManager distributionZoneManager() {
        return distributionZoneManager;
    }

    public LogicalTopologyService logicalTopologyService() {
        return logicalTopologyService;
    }

    public CatalogManager catalogManager() {
        return catalogManager;
    }

    public HybridClock clock() {
        return clock;
    }

    public ReplicationConfiguration replicationConfiguration() {
        return replicationConfiguration;
    }

    public ReplicaManager replicaManager() {
        return replicaManager;
    }

    public RecoveryProperties properties() {
        return properties;
    }

    public PlacementDriver placementDriver() {
        return placementDriver;
    }

    public PartitionReplicaLifecycleManager partitionReplicaLifecycleManager() {
        return partitionReplicaLifecycleManager;
    }

    public IgniteSpinBusyLock busyLock() {
        return busyLock;
    }

    @Override
    public void close() {
        // Blocking first makes later enterBusy calls return false, so no new watch work starts
        // while the pool drains.
        busyLock.block();

        // Waits up to 30 seconds for queued and running tasks to finish.
        IgniteUtils.shutdownAndAwaitTermination(threadPool, 30, TimeUnit.SECONDS);
    }

    /**
     * Used as the reporting node's name, for example when RebalanceWatch fails an operation.
     */
    public String nodeName() {
        return clusterService.staticLocalNode().name();
    }

    /**
     * Acquires the PITR operation lock in the meta storage. The identity stage hops to threadPool,
     * so stages chained on the returned future run there rather than on the thread that completed
     * the lock future.
     */
    public CompletableFuture<Void> startOperation() {
        return OperationLock.PITR.start(metaStorageManager())
                .thenApplyAsync(Function.identity(), threadPool());
    }

    /** Releases the global PITR operation lock only when no PITR lock entries remain in the meta storage. */
    public CompletableFuture<Void> stopOperation() {
        // The scan is started on the pool and yields a future of a future; thenCompose flattens it
        // into the Boolean answer.
        return CompletableFuture.supplyAsync(this::anyPitrLockPrefixes, threadPool())
                .thenCompose(Function.identity())
                .thenApplyAsync(anyLocks -> {
                    // With no entries left under the PITR lock prefix the global lock is released;
                    // otherwise it stays held and the result completes with null.
                    if (!anyLocks) {
                        return OperationLock.PITR.stop(metaStorageManager());
                    } else {
                        return CompletableFutures.<Void>nullCompletedFuture();
                    }
                }, threadPool())
                .thenComposeAsync(Function.identity(), threadPool());
    }

    /**
     * Answers whether at least one meta storage entry exists under the PITR lock prefix without
     * reading them all. It completes true on the first item and cancels, completes false if the
     * stream ends empty, and fails on error. A CompletableFuture completes only once, so a later
     * onComplete cannot turn true into false.
     */
    private CompletableFuture<Boolean> anyPitrLockPrefixes() {
        CompletableFuture<Boolean> result = new CompletableFuture<>();

        metaStorageManager()
                .prefix(PitrMetaStorageKeys.pitrLockPrefix())
                .subscribe(new Flow.Subscriber<>() {
                    private Flow.Subscription subscription;

                    @Override
                    public void onSubscribe(Flow.Subscription subscription) {
                        this.subscription = subscription;

                        // Only one item is ever requested, because existence is all that matters.
                        subscription.request(1);
                    }

                    @Override
                    public void onNext(Entry item) {
                        result.complete(true);

                        // Cancelling stops the scan after the first hit.
                        subscription.cancel();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        result.completeExceptionally(throwable);
                    }

                    @Override
                    public void onComplete() {
                        result.complete(false);
                    }
                });

        return result;
    }
}
