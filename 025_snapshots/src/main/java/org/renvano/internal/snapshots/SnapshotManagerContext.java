/*
 * Bundles the node services that snapshot code needs and owns the resources built from them: a
 * fixed-size worker pool, a meta serializer, a meta writer that runs on that same pool, recovery
 * properties, a busy lock and the tracker of ongoing operations. Other snapshot classes take one
 * instance and reach every dependency through its accessors, so they all share the pool, the busy
 * lock and the ongoing-operation tracker. Snapshot configuration is read only in the constructor,
 * so later changes to pool size or chunk size do not reach an existing instance. After close() the
 * busy lock stays blocked and the pool accepts no new tasks.
 */
package org.renvano.internal.snapshots;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.ignite.internal.catalog.CatalogManager;
import org.apache.ignite.internal.close.ManuallyCloseable;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologyService;
import org.apache.ignite.internal.configuration.SystemLocalConfiguration;
import org.apache.ignite.internal.distributionzones.DistributionZoneManager;
import org.apache.ignite.internal.hlc.ClockService;
import org.apache.ignite.internal.hlc.HybridClock;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.impl.MetaStorageManagerImpl;
import org.apache.ignite.internal.network.ClusterService;
import org.apache.ignite.internal.network.InternalClusterNode;
import org.apache.ignite.internal.network.MessagingService;
import org.apache.ignite.internal.partition.replicator.PartitionReplicaLifecycleManager;
import org.apache.ignite.internal.placementdriver.PlacementDriver;
import org.apache.ignite.internal.replicator.ReplicaManager;
import org.apache.ignite.internal.replicator.configuration.ReplicationConfiguration;
import org.apache.ignite.internal.schema.SchemaSyncService;
import org.apache.ignite.internal.table.distributed.TableManager;
import org.apache.ignite.internal.thread.IgniteThreadFactory;
import org.apache.ignite.internal.thread.ThreadOperation;
import org.apache.ignite.internal.tx.TxManager;
import org.apache.ignite.internal.util.IgniteSpinBusyLock;
import org.apache.ignite.internal.util.IgniteUtils;
import org.renvano.internal.encryption.DataEncryptionKeyManager;
import org.renvano.internal.encryption.EncryptionManager;
import org.renvano.internal.recovery.RecoveryProperties;
import org.renvano.internal.snapshots.configuration.NodeSnapshotConfiguration;
import org.renvano.internal.snapshots.filesystem.SnapshotFileSystemManager;
import org.renvano.internal.snapshots.meta.SnapshotMetaWriter;
import org.renvano.internal.snapshots.signature.SnapshotSignatureSerializer;
import org.renvano.internal.snapshots.tombstone.SnapshotTombstoneManager;

public class SnapshotManagerContext implements ManuallyCloseable {
    private final ClusterService clusterService;

    private final MetaStorageManagerImpl metaStorageManager;

    private final CatalogManager catalogManager;

    private final ReplicaManager replicaManager;

    private final TableManager tableManager;

    private final TxManager txManager;

    private final PartitionReplicaLifecycleManager partitionReplicaLifecycleManager;

    private final DistributionZoneManager distributionZoneManager;

    private final LogicalTopologyService logicalTopologyService;

    private final SchemaSyncService schemaSyncService;

    private final PlacementDriver placementDriver;

    private final HybridClock clock;

    /**
     * Worker pool for snapshot work. The message handler submits requests to it and the meta
     * writer receives it too, so both compete for the same threads; close() shuts it down.
     */
    private final ThreadPoolExecutor threadPool;

    /**
     * Created here and handed out through busyLock(), so every component that guards work with
     * this context shares one lock, and close() can block all of them at once.
     */
    private final IgniteSpinBusyLock busyLock = new IgniteSpinBusyLock();

    private final SnapshotFileSystemManager snapshotFileSystemManager;

    /**
     * Created here rather than injected. The same instance goes to the meta writer and is exposed
     * through snapshotMetaSerializer(), so readers and the writer use one serializer.
     */
    private final SnapshotMetaSerializer snapshotMetaSerializer;

    private final SnapshotMetaWriter snapshotMetaWriter;

    private final ReplicationConfiguration replicationConfiguration;

    private final SnapshotTombstoneManager snapshotTombstoneManager;

    /**
     * Tracker of running snapshot operations, created per context and exposed as
     * ongoingSnapshots(); every component holding this context sees the same instance.
     */
    private final OngoingSnapshotOperations ongoingSnapshotOperations = new OngoingSnapshotOperations();

    private final DataEncryptionKeyManager keyManager;

    /**
     * Built from the system local configuration in the constructor; that configuration object
     * itself is not kept.
     */
    private final RecoveryProperties properties;

    private final ClockService clockService;

