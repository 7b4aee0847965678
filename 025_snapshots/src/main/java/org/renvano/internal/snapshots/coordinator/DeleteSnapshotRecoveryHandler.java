/*
 * Resumes delete-snapshot operations whose global states are replayed from metastorage after a
 * coordinator change. Each entry is deserialized and ignored if it is already tracked or terminal.
 * A STARTED status is recovered, while PREPARED and unknown statuses are only logged. Recovery
 * removes the target from its parent's dependencies and creates a delete local-state watch, then
 * checks the leader's logical topology. Missing nodes fail the operation; otherwise the watch is
 * registered on the operation's local-state prefix and the stored local states are replayed into
 * it. Errors anywhere in that chain fail the operation through the same watch.
 */
package org.renvano.internal.snapshots.coordinator;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologySnapshot;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.Entry;
import org.apache.ignite.internal.network.ClusterNodeImpl;
import org.apache.ignite.internal.util.CollectionUtils;
import org.renvano.internal.snapshots.SnapshotManagerContext;
import org.renvano.internal.snapshots.communication.metastorage.DeleteSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.DeleteSnapshotGlobalStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys;

class DeleteSnapshotRecoveryHandler extends RecoverySubscriber {
    private static final IgniteLogger LOG = Loggers.forClass(DeleteSnapshotRecoveryHandler.class);

    private final SnapshotCoordinatorState snapshotCoordinatorState;
    /**
     * Built per handler from the same context; used only to update parent dependencies during
     * recovery.
     */
    private final SnapshotOperations snapshotOperations;

    DeleteSnapshotRecoveryHandler(
            SnapshotManagerContext context,
            SnapshotCoordinatorState snapshotCoordinatorState
    ) {
        super(context);
        this.snapshotCoordinatorState = snapshotCoordinatorState;
        this.snapshotOperations = new SnapshotOperations(context);
    }

    @Override
    public void onNext(Entry entry) {
        DeleteSnapshotGlobalState globalState = DeleteSnapshotGlobalStateSerializer.deserialize(entry.value());
        // Delete operations are tracked by operation id, not by the id of the snapshot being
        // deleted.
        if (snapshotCoordinatorState.hasOngoingSnapshotOperation(globalState.operationId())) {
            // Snapshot operation is already being handled.
            return;
        }

        switch (globalState.status()) {
            case FAILED:
            case COMPLETED:
                // We do not need to do anything, the Snapshot has terminated.
                return;

            case STARTED:
                //  In case a new Coordinator has been elected, it should try to resume the operation.
                performRecovery(globalState);
                return;

            // Deletion has no PREPARED stage, so such a state is logged and left untouched in
            // metastorage.
            case PREPARED:
                LOG.error(
                        "Can not recover Delete Snapshot Operation from {} status, there is no such stage in process. "
                                + "Operation ID {}, Snapshot ID {}",
                        globalState.status(), globalState.operationId(), globalState.targetSnapshotId()
                );
                return;

            default:
                LOG.error("Unexpected Snapshot Status: {}", globalState.status());
        }
    }

    private void performRecovery(DeleteSnapshotGlobalState globalState) {
        LOG.info(
                "Starting Snapshot Deletion recovery for Snapshot Operation, current state: {}",
                globalState
        );

        // Runs before the topology check and whatever its outcome, so the dependency is dropped
        // even when the operation then fails because nodes are missing.
        snapshotOperations.removeFromParentSnapshotDependencies(globalState.parentSnapshotId(), globalState.targetSnapshotId());

        // The topology request is issued before the watch is built; only the continuation depends
        // on its result.
        CompletableFuture<LogicalTopologySnapshot> logicalTopologyFuture =
                context.logicalTopologyService().logicalTopologyOnLeader();

        // Creating the watch registers the operation in the coordinator state, so later entries
        // for the same operation id are skipped by the check in onNext.
        DeleteSnapshotLocalStateWatch localStateWatch = new DeleteSnapshotLocalStateWatch(
                context,
                snapshotCoordinatorState,
                globalState
        );

        logicalTopologyFuture.thenComposeAsync(topology -> {
            Set<String> topologyNodes = topology.nodes().stream()
                    .map(ClusterNodeImpl::name)
                    .collect(Collectors.toSet());
            Set<String> snapshotNodes = globalState.nodeNames();
            // Snapshot nodes absent from the topology. For example, snapshot nodes {A, B} and
            // topology {A} give {B}, which fails the operation.
            Set<String> missingNodes = CollectionUtils.difference(snapshotNodes, topologyNodes);

            if (!missingNodes.isEmpty()) {
                LOG.info(
                        "Nodes {} are no longer present in the topology, cancelling Snapshot Operation {}",
                        missingNodes, globalState.operationId()
                );
                String errorMessage = "Some nodes are missing from the topology: " + missingNodes;
                // Returns before the prefix watch is registered, so no stored local states are
                // replayed for a failed operation.
                return localStateWatch.onSnapshotFailed(context.nodeName(), errorMessage);
            }
            return replayEvents(globalState, localStateWatch);

        }, context.threadPool()).whenComplete((v, e) -> {
            if (e == null) {
                LOG.info("Recovery complete for Snapshot Operation {}.", globalState.operationId());
            } else {
                String errorMessage = String.format(
                        "Error when performing recovery for Snapshot Operation %s: %s",
                        globalState.operationId(), e.getMessage()
                );

                LOG.error(errorMessage, e);
                localStateWatch.onSnapshotFailed(context.nodeName(), errorMessage);
            }
        });
    }

    /**
     * Derives the local-state prefix from the operation id. The watch is registered before the
     * replay so that states written after the replay's read revision are not lost; duplicates are
     * ignored by the listener.
     */
    private CompletableFuture<Void> replayEvents(DeleteSnapshotGlobalState globalState, DeleteSnapshotLocalStateWatch localStateWatch) {
        ByteArray prefix = MetaStorageKeys.deleteSnapshotLocalStatePrefix(globalState.operationId());
        context.metaStorageManager().registerPrefixWatch(prefix, localStateWatch);
        return replayEvents(localStateWatch, prefix);
    }
}
