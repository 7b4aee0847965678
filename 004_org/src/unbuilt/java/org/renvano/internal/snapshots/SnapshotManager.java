/*
 * Accepts snapshot create, restore and delete requests for the node and hands them to a
 * coordinator role. The constructor builds one shared context, three metastorage watches and a
 * lazily created coordinator role, and it subscribes that role to metastorage leader elections
 * before the component starts. startAsync installs a network handler for the snapshot message
 * group, whose callback routes each request through the context's busy lock to the coordinator
 * role, and then registers the three watches on their global-state key prefixes. On shutdown,
 * beforeNodeStop asks each watch to cancel its ongoing operations and waits a bounded time, and
 * stopAsync then closes the context.
 */
package org.renvano.internal.snapshots;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.ignite.internal.catalog.CatalogManager;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologyService;
import org.apache.ignite.internal.hlc.HybridClock;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.metastorage.impl.MetaStorageEvent;
import org.apache.ignite.internal.metastorage.impl.MetaStorageManagerImpl;
import org.apache.ignite.internal.network.ClusterService;
import org.apache.ignite.internal.replicator.ReplicaManager;
import org.apache.ignite.internal.schema.SchemaSyncService;
import org.apache.ignite.internal.schema.configuration.StorageUpdateConfiguration;
import org.apache.ignite.internal.table.distributed.TableManager;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.IgniteUtils;
import org.apache.ignite.internal.util.Lazy;
import org.renvano.internal.snapshots.communication.messages.CreateSnapshotMessage;
import org.renvano.internal.snapshots.communication.messages.DeleteSnapshotMessage;
import org.renvano.internal.snapshots.communication.messages.RestoreSnapshotMessage;
import org.renvano.internal.snapshots.communication.messages.SnapshotMessageGroup;
import org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys;
import org.renvano.internal.snapshots.coordinator.SnapshotCoordinatorRole;
import org.renvano.internal.snapshots.tombstone.SnapshotTombstoneManager;
import org.jetbrains.annotations.TestOnly;

/**
 * Component that responsible for the snapshots.
 *
 * <p>The component allows schedule snapshots for execution based on the snapshot type and the
 * timestamp of the snapshot.
 *
 * <p>The component is also responsible:
 *
 * <ul>
 *     <li>For snapshot creation.</li>
 *     <li>For snapshot restoration.</li>
 *     <li>For snapshot deletion.</li>
 * </ul>
 */
public class SnapshotManager implements IgniteComponent {
    private static final IgniteLogger LOG = Loggers.forClass(SnapshotManager.class);

    /**
     * Shared by the watches, the coordinator role and the message handler; it owns the thread pool
     * and busy lock that stopAsync tears down.
     */
    private final SnapshotManagerContext context;

    /**
     * Each watch is registered on its own metastorage key prefix in startAsync and is asked to
     * cancel its ongoing operations in beforeNodeStop.
     */
    private final CreateSnapshotGlobalStateWatch createSnapshotGlobalStateWatch;
    private final RestoreSnapshotGlobalStateWatch restoreSnapshotGlobalStateWatch;
    private final DeleteSnapshotGlobalStateWatch deleteSnapshotGlobalStateWatch;

    /**
     * Flips from false to true on the first stopAsync call, so the context is closed at most once
     * even if stop is called repeatedly or concurrently.
     */
    private final AtomicBoolean stopGuard = new AtomicBoolean();

    /**
     * The role is built on the first get(), either from a leader-election event or from the first
     * request, and both paths then share that one instance.
     */
    private final Lazy<SnapshotCoordinatorRole> snapshotCoordinatorRole;

    /** Constructor. */
    public SnapshotManager(
            ClusterService clusterService,
            MetaStorageManagerImpl metaStorageManager,
            CatalogManager catalogManager,
            TableManager tableManager,
            LogicalTopologyService logicalTopologyService,
            SchemaSyncService schemaSyncService,
            ReplicaManager replicaManager,
            HybridClock clock,
            SnapshotsFileSystem snapshotsFileSystem,
            StorageUpdateConfiguration storageUpdateConfiguration,
            SnapshotTombstoneManager snapshotTombstoneManager
    ) {
        // The context is built first because every watch, the coordinator role and the message
        // handler take it as their only argument.
        this.context = new SnapshotManagerContext(
                clusterService,
                metaStorageManager,
                catalogManager,
                replicaManager,
                tableManager,
                logicalTopologyService,
                schemaSyncService,
                clock,
                snapshotsFileSystem,
                storageUpdateConfiguration,
                snapshotTombstoneManager
        );

        this.createSnapshotGlobalStateWatch = new CreateSnapshotGlobalStateWatch(context);
        this.restoreSnapshotGlobalStateWatch = new RestoreSnapshotGlobalStateWatch(context);
        this.deleteSnapshotGlobalStateWatch = new DeleteSnapshotGlobalStateWatch(context);

        this.snapshotCoordinatorRole = new Lazy<>(() -> new SnapshotCoordinatorRole(context));

        // Registered in the constructor rather than in startAsync, so a leader election seen
        // during startup already reaches the role. The listener's future completes only after
        // onBecomeCoordinator's future completes for the new term.
        metaStorageManager.listen(
                MetaStorageEvent.ON_LEADER_ELECTED,
                parameters -> snapshotCoordinatorRole.get()
                        .onBecomeCoordinator(parameters.term())
                        .thenApply(ignored -> true)
        );
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        // The handler runs its work on the context thread pool. This anonymous callback links each
        // message type to the private methods below, which add the busy-lock guard and logging.
        context.messagingService().addMessageHandler(
                SnapshotMessageGroup.class,
                new SnapshotMessageHandler(context, new SnapshotMessageCallback() {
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
                })
        );

        // Each watch receives metastorage updates for keys under its prefix, so create, restore
        // and delete global state are tracked separately.
        context.metaStorageManager().registerPrefixWatch(
                MetaStorageKeys.createSnapshotGlobalStatePrefix(),
                createSnapshotGlobalStateWatch
        );

        context.metaStorageManager().registerPrefixWatch(
                MetaStorageKeys.restoreSnapshotGlobalStatePrefix(),
                restoreSnapshotGlobalStateWatch
        );

        context.metaStorageManager().registerPrefixWatch(
                MetaStorageKeys.deleteSnapshotGlobalStatePrefix(),
                deleteSnapshotGlobalStateWatch
        );

        // Startup waits for nothing: handler and watch registration are synchronous calls.
        return CompletableFutures.nullCompletedFuture();
    }

