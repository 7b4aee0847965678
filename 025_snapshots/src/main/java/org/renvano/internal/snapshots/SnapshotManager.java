/*
 * Sets up the node's snapshot handling: it builds one shared context from the node's services,
 * three metastorage watches for the create, restore and delete global states, and a coordinator
 * role that is created on first use. The constructor subscribes to metastorage leader elections so
 * the coordinator role runs its election logic with the new term. startAsync then registers a
 * message handler that sends incoming snapshot requests to the coordinator role, and attaches each
 * watch to its key prefix. On shutdown, beforeNodeStop waits briefly for ongoing operations to be
 * cancelled, and stopAsync closes the context once.
 */
package org.renvano.internal.snapshots;

import java.time.Instant;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.ignite.internal.catalog.CatalogManager;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologyService;
import org.apache.ignite.internal.configuration.SystemLocalConfiguration;
import org.apache.ignite.internal.distributionzones.DistributionZoneManager;
import org.apache.ignite.internal.hlc.ClockService;
import org.apache.ignite.internal.hlc.HybridClock;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.metastorage.impl.MetaStorageEvent;
import org.apache.ignite.internal.metastorage.impl.MetaStorageManagerImpl;
import org.apache.ignite.internal.network.ClusterService;
import org.apache.ignite.internal.partition.replicator.PartitionReplicaLifecycleManager;
import org.apache.ignite.internal.placementdriver.PlacementDriver;
import org.apache.ignite.internal.replicator.ReplicaManager;
import org.apache.ignite.internal.replicator.configuration.ReplicationConfiguration;
import org.apache.ignite.internal.schema.SchemaSyncService;
import org.apache.ignite.internal.table.distributed.TableManager;
import org.apache.ignite.internal.tx.TxManager;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.IgniteUtils;
import org.apache.ignite.internal.util.Lazy;
import org.renvano.internal.encryption.DataEncryptionKeyManager;
import org.renvano.internal.encryption.EncryptionManager;
import org.renvano.internal.snapshots.communication.messages.CreateSnapshotMessage;
import org.renvano.internal.snapshots.communication.messages.DeleteSnapshotMessage;
import org.renvano.internal.snapshots.communication.messages.RestoreSnapshotMessage;
import org.renvano.internal.snapshots.communication.messages.SnapshotMessageGroup;
import org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys;
import org.renvano.internal.snapshots.configuration.NodeSnapshotConfiguration;
import org.renvano.internal.snapshots.coordinator.SnapshotCoordinatorRole;
import org.renvano.internal.snapshots.filesystem.SnapshotFileSystemManager;
import org.renvano.internal.snapshots.tombstone.SnapshotTombstoneManager;
import org.jetbrains.annotations.TestOnly;

/**
 * Gateway component for snapshotting.
 */
public class SnapshotManager implements IgniteComponent {
    private static final IgniteLogger LOG = Loggers.forClass(SnapshotManager.class);

    /**
     * Shared by the three watches, the coordinator role and the message handler; it also supplies
     * the busy lock used by the message methods below and is closed in stopAsync.
     */
    private final SnapshotManagerContext context;

    private final CreateSnapshotGlobalStateWatch createSnapshotGlobalStateWatch;
    private final RestoreSnapshotGlobalStateWatch restoreSnapshotGlobalStateWatch;
    private final DeleteSnapshotGlobalStateWatch deleteSnapshotGlobalStateWatch;

    /**
     * Flipped by the first stopAsync call, so the context is closed at most once and repeated stop
     * calls finish at once with no effect.
     */
    private final AtomicBoolean stopGuard = new AtomicBoolean();

    /**
     * Wrapped in Lazy so the coordinator role is only built when a leader election event or an
     * incoming message first needs it, after the context has been built.
     */
    private final Lazy<SnapshotCoordinatorRole> snapshotCoordinatorRole;

