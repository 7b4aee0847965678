/*
 * Bundles the node services that the snapshot component needs with the resources it creates
 * itself: a thread pool, a busy lock and a meta serializer built on the snapshot file system.
 * Getters return the same instances for the context's whole life, except that messaging and
 * topology services are looked up from the cluster service on each call. close blocks the busy
 * lock before shutting down the pool, so no new guarded work starts while queued tasks drain.
 */
package org.renvano.internal.snapshots;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.ignite.internal.catalog.CatalogManager;
import org.apache.ignite.internal.close.ManuallyCloseable;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologyService;
import org.apache.ignite.internal.hlc.HybridClock;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.impl.MetaStorageManagerImpl;
import org.apache.ignite.internal.network.ClusterService;
import org.apache.ignite.internal.network.MessagingService;
import org.apache.ignite.internal.network.TopologyService;
import org.apache.ignite.internal.replicator.ReplicaManager;
import org.apache.ignite.internal.schema.SchemaSyncService;
import org.apache.ignite.internal.schema.configuration.StorageUpdateConfiguration;
import org.apache.ignite.internal.table.distributed.TableManager;
import org.apache.ignite.internal.thread.IgniteThreadFactory;
import org.apache.ignite.internal.thread.ThreadOperation;
import org.apache.ignite.internal.util.IgniteSpinBusyLock;
import org.apache.ignite.internal.util.IgniteUtils;
import org.renvano.internal.snapshots.tombstone.SnapshotTombstoneManager;

/**
 * A context object for the {@link SnapshotManager}.
 */
public class SnapshotManagerContext implements ManuallyCloseable {
    private final ClusterService clusterService;
    private final MetaStorageManagerImpl metaStorageManager;
    private final CatalogManager catalogManager;
    private final ReplicaManager replicaManager;
    private final TableManager tableManager;
    private final LogicalTopologyService logicalTopologyService;
    private final SchemaSyncService schemaSyncService;
    private final HybridClock clock;
    /**
     * Created and owned here; the message handler and SnapshotManager submit work to it, and close
     * shuts it down.
     */
    private final ExecutorService threadPool;
    /**
     * SnapshotManager enters this lock around each request, and close blocks it during stop.
     */
    private final IgniteSpinBusyLock busyLock = new IgniteSpinBusyLock();
    private final SnapshotsFileSystem snapshotsFileSystem;
    /**
     * Derived in the constructor from the snapshot file system rather than injected.
     */
    private final SnapshotMetaSerializer snapshotMetaSerializer;
    private final StorageUpdateConfiguration storageUpdateConfiguration;
    private final SnapshotTombstoneManager snapshotTombstoneManager;

    SnapshotManagerContext(
            ClusterService clusterService,
            MetaStorageManagerImpl metaStorageManager,
            CatalogManager catalogManager,
            ReplicaManager replicaManager,
            TableManager tableManager,
            LogicalTopologyService logicalTopologyService,
            SchemaSyncService schemaSyncService,
            HybridClock clock,
            SnapshotsFileSystem snapshotsFileSystem,
            StorageUpdateConfiguration storageUpdateConfiguration,
            SnapshotTombstoneManager snapshotTombstoneManager
    ) {
        this.clusterService = clusterService;
        this.metaStorageManager = metaStorageManager;
        this.catalogManager = catalogManager;
        this.replicaManager = replicaManager;
        this.tableManager = tableManager;
        this.logicalTopologyService = logicalTopologyService;
        this.schemaSyncService = schemaSyncService;
        this.clock = clock;
        this.storageUpdateConfiguration = storageUpdateConfiguration;

        this.snapshotsFileSystem = snapshotsFileSystem;

        this.snapshotTombstoneManager = snapshotTombstoneManager;

        // With no core threads and the 60-second keep-alive below, idle pool threads exit and the
        // pool holds no threads when there is no snapshot work.
        int corePoolSize = 0;

        int maxPoolSize = 10;

        // The LinkedBlockingQueue has no capacity bound, so execute() queues tasks instead of
        // rejecting them.
        this.threadPool = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                60,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                IgniteThreadFactory.create(
                        clusterService.nodeName(),
                        "snapshots",
                        Loggers.forClass(SnapshotManager.class),
                        ThreadOperation.STORAGE_READ,
                        ThreadOperation.STORAGE_WRITE
                )
        );

        this.snapshotMetaSerializer = new SnapshotMetaSerializer(snapshotsFileSystem);
    }

    public String nodeName() {
        // The message handler compares this with the metastorage leader's consistent id to decide
        // whether this node is the coordinator.
        return clusterService.nodeName();
    }

    public MessagingService messagingService() {
        // Fetched from the cluster service on every call rather than cached.
        return clusterService.messagingService();
    }

    public TopologyService topologyService() {
        return clusterService.topologyService();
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

    public LogicalTopologyService logicalTopologyService() {
        return logicalTopologyService;
    }

    public SchemaSyncService schemaSyncService() {
        return schemaSyncService;
    }

    public HybridClock clock() {
        return clock;
    }

    public ExecutorService threadPool() {
        return threadPool;
    }

    public IgniteSpinBusyLock busyLock() {
        return busyLock;
    }

    public SnapshotsFileSystem snapshotsFileSystem() {
        return snapshotsFileSystem;
    }

    public SnapshotMetaSerializer snapshotMetaSerializer() {
        return snapshotMetaSerializer;
    }

    public StorageUpdateConfiguration storageUpdateConfiguration() {
        return storageUpdateConfiguration;
    }

    public SnapshotTombstoneManager snapshotTombstoneManager() {
        return snapshotTombstoneManager;
    }

    @Override
    public void close() throws Exception {
        // Blocking first stops new busy sections from starting and waits for the ones already
        // inside to leave, so no new request is handed to the pool while it shuts down.
        busyLock.block();

        // Waits up to 30 seconds for queued and running snapshot tasks to finish.
        IgniteUtils.shutdownAndAwaitTermination(threadPool, 30, TimeUnit.SECONDS);
    }
}
