/*
 * Acts on metastorage entries that carry the global state of a snapshot deletion, and reacts only
 * to the STARTED and FAILED statuses. For STARTED on a node listed as a target, the work moves to
 * the context thread pool. There a SnapshotContext is registered, a STARTED local state is put
 * under a key built from the operation ID and node name, SnapshotDeleter removes the snapshot
 * data, and a COMPLETED or FAILED local state is then written to that key only if the key still
 * exists. For FAILED, the ongoing operation is cancelled through the base class, and then the same
 * local state key is removed.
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

/** Watches for start, failure and completion events of the Delete Snapshot operation. */
class DeleteSnapshotGlobalStateWatch extends AbstractGlobalStateWatch {
    private static final IgniteLogger LOG = Loggers.forClass(DeleteSnapshotGlobalStateWatch.class);

    /**
     * Created once with the watch, so every deletion this node handles shares the same deleter.
     */
    private final SnapshotDeleter snapshotDeleter;

    DeleteSnapshotGlobalStateWatch(SnapshotManagerContext context) {
        super(context);

        this.snapshotDeleter = new SnapshotDeleter(context);
    }

    @Override
    void processNewStateEntry(Entry entry) {
        DeleteSnapshotGlobalState globalState = DeleteSnapshotGlobalStateSerializer.deserialize(entry.value());

        // PREPARED and COMPLETED need no local action; a status outside the five listed cases
        // fails with an AssertionError.
        switch (globalState.status()) {
            case PREPARED:
            case COMPLETED:
                // Ignore.
                break;
            case STARTED:
                // Nodes not named in the global state return before anything is registered, so
                // they never write a local state for this operation.
                if (!globalState.nodeNames().contains(context.nodeName())) {
                    LOG.info("Received a snapshot deletion request, but the node is not in the list of target nodes, skipping.");

                    return;
                }

                // The deletion is handed to the pool, so processing the entry does not wait for
                // file or metastorage work.
                context.threadPool().execute(() -> {
                    LOG.info(
                            "Starting deletion of snapshot {}, operation ID = {}.",
                            globalState.targetSnapshotId(),
                            globalState.operationId()
                    );

                    startSnapshotDeletion(globalState);
                });
                break;
            case FAILED:
                // Cancellation also runs on the pool, off the thread that delivered the entry.
                context.threadPool().execute(() -> {
                    LOG.info(
                            "Deletion of snapshot failed [target snapshot ID = {}, operation ID = {}, reason = {}]",
                            globalState.targetSnapshotId(),
                            globalState.operationId(),
                            globalState.description()
                    );

                    cancelSnapshotDeletion(globalState);
                });
                break;
            default:
                throw new AssertionError("Unexpected snapshot status: " + globalState.status());
        }
    }

    private void startSnapshotDeletion(DeleteSnapshotGlobalState globalState) {
        // Binds the global state, the directory of the target snapshot and the shared busy lock
        // for this one operation.
        SnapshotContext<DeleteSnapshotGlobalState> snapshotContext = new SnapshotContext<>(
                globalState,
                context.snapshotsFileSystem().snapshotDir(globalState.targetSnapshotId()),
                context.busyLock()
        );

        // handleAsync sees either the result or the error, so finalization runs on both paths and
        // complete() always closes the context. If the initial put fails, the deletion step is
        // skipped and the error goes straight to finalizeLocalState. That conditional write then
        // finds no key and stores nothing.
        registerSnapshotOperation(snapshotContext);

        // Initialize local state: put "started" marker.
        initializeLocalState(snapshotContext)
                // Delete snapshot data.
                .thenComposeAsync(v -> snapshotDeleter.deleteSnapshot(snapshotContext), context.threadPool())
                // Mark deletion as finished.
                .handleAsync((v, e) -> finalizeLocalState(snapshotContext, e), context.threadPool())
                // Flatten result.
                .thenCompose(Function.identity())
                .whenComplete((v, ex) -> snapshotContext.complete());
    }

    /**
     * A failed put is logged here but still fails the returned future, and that is what stops the
     * deletion step in the chain.
     */
    private CompletableFuture<Void> initializeLocalState(SnapshotContext<DeleteSnapshotGlobalState> snapshotContext) {
        return snapshotContext.inBusyLockAsync(() -> {
            ByteArray localStateKey = MetaStorageKeys.deleteSnapshotLocalStateKey(
                    snapshotContext.operationId(),
                    context.nodeName()
            );

            // The second argument is the row count used by the restore flow; deletion always
            // reports 0.
            LocalSnapshotState localState = new LocalSnapshotState(SnapshotStatus.STARTED, 0L);

            return context.metaStorageManager()
                    .put(localStateKey, LocalSnapshotStateSerializer.serialize(localState))
                    .whenComplete((v, e) -> {
                        if (e != null) {
                            LOG.error("Unable to initialize local snapshot state", e);
                        }
                    });
        });
    }

    /**
     * Chooses COMPLETED when e is null and FAILED otherwise, then writes that choice through a
     * conditional metastorage invoke.
     */
    private CompletableFuture<Boolean> finalizeLocalState(
            SnapshotContext<DeleteSnapshotGlobalState> snapshotContext,
            @Nullable Throwable e
    ) {
        return IgniteUtils.inBusyLockAsync(context.busyLock(), () -> {
            byte[] finalState;

            if (e == null) {
                LOG.info("Data for Snapshot {} has been successfully deleted.", snapshotContext.snapshotState().targetSnapshotId());

                finalState = LocalSnapshotStateSerializer.serialize(new LocalSnapshotState(SnapshotStatus.COMPLETED, 0L));
            } else {
                LOG.error("Error when deleting Snapshot {}.", e, snapshotContext.operationId());

                // The cause is unwrapped first, so a wrapped java.io.IOException with message "x"
                // is stored as "class java.io.IOException: x" rather than as the wrapper.
                finalState = LocalSnapshotStateSerializer.serialize(new LocalSnapshotState(SnapshotStatus.FAILED, 0L,
                        formatErrorMessage(ExceptionUtils.unwrapCause(e))));
            }

            ByteArray localStateKey = MetaStorageKeys.deleteSnapshotLocalStateKey(
                    snapshotContext.operationId(),
                    context.nodeName()
            );

            // The put runs only if the key exists and the failure branch is empty. A key already
            // removed by cancelSnapshotDeletion, or never created, is therefore not brought back.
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

    /**
     * Class.toString() supplies the "class " prefix, and a null message prints as "null".
     */
    private static String formatErrorMessage(Throwable e) {
        return String.format("%s: %s", e.getClass(), e.getMessage());
    }

    /**
     * whenComplete runs on success and on failure, so the local state key is removed even when
     * cancellation itself fails; the removal future is not awaited.
     */
    private void cancelSnapshotDeletion(DeleteSnapshotGlobalState globalState) {
        cancelOngoingSnapshotOperationDueToRemoteFailure(globalState.operationId())
                .whenComplete((v, e) -> {
                    ByteArray localStateKey = MetaStorageKeys.deleteSnapshotLocalStateKey(globalState.operationId(), context.nodeName());

                    context.metaStorageManager().remove(localStateKey);
                });
    }
}