    /** Constructor. */
    public SnapshotManager(
            ClusterService clusterService,
            MetaStorageManagerImpl metaStorageManager,
            CatalogManager catalogManager,
            TableManager tableManager,
            TxManager txManager,
            PartitionReplicaLifecycleManager partitionReplicaLifecycleManager,
            DistributionZoneManager distributionZoneManager,
            LogicalTopologyService logicalTopologyService,
            SchemaSyncService schemaSyncService,
            PlacementDriver placementDriver,
            ReplicaManager replicaManager,
            HybridClock clock,
            SnapshotFileSystemManager snapshotsFileSystem,
            NodeSnapshotConfiguration snapshotConfiguration,
            ReplicationConfiguration replicationConfiguration,
            SnapshotTombstoneManager snapshotTombstoneManager,
            EncryptionManager encryptionManager,
            DataEncryptionKeyManager dataEncryptionKeyManager,
            SystemLocalConfiguration systemLocalConfiguration,
            ClockService clockService
    ) {
        context = new SnapshotManagerContext(
                clusterService,
                metaStorageManager,
                catalogManager,
                replicaManager,
                tableManager,
                txManager,
                partitionReplicaLifecycleManager,
                distributionZoneManager,
                logicalTopologyService,
                schemaSyncService,
                placementDriver,
                clock,
                snapshotsFileSystem,
                snapshotConfiguration,
                replicationConfiguration,
                snapshotTombstoneManager,
                encryptionManager,
                dataEncryptionKeyManager,
                systemLocalConfiguration,
                clockService
        );

        // All three watches get the same context instance; they do nothing until startAsync
        // registers them under their prefixes.
        createSnapshotGlobalStateWatch = new CreateSnapshotGlobalStateWatch(context);
        restoreSnapshotGlobalStateWatch = new RestoreSnapshotGlobalStateWatch(context);
        deleteSnapshotGlobalStateWatch = new DeleteSnapshotGlobalStateWatch(context);

        snapshotCoordinatorRole = new Lazy<>(() -> new SnapshotCoordinatorRole(context));

        // Each ON_LEADER_ELECTED event passes its term to onBecomeCoordinator; the listener's
        // future completes with true only after that call's future finishes, and fails if that
        // call fails.
        metaStorageManager.listen(MetaStorageEvent.ON_LEADER_ELECTED, params ->
                snapshotCoordinatorRole.get().onBecomeCoordinator(params.term())
                        .thenApply(ignored -> true));
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        // Every message in the snapshot group goes through this callback to one of the three
        // private methods below, along with the term the handler supplies.
        context.messagingService().addMessageHandler(SnapshotMessageGroup.class, new SnapshotMessageHandler(
                context,
                new SnapshotMessageCallback() {
                    @Override
                    public CompletableFuture<UUID> onCreateSnapshotMessageReceived(long term, CreateSnapshotMessage message) {
                        return startSnapshotCreation(term, message);
                    }

                    @Override
                    public CompletableFuture<UUID> onRestoreSnapshotMessageReceived(long term, RestoreSnapshotMessage message) {
                        return prepareSnapshotRestoration(term, message);
                    }

                    @Override
                    public CompletableFuture<UUID> onDeleteSnapshotMessageReceived(long term, DeleteSnapshotMessage message) {
                        return prepareSnapshotDeletion(term, message);
                    }
                }));

        // Each watch is bound to its own key prefix, so global-state updates for create, restore
        // and delete operations reach separate handlers.
        context.metaStorageManager().registerPrefixWatch(MetaStorageKeys.createSnapshotGlobalStatePrefix(), createSnapshotGlobalStateWatch);
        context.metaStorageManager().registerPrefixWatch(MetaStorageKeys.restoreSnapshotGlobalStatePrefix(), restoreSnapshotGlobalStateWatch);
        context.metaStorageManager().registerPrefixWatch(MetaStorageKeys.deleteSnapshotGlobalStatePrefix(), deleteSnapshotGlobalStateWatch);

        // Start finishes at once; the handler and watches above are registered synchronously
        // before this return.
        return CompletableFutures.nullCompletedFuture();
    }

