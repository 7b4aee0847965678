/*
 * Handles restore global state entries read from metastorage during coordinator failover and
 * resumes any restore this coordinator is not already tracking. COMPLETED and FAILED entries are
 * ignored. A PREPARED entry restarts the restoration process, and a STARTED entry re-registers the
 * local state watch and replays the node states already stored. Before either action it reads the
 * snapshot meta, builds a RestoreSnapshotLocalStateWatch and checks the logical topology on the
 * leader. If any node of the operation has left, the operation is failed instead.
 */
package org.renvano.internal.snapshots.coordinator;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologySnapshot;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.Entry;
import org.apache.ignite.internal.network.ClusterNodeImpl;
import org.apache.ignite.internal.util.CollectionUtils;
import org.renvano.internal.snapshots.SnapshotManagerContext;
import org.renvano.internal.snapshots.SnapshotUtils;
import org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys;
import org.renvano.internal.snapshots.communication.metastorage.RestoreSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.RestoreSnapshotGlobalStateSerializer;
import org.renvano.internal.snapshots.meta.SnapshotMeta;

/**
 * Implementation of {@link RecoverySubscriber} for Restore Snapshot global states.
 */
class RestoreSnapshotRecoveryHandler extends RecoverySubscriber {
    private static final IgniteLogger LOG = Loggers.forClass(RestoreSnapshotRecoveryHandler.class);

    /**
     * Shared with every watch created here; each watch registers itself in it, and onNext consults
     * it to skip operations already tracked.
     */
    private final SnapshotCoordinatorState snapshotCoordinatorState;

    /** Constructor. */
    RestoreSnapshotRecoveryHandler(SnapshotManagerContext context, SnapshotCoordinatorState snapshotCoordinatorState) {
        super(context);

        this.snapshotCoordinatorState = snapshotCoordinatorState;
    }

    /** {@inheritDoc} */
    @Override
    public void onNext(Entry entry) {
        RestoreSnapshotGlobalState globalState = RestoreSnapshotGlobalStateSerializer.deserialize(entry.value());

        // The check relies on the registration made by the watch constructor, so an operation
        // recovered once is skipped if the same entry comes again.
        if (snapshotCoordinatorState.hasOngoingSnapshotOperation(globalState.operationId())) {
            // This Snapshot operation is already being handled. Can skip the "recovery" part.
            return;
        }

        switch (globalState.status()) {
            case COMPLETED:
            case FAILED:
                // Do nothing.
                break;
            // PREPARED means node work has not begun, so a fresh restoration process is started
            // with the recovered watch.
            case PREPARED:
                performRecovery(globalState, localStateWatch -> {
                    var snapshotRestorationProcess = new SnapshotRestorationProcess(context, snapshotCoordinatorState);

                    return snapshotRestorationProcess.startSnapshotRestoration(localStateWatch, globalState);
                });
                break;
            // STARTED means nodes may already have written local states, so those states are
            // replayed into the watch rather than the process being restarted.
            case STARTED:
                performRecovery(globalState, localStateWatch -> replayEvents(globalState, localStateWatch));
                break;
            // Any other status is only logged; no recovery or failure is recorded.
            default:
                LOG.error("Unexpected Snapshot Status: {}", globalState.status());
        }
    }

    /**
     * Reads the meta and builds the watch on the calling thread; the topology check and the action
     * run asynchronously on the context thread pool.
     */
    private void performRecovery(
            RestoreSnapshotGlobalState globalState,
            Function<RestoreSnapshotLocalStateWatch, CompletableFuture<Void>> action) {
        LOG.info("Starting Snapshot recovery for Snapshot Operation {}, current state: {}", globalState.operationId(), globalState);

        CompletableFuture<LogicalTopologySnapshot> logicalTopologyFuture = context.logicalTopologyService().logicalTopologyOnLeader();

        SnapshotMeta snapshotMeta = context.snapshotMetaSerializer().readSnapshotMeta(
                context.snapshotFileSystemManager().snapshotFileSystem(globalState.targetSnapshotId(), globalState.snapshotUri()));
        // Constructing the watch registers the operation in the coordinator state before any
        // action runs.
        var localStateWatch = new RestoreSnapshotLocalStateWatch(context, snapshotCoordinatorState, globalState, snapshotMeta);

        // Called on the same meta object the watch already holds.
        SnapshotUtils.retainTablesAndStructures(snapshotMeta, globalState.tableNames(), globalState.structureNames());

        logicalTopologyFuture.thenComposeAsync(topology -> {
            Set<String> topologyNodes = topology.nodes().stream().map(ClusterNodeImpl::name).collect(Collectors.toSet());

            Set<String> snapshotNodes = globalState.nodeNames();

            // Nodes of the operation that are absent from the topology, e.g. {n1, n2, n3} minus
            // {n1, n2} gives {n3}.
            Set<String> missingNodes = CollectionUtils.difference(snapshotNodes, topologyNodes);

            if (!missingNodes.isEmpty()) {
                LOG.info("Nodes {} are no longer present in the topology, cancelling Snapshot Operation {}",
                        missingNodes, globalState.operationId());

                String errorMessage = "Some nodes are missing from the topology: " + missingNodes;

                // The failure is reported under this node's name; the action is not run.
                return localStateWatch.onSnapshotFailed(context.nodeName(), errorMessage);
            }

            return action.apply(localStateWatch);
        }, context.threadPool()).whenComplete((v, e) -> {
            // Any failure in the topology lookup, the failure path or the action ends up here.
            if (e == null) {
                LOG.info("Recovery complete for Snapshot Operation {}.", globalState.operationId());
            } else {
                String errorMessage = String.format(
                        "Error when performing recovery for Snapshot Operation %s: %s",
                        globalState.operationId(),
                        e.getMessage()
                );

                LOG.error(errorMessage, e);

                // If the operation was already completed or failed, this call only logs a warning
                // because of the base class flag; its returned future is ignored.
                localStateWatch.onSnapshotFailed(context.nodeName(), errorMessage);
            }
        });
    }

    /**
     * The watch is registered before the replay, so an entry written in between can arrive twice;
     * the base class ignores the second update because the node is already removed from the
     * expected set.
     */
    private CompletableFuture<Void> replayEvents(RestoreSnapshotGlobalState globalState, RestoreSnapshotLocalStateWatch localStateWatch) {
        ByteArray prefix = MetaStorageKeys.restoreSnapshotLocalStatePrefix(globalState.operationId());

        context.metaStorageManager().registerPrefixWatch(prefix, localStateWatch);

        return replayEvents(localStateWatch, prefix);
    }
}
