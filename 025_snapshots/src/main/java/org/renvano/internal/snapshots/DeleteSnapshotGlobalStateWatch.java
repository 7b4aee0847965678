/*
 * Runs this node's part of a cluster-wide snapshot deletion, driven by global state entries read
 * from the meta storage. On STARTED, a listed target node registers the operation, stores its
 * STARTED state under a key built from the operation ID and node name, removes the data through
 * SnapshotDeleter and stores COMPLETED or FAILED. On FAILED, it cancels the local operation and
 * then removes its local state key. Deserialisation and the status switch run on the delivering
 * thread, while the real work goes to the context's thread pool.
 */
package org.renvano.internal.snapshots;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.Entry;
import org.apache.ignite.internal.metastorage.dsl.Conditions;
import org.apache.ignite.internal.metastorage.dsl.Operations;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.internal.util.IgniteUtils;
import org.renvano.internal.snapshots.communication.metastorage.DeleteSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.DeleteSnapshotGlobalStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.LocalSnapshotState;
import org.renvano.internal.snapshots.communication.metastorage.LocalSnapshotStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys;
import org.renvano.internal.snapshots.communication.metastorage.SnapshotStatus;
import org.jetbrains.annotations.Nullable;

/** Handles snapshot deletion specific logic of {@link SnapshotManager}. */
class DeleteSnapshotGlobalStateWatch extends AbstractGlobalStateWatch {
    private static final IgniteLogger LOG = Loggers.forClass(DeleteSnapshotGlobalStateWatch.class);

    private final SnapshotDeleter snapshotDeleter;

    /** Constructor. */
    DeleteSnapshotGlobalStateWatch(SnapshotManagerContext context) {
        super(context);

        snapshotDeleter = new SnapshotDeleter(context);
    }

    @Override
    void processNewStateEntry(Entry newStateEntry) {
        DeleteSnapshotGlobalState globalState = DeleteSnapshotGlobalStateSerializer.deserialize(newStateEntry.value());

        // PREPARED and COMPLETED need no local action; an unknown status throws AssertionError on
        // the delivering thread, because the switch runs outside the thread pool.
        switch(globalState.status()) {
            case PREPARED:
                // No-op.
                break;

            case STARTED:
                // The membership check runs before anything is queued, so non-target nodes do no
                // work at all.
                if (!globalState.nodeNames().contains(context.nodeName())) {
                    LOG.info("Received a snapshot deletion request, but the node is not in the list of target nodes, skipping.");

                    return;
                }

                context.threadPool().execute(() -> {
                    LOG.info("Starting deletion of snapshot {}, operation ID = {}.", globalState.targetSnapshotId(), globalState.operationId());

                    // The entry's revision becomes the causality token of the new operation
                    // context.
                    startSnapshotDeletion(globalState, newStateEntry.revision());
                });

                break;

            case FAILED:
                context.threadPool().execute(() -> {
                    LOG.info("Deletion of snapshot failed [target snapshot ID = {}, operation ID = {}, reason = {}]",
                            globalState.targetSnapshotId(), globalState.operationId(), globalState.description());

                    cancelSnapshotDeletion(globalState);
                });

                break;

            case COMPLETED:
                // No-op.
                break;

            default:
                throw new AssertionError("Unexpected snapshot status: " + globalState.status());
        }
    }

    private void startSnapshotDeletion(
            DeleteSnapshotGlobalState globalState,
            long causalityToken
    ) {
        SnapshotContext<DeleteSnapshotGlobalState> snapshotContext = new SnapshotContext<>(
                globalState,
                context.snapshotFileSystemManager().snapshotFileSystem(globalState.targetSnapshotId(), globalState.snapshotUri()),
                context.busyLock(),
                causalityToken
        );

        // Once the node is stopping, registration fails and nothing is deleted or written.
        if (!context.ongoingSnapshots().registerSnapshotOperation(snapshotContext)) {
            LOG.info("Skipping snapshot deletion, because the node is stopping");

            return;
        }

        // Every step after the STARTED put runs on the thread pool. handleAsync turns both success
        // and failure into a finalisation future, identity composition unwraps it, and complete()
        // runs whatever the outcome.
        initializeLocalState(snapshotContext)
                .thenComposeAsync(v -> snapshotDeleter.deleteSnapshot(snapshotContext), context.threadPool())
                .handleAsync((v, e) -> finalizeLocalState(snapshotContext, e), context.threadPool())
                .thenCompose(Function.identity())
                .whenComplete((v, e) -> snapshotContext.complete());
    }