    /** Constructor. */
    SnapshotManagerContext(
            ClusterService clusterService,
            MetaStorageManagerImpl metaStorageManager,
            CatalogManager catalogManager,
            ReplicaManager replicaManager,
            TableManager tableManager,
            TxManager txManager,
            PartitionReplicaLifecycleManager partitionReplicaLifecycleManager,
            DistributionZoneManager distributionZoneManager,
            LogicalTopologyService logicalTopologyService,
            SchemaSyncService schemaSyncService,
            PlacementDriver placementDriver,
            HybridClock clock,
            SnapshotFileSystemManager snapshotFileSystemManager,
            NodeSnapshotConfiguration snapshotConfiguration,
            ReplicationConfiguration replicationConfiguration,
            SnapshotTombstoneManager snapshotTombstoneManager,
            EncryptionManager encryptionManager,
            DataEncryptionKeyManager keyManager,
            SystemLocalConfiguration systemLocalConfiguration,
            ClockService clockService
    ) {
        this.clusterService = clusterService;
        this.metaStorageManager = metaStorageManager;
        this.catalogManager = catalogManager;
        this.replicaManager = replicaManager;
        this.tableManager = tableManager;
        this.txManager = txManager;
        this.partitionReplicaLifecycleManager = partitionReplicaLifecycleManager;
        this.distributionZoneManager = distributionZoneManager;
        this.logicalTopologyService = logicalTopologyService;
        this.schemaSyncService = schemaSyncService;
        this.placementDriver = placementDriver;
        this.clock = clock;
        this.replicationConfiguration = replicationConfiguration;
        this.snapshotFileSystemManager = snapshotFileSystemManager;
        this.snapshotTombstoneManager = snapshotTombstoneManager;

        this.keyManager = keyManager;
        this.clockService = clockService;

        // Used for both the core and the maximum size below. It is read once, so a later
        // configuration change does not resize this pool.
        int threadPoolSize = snapshotConfiguration.threadPoolSize().value();

        // Because the LinkedBlockingQueue is unbounded, the executor never starts threads beyond
        // the core size and extra tasks wait in the queue. For example, with a size of 4 and 10
        // submitted tasks, 4 run at once and 6 queue. Threads are named from the local node name
        // and the "gg-snapshots" prefix, and they are tagged with the STORAGE_READ and
        // STORAGE_WRITE thread operations.
        threadPool = new ThreadPoolExecutor(
                threadPoolSize,
                threadPoolSize,
                60,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                IgniteThreadFactory.create(
                        clusterService.staticLocalNode().name(),
                        "gg-snapshots",
                        Loggers.forClass(SnapshotManagerContext.class),
                        ThreadOperation.STORAGE_READ, ThreadOperation.STORAGE_WRITE
                )
        );

        // Lets even core threads exit after 60 idle seconds, so an idle node holds no snapshot
        // threads; the next submitted task starts a new one.
        threadPool.allowCoreThreadTimeOut(true);

        snapshotMetaSerializer = new SnapshotMetaSerializer();

        // The writer runs on this context's pool and splits its output by the configured chunk
        // size. The encryption manager is used only here, to build the signature serializer, and
        // is not stored.
        snapshotMetaWriter = new SnapshotMetaWriter(
                catalogManager,
                snapshotFileSystemManager,
                snapshotMetaSerializer,
                new SnapshotSignatureSerializer(encryptionManager),
                threadPool,
                snapshotConfiguration.snapshotChunkSizeBytes().value()
        );

        properties = new RecoveryProperties(systemLocalConfiguration);
    }

    /**
     * Reads the name from the cluster service on every call instead of caching it.
     */
    public String nodeName() {
        return clusterService.staticLocalNode().name();
    }

    public InternalClusterNode localNode() {
        return clusterService.staticLocalNode();
    }

    public MessagingService messagingService() {
        return clusterService.messagingService();
    }

    public MetaStorageManagerImpl metaStorageManager() {
        return metaStorageManager;
    }

    public CatalogManager catalogManager() {
        return catalogManager;
    }

    public ReplicaManager replicaManager() {
        return replicaManager;
    }

    public TableManager tableManager() {
        return tableManager;
    }

    public TxManager txManager() {
        return txManager;
    }

    public PartitionReplicaLifecycleManager partitionReplicaLifecycleManager() {
        return partitionReplicaLifecycleManager;
    }

    public DistributionZoneManager distributionZoneManager() {
        return distributionZoneManager;
    }

    public LogicalTopologyService logicalTopologyService() {
        return logicalTopologyService;
    }

    public SchemaSyncService schemaSyncService() {
        return schemaSyncService;
    }

    public PlacementDriver placementDriver() {
        return placementDriver;
    }

    public HybridClock clock() {
        return clock;
    }

    /**
     * Callers see only the ExecutorService interface, not the pool's sizing and timeout settings.
     */
    public ExecutorService threadPool() {
        return threadPool;
    }

    public IgniteSpinBusyLock busyLock() {
        return busyLock;
    }

    public SnapshotFileSystemManager snapshotFileSystemManager() {
        return snapshotFileSystemManager;
    }

    public SnapshotMetaSerializer snapshotMetaSerializer() {
        return snapshotMetaSerializer;
    }

    public SnapshotMetaWriter snapshotMetaWriter() {
        return snapshotMetaWriter;
    }

    public ReplicationConfiguration replicationConfiguration() {
        return replicationConfiguration;
    }

    public SnapshotTombstoneManager snapshotTombstoneManager() {
        return snapshotTombstoneManager;
    }

    public OngoingSnapshotOperations ongoingSnapshots() {
        return ongoingSnapshotOperations;
    }

    public DataEncryptionKeyManager keyManager() {
        return keyManager;
    }

    public RecoveryProperties properties() {
        return properties;
    }

    public ClockService clockService() {
        return clockService;
    }

    @Override
    public void close() throws Exception {
        // Blocking first makes later enterBusy calls fail and waits for threads already inside
        // busy sections to leave. That way work guarded by this lock stops starting before the
        // pool goes away.
        busyLock.block();

        // Gives queued and running tasks up to 30 seconds to finish. After shutdown the executor
        // rejects any task submitted to it.
        IgniteUtils.shutdownAndAwaitTermination(threadPool, 30, TimeUnit.SECONDS);
    }
}
