/*
 * Resumes create-snapshot operations whose global states are replayed from metastorage after a
 * coordinator change. Each entry is deserialized and skipped if this coordinator already tracks it
 * or if its status is terminal, and a STARTED status is recovered. Recovery registers the
 * snapshot's tables with the rebalance watch and builds a local-state watch, which adds the
 * operation to the shared coordinator state. It then checks the leader's logical topology. If a
 * participating node is missing, the operation is failed through the watch; otherwise the watch is
 * registered on the local-state prefix and the stored local states are replayed into it. An error
 * anywhere in that chain also fails the operation through the same watch.
 */
package org.renvano.internal.snapshots.coordinator;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.Entry;
import org.apache.ignite.internal.network.ClusterNodeImpl;
import org.apache.ignite.internal.util.CollectionUtils;
import org.renvano.internal.snapshots.SnapshotManagerContext;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys;

/**
 * Subscriber for create-snapshot global-state entries. The coordinator state it holds is shared
 * with every local-state watch it creates.
 */
class CreateSnapshotRecoveryHandler extends RecoverySubscriber {
    private static final IgniteLogger LOG = Loggers.forClass(CreateSnapshotRecoveryHandler.class);

    private final SnapshotCoordinatorState snapshotCoordinatorState;

    CreateSnapshotRecoveryHandler(
            SnapshotManagerContext context,
            SnapshotCoordinatorState snapshotCoordinatorState
    ) {
        super(context);
        this.snapshotCoordinatorState = snapshotCoordinatorState;
    }

    @Override
    public void onNext(Entry entry) {
        CreateSnapshotGlobalState globalState = CreateSnapshotGlobalStateSerializer.deserialize(entry.value());
        // Checked before anything else so that a second watch is never built for an operation that
        // already has a listener in the coordinator state.
        if (snapshotCoordinatorState.hasOngoingSnapshotOperation(globalState.snapshotId())) {
            // Snapshot operation is already being handled.
            return;
        }
        switch (globalState.status()) {
            case FAILED:
            case COMPLETED:
                // We do not need to do anything, the Snapshot has terminated.
                return;

            case STARTED:
                // The Snapshot process has not terminated, resume it.
                recoverOngoingSnapshot(globalState);
                return;

            // Unknown statuses are only logged, and the operation is left as it is.
            default:
                LOG.error("Unexpected Snapshot Status: {}", globalState.status());
        }
    }

    private void recoverOngoingSnapshot(CreateSnapshotGlobalState globalState) {
        LOG.info(
                "Starting Snapshot recovery for Snapshot {}, current state: {}",
                globalState.snapshotId(), globalState
        );

        // Tables are resolved against the catalog active at the snapshot's recorded timestamp, not
        // against the latest catalog.
        Catalog catalog = context.catalogManager().activeCatalog(globalState.timestamp().longValue());
        List<CatalogTableDescriptor> tableDescriptors = globalState.tableIds().stream()
                .map(catalog::table)
                .collect(Collectors.toList());

        // Done synchronously, before the asynchronous topology check, so the tables are registered
        // even when the operation is failed later for missing nodes.
        snapshotCoordinatorState.rebalanceWatch().addOperation(globalState.snapshotId(), tableDescriptors);

        // Creating the watch registers the operation in the coordinator state through the base
        // listener constructor, so from this point hasOngoingSnapshotOperation reports it as
        // ongoing.
        CreateSnapshotLocalStateWatch localStateWatch = new CreateSnapshotLocalStateWatch(
                context,
                snapshotCoordinatorState,
                globalState
        );

        // The topology continuation runs on the manager's thread pool, not on the thread that
        // completes the topology future.
        CompletableFuture<Void> future = context.logicalTopologyService().logicalTopologyOnLeader()
                .thenComposeAsync(topology -> {
                    Set<String> topologyNodes = topology.nodes().stream()
                            .map(ClusterNodeImpl::name)
                            .collect(Collectors.toSet());
                    // Nodes in the snapshot but not in the topology. For example, snapshot nodes
                    // {A, B, C} and topology {A, C, D} give {B}; the extra node D plays no part.
                    Set<String> missingNodes = CollectionUtils.difference(globalState.nodeNames(), topologyNodes);

                    if (!missingNodes.isEmpty()) {
                        LOG.info(
                                "Nodes {} are no longer present in the topology, cancelling Snapshot {}",
                                missingNodes, globalState.snapshotId()
                        );
                        String errorMessage = "Some nodes are missing from the topology: " + missingNodes;
                        // This coordinator's own node name is reported as the failing node, so the
                        // failure description names the coordinator.
                        return localStateWatch.onSnapshotFailed(context.nodeName(), errorMessage);
                    } else {
                        return continueSnapshotCreation(globalState, localStateWatch);
                    }
                }, context.threadPool());

        // Catches failures from the topology fetch, the watch registration and the replay.
        // onSnapshotFailed does nothing if the watch has already finished, so a second failure
        // report is harmless.
        future.whenComplete((v, e) -> {
            if (e == null) {
                LOG.info("Recovery complete for Snapshot Operation {}.", globalState.snapshotId());
            } else {
                String errorMessage = String.format(
                        "Error when performing recovery for Snapshot Operation %s: %s",
                        globalState.snapshotId(), e.getMessage()
                );
                LOG.error(errorMessage, e);
                localStateWatch.onSnapshotFailed(context.nodeName(), errorMessage);
            }
        });
    }

    /**
     * The watch is registered before the replay so that local states written after the replay's
     * read revision still reach it. A state delivered twice, once by the replay and once by the
     * watch, is ignored the second time because the listener drops node names it has already
     * removed.
     */
    private CompletableFuture<Void> continueSnapshotCreation(
            CreateSnapshotGlobalState globalState,
            CreateSnapshotLocalStateWatch localStateWatch
    ) {
        ByteArray prefix = MetaStorageKeys.createSnapshotLocalStatePrefix(globalState.snapshotId());
        context.metaStorageManager().registerPrefixWatch(prefix, localStateWatch);
        return replayEvents(localStateWatch, prefix);
    }
}