    /**
     * Local state is keyed by operation ID rather than snapshot ID, so separate deletion
     * operations on one snapshot use separate keys.
     */
    private CompletableFuture<Void> initializeLocalState(SnapshotContext<DeleteSnapshotGlobalState> snapshotContext) {
        return snapshotContext.inBusyLockAsync(() -> {
            ByteArray localStateKey = MetaStorageKeys
                    .deleteSnapshotLocalStateKey(snapshotContext.operationId(), context.nodeName());
            LocalSnapshotState localState = new LocalSnapshotState(SnapshotStatus.STARTED, 0);
            byte[] stateAsBytes = LocalSnapshotStateSerializer.serialize(localState);

            return context.metaStorageManager().put(localStateKey, stateAsBytes)
                    .whenComplete((v, e) -> {
                        if (e != null) {
                            LOG.error("Unable to initialize local snapshot state", e);
                        }
                    });
        });
    }

    /**
     * Deletion counts no rows, so COMPLETED and FAILED both carry zero. A failure stores its
     * unwrapped cause as class and message text.
     */
    private CompletableFuture<Boolean> finalizeLocalState(
            SnapshotContext<DeleteSnapshotGlobalState> snapshotContext,
            @Nullable Throwable e
    ) {
        return IgniteUtils.inBusyLockAsync(context.busyLock(), () -> {
            byte[] finalState;

            if (e == null) {
                LOG.info("Data for Snapshot {} has been successfully deleted.", snapshotContext.snapshotState().targetSnapshotId());

                finalState = LocalSnapshotStateSerializer.serialize(
                        new LocalSnapshotState(SnapshotStatus.COMPLETED, 0)
                );
            } else {
                LOG.error("Error when deleting Snapshot {}.", e, snapshotContext.operationId());

                finalState = LocalSnapshotStateSerializer.serialize(
                        new LocalSnapshotState(SnapshotStatus.FAILED, 0, formatErrorMessage(ExceptionUtils.unwrapCause(e)))
                );
            }

            ByteArray localStateKey = MetaStorageKeys.deleteSnapshotLocalStateKey(snapshotContext.operationId(), context.nodeName());

            // Writing only while the key exists keeps a key already removed by
            // cancelSnapshotDeletion from reappearing.
            CompletableFuture<Boolean> invokeFuture = context.metaStorageManager().invoke(
                    Conditions.exists(localStateKey),
                    List.of(Operations.put(localStateKey, finalState)),
                    List.of()
            );

            return invokeFuture.whenComplete((v, e2) -> {
                if (e2 != null) {
                    LOG.error("Unable to finalize local snapshot state", e2);
                }
            });
        });
    }

    private static String formatErrorMessage(Throwable e) {
        return String.format("%s: %s", e.getClass(), e.getMessage());
    }

    /**
     * The key is removed after the local operation finishes, or at once when no operation with
     * this ID is registered. It runs on whichever thread completes that future, and it runs even
     * if the wait failed.
     */
    private void cancelSnapshotDeletion(DeleteSnapshotGlobalState globalState) {
        context.ongoingSnapshots().cancelSnapshotOperationDueToRemoteFailure(globalState.operationId())
                .whenComplete((v, e) -> {
                    ByteArray localStateKey = MetaStorageKeys
                            .deleteSnapshotLocalStateKey(globalState.operationId(), context.nodeName());

                    context.metaStorageManager().remove(localStateKey);
                });
    }
}