    @Override
    public void beforeNodeStop() {
        // allOf completes when all three cancellation futures do, and it fails if any of them
        // fails, which surfaces below as an ExecutionException.
        CompletableFuture<Void> cancelFuture = CompletableFuture.allOf(
                createSnapshotGlobalStateWatch.cancelAllOngoingSnapshotsOperationsDueToLocalFailure(),
                restoreSnapshotGlobalStateWatch.cancelAllOngoingSnapshotsOperationsDueToLocalFailure(),
                deleteSnapshotGlobalStateWatch.cancelAllOngoingSnapshotsOperationsDueToLocalFailure()
        );

        // Wait for a maximum of 5 seconds for the cancellation of all operations.
        try {
            // Every wait outcome (failure, interrupt or timeout) is only logged, so node stop goes
            // on even when cancellation has not finished.
            cancelFuture.get(5, TimeUnit.SECONDS);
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
        if (!stopGuard.compareAndSet(false, true)) {
            return CompletableFutures.nullCompletedFuture();
        }

        try {
            // Closing blocks the busy lock, so requests that arrive afterwards fail in
            // inBusyLockAsync instead of reaching the coordinator role. It then shuts down the
            // snapshot thread pool.
            context.close();
        } catch (Exception e) {
            // A close failure is reported through the returned future rather than thrown.
            // stopGuard stays set, so a later call does not try to close again.
            return CompletableFuture.failedFuture(e);
        }

        return CompletableFutures.nullCompletedFuture();
    }

    /**
     * Returns the prefix for temporary table names of an operation.
     *
     * @param operationId Operation id.
     * @return Table name prefix.
     */
    public static String tmpTableNamePrefix(UUID operationId) {
        // The UUID's string form followed by an underscore; an id printing as "abc" would give the
        // prefix "abc_".
        return operationId + "_";
    }

    private CompletableFuture<UUID> startSnapshotCreation(long term, CreateSnapshotMessage message) {
        // The busy lock is held while the coordinator call builds its future, not until that
        // future completes. The term is the metastorage leader term that the message handler
        // resolved before calling back.
        return IgniteUtils.inBusyLockAsync(context.busyLock(), () -> {
            LOG.info("CREATE SNAPSHOT message received: snapshotType={}, tableNames={}",
                    message.snapshotType(), message.tableNames());

            return snapshotCoordinatorRole.get().startSnapshotCreation(
                    term,
                    message.snapshotType(),
                    message.timestamp(),
                    message.tableNames()
            );
        });
    }

    /**
     * Same busy-lock guard and delegation as creation; the message's timestamp, target snapshot id
     * and table names are passed through unchanged.
     */
    private CompletableFuture<UUID> prepareSnapshotRestoration(long term, RestoreSnapshotMessage message) {
        return IgniteUtils.inBusyLockAsync(context.busyLock(), () -> {
            LOG.info("RESTORE SNAPSHOT message received: target snapshot ID={}, tableNames={}",
                    message.targetSnapshotId(), message.tableNames());

            return snapshotCoordinatorRole.get()
                    .prepareSnapshotRestoration(term, message.timestamp(), message.targetSnapshotId(), message.tableNames());
        });
    }

    /**
     * Same busy-lock guard and delegation; deletion needs only the timestamp and target snapshot
     * id.
     */
    private CompletableFuture<UUID> prepareSnapshotDeletion(long term, DeleteSnapshotMessage message) {
        return IgniteUtils.inBusyLockAsync(context.busyLock(), () -> {
            LOG.info("DELETE SNAPSHOT message received: target snapshot ID={}", message.targetSnapshotId());

            return snapshotCoordinatorRole.get()
                    .prepareSnapshotDeletion(term, message.timestamp(), message.targetSnapshotId());
        });
    }

    /**
     * Exposes the shared context, including its pool and busy lock, to tests.
     */
    @TestOnly
    public SnapshotManagerContext context() {
        return context;
    }
}