    @Override
    public void beforeNodeStop() {
        // Waits at most five seconds for the ongoing-operations cancellation to finish; any
        // failure, interruption or timeout is only logged, so node shutdown goes on regardless.
        try {
            context.ongoingSnapshots()
                    .cancelAllSnapshotsOperationsDueToLocalFailure()
                    .get(5, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            LOG.error("Exception while waiting for snapshot cancellation", e);
        } catch (InterruptedException e) {
            LOG.error("Interrupted while waiting for snapshot cancellation");
        } catch (TimeoutException e) {
            LOG.error("Timeout while waiting for snapshot cancellation");
        }
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        // Only the caller that changes the flag from false to true closes the context; any later
        // or concurrent caller returns an already completed future.
        if (!stopGuard.compareAndSet(false, true)) {
            return CompletableFutures.nullCompletedFuture();
        }

        try {
            // A failure while closing the context is returned as a failed future rather than
            // thrown to the caller.
            context.close();
        } catch (Exception e) {
            return CompletableFuture.failedFuture(e);
        }

        return CompletableFutures.nullCompletedFuture();
    }

    /**
     * The prefix is the operation id's string form followed by an underscore, so a name built from
     * it can be traced back to its operation.
     */
    public static String tmpTableNamePrefix(UUID operationId) {
        return operationId + "_";
    }

    private CompletableFuture<UUID> startSnapshotCreation(long term, CreateSnapshotMessage message) {
        // The work runs inside the context's busy lock, so a message that arrives while the node
        // is stopping does not start a new creation.
        return IgniteUtils.inBusyLockAsync(context.busyLock(), () -> {
            LOG.info(
                    "CREATE SNAPSHOT message received: snapshotType={}, tableNames={}, structures={}, timestamp={}, destination={}, encryptionProviderName={}",
                    message.snapshotType(),
                    message.tableNames(),
                    message.structureNames(),
                    message.timestampLong(),
                    message.destination(),
                    message.encryptionProviderName()
            );

            // A single clock reading sets the creation instant (its physical part in milliseconds)
            // and also becomes the consistency timestamp when the message carries none, so in that
            // case both values come from the same moment.
            HybridTimestamp now = context.clock().now();

            return snapshotCoordinatorRole.get().startSnapshotCreation(
                    term,
                    message.snapshotType(),
                    Instant.ofEpochMilli(now.getPhysical()),
                    message.timestamp() == null ? now : message.timestamp(),
                    message.tableNames(),
                    message.structureNames() == null ? Set.of() : message.structureNames(),
                    message.destination(),
                    message.encryptionProviderName()
            );
        });
    }

    private CompletableFuture<UUID> prepareSnapshotRestoration(long term, RestoreSnapshotMessage message) {
        // Like creation, restoration runs inside the busy lock, and the coordinator role's future
        // is returned as the result for the sender.
        return IgniteUtils.inBusyLockAsync(context.busyLock(), () -> {
            LOG.info(
                    "RESTORE SNAPSHOT message received: "
                            + "target snapshot ID={}, tableNames={}, structureNames={}, "
                            + "source={}, encryptionProviderName={}, force={}",
                    message.targetSnapshotId(), message.tableNames(), message.structureNames(),
                    message.source(), message.encryptionProviderName(), message.force()
            );

            // All message fields, including the force flag and the nullable source and provider
            // name, are passed on unchanged; unlike creation, no defaults are filled in here.
            return snapshotCoordinatorRole.get().prepareSnapshotRestoration(
                    term,
                    message.targetSnapshotId(),
                    message.tableNames(),
                    message.structureNames(),
                    message.source(),
                    message.encryptionProviderName(),
                    message.force()
            );
        });
    }

    private CompletableFuture<UUID> prepareSnapshotDeletion(long term, DeleteSnapshotMessage message) {
        // Deletion needs only the target id and the term; it also runs inside the busy lock.
        return IgniteUtils.inBusyLockAsync(context.busyLock(), () -> {
            LOG.info("DELETE SNAPSHOT message received: target snapshot ID={}", message.targetSnapshotId());

            return snapshotCoordinatorRole.get().prepareSnapshotDeletion(
                    term,
                    message.targetSnapshotId()
            );
        });
    }

    @TestOnly
    public SnapshotManagerContext context() {
        // Gives tests direct access to the shared context, and through it to the same services and
        // state the watches and coordinator role use.
        return context;
    }
}
