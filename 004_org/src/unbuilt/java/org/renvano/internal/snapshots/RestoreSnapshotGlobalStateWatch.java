/*
 * Acts on metastorage entries that carry the global state of a snapshot restore, and reacts only
 * to the STARTED and FAILED statuses. A STARTED entry for a listed node registers a
 * SnapshotContext on the thread pool and puts a STARTED local state. SnapshotReader then restores
 * the data, and a COMPLETED local state with the restored row count, or a FAILED one, is written
 * only while the key still exists. When the coordinator cancelled the operation, no final state is
 * written. A FAILED entry cancels the ongoing operation through the base class and then removes
 * this node's local state key.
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
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.internal.util.IgniteUtils;
import org.renvano.internal.snapshots.communication.metastorage.LocalSnapshotState;
import org.renvano.internal.snapshots.communication.metastorage.LocalSnapshotStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys;
import org.renvano.internal.snapshots.communication.metastorage.RestoreSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.RestoreSnapshotGlobalStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.SnapshotStatus;
import org.jetbrains.annotations.Nullable;

/**
 * Watches for start, failure and completion events of the Restore Snapshot operation.
 */
class RestoreSnapshotGlobalStateWatch extends AbstractGlobalStateWatch {
    private static final IgniteLogger LOG = Loggers.forClass(RestoreSnapshotGlobalStateWatch.class);

    /**
     * One reader serves every restoration on this node; its future yields the number of restored
     * rows.
     */
    private final SnapshotReader snapshotReader;

    RestoreSnapshotGlobalStateWatch(SnapshotManagerContext context) {
        super(context);

        this.snapshotReader = new SnapshotReader(context);
    }

    @Override
    void processNewStateEntry(Entry entry) {
        RestoreSnapshotGlobalState globalState = RestoreSnapshotGlobalStateSerializer.deserialize(entry.value());

        // PREPARED and COMPLETED need no local action; an unknown status is an AssertionError.
        switch (globalState.status()) {
            case PREPARED:
            case COMPLETED:
                // Ignore.
                break;
            case STARTED:
                // Nodes outside the target list return early and write no local state for this
                // operation.
                if (!globalState.nodeNames().contains(context.nodeName())) {
                    LOG.info("Received a snapshot restoration request, but the node is not in the list of target nodes, skipping.");

                    return;
                }

                // Restoration runs on the pool, so handling the entry does not wait for the data
                // to be read.
                context.threadPool().execute(() -> {
                    LOG.info(
                            "Starting local restoration of snapshot {}, operation ID = {}.",
                            globalState.targetSnapshotId(),
                            globalState.operationId()
                    );

                    startSnapshotRestoration(globalState);
                });
                break;
            case FAILED:
                context.threadPool().execute(() -> {
                    LOG.info(
                            "Restoration of snapshot failed [target snapshot ID = {}, operation ID = {}, reason = {}]",
                            globalState.targetSnapshotId(),
                            globalState.operationId(),
                            globalState.description()
                    );

                    cancelSnapshotRestoration(globalState);
                });
                break;
            default:
                throw new AssertionError("Unexpected snapshot status: " + globalState.status());
        }
    }

    private void startSnapshotRestoration(RestoreSnapshotGlobalState globalState) {
        SnapshotContext<RestoreSnapshotGlobalState> snapshotContext = new SnapshotContext<>(
                globalState,
                context.snapshotsFileSystem().snapshotDir(globalState.targetSnapshotId()),
                context.busyLock()
        );

        // handleAsync gets either the row count or the error, so finalization runs on both paths
        // and complete() always follows. If the STARTED put fails, restoreSnapshot is skipped and
        // the error goes straight to finalizeLocalState.
        registerSnapshotOperation(snapshotContext);

        // Initialize local state: put "started" marker.
        initializeLocalState(snapshotContext)
                // Restore snapshot.
                .thenComposeAsync(v -> snapshotReader.restoreSnapshot(snapshotContext), context.threadPool())
                // Mark restoration as finished.
                .handleAsync((rowsCount, e) -> finalizeLocalState(snapshotContext, rowsCount, e), context.threadPool())
                // Flatten result.
                .thenCompose(Function.identity())
                .whenComplete((v, ex) -> snapshotContext.complete());
    }

    private CompletableFuture<Void> initializeLocalState(
            SnapshotContext<RestoreSnapshotGlobalState> snapshotContext
    ) {
        // A failed put is logged and still fails the returned future, which is what keeps the
        // restore step from running.
        return snapshotContext.inBusyLockAsync(() -> {
            ByteArray localStateKey = MetaStorageKeys.restoreSnapshotLocalStateKey(
                    snapshotContext.operationId(),
                    context.nodeName()
            );

            // The count starts at 0 and is replaced by the real row count only on success.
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
     * rowsCount is non-null exactly when e is null, because handleAsync supplies a result or an
     * error, never both.
     */
    private CompletableFuture<Boolean> finalizeLocalState(
            SnapshotContext<RestoreSnapshotGlobalState> snapshotContext,
            @Nullable Long rowsCount,
            @Nullable Throwable e
    ) {
        return IgniteUtils.inBusyLockAsync(context.busyLock(), () -> {
            byte[] finalState;

            if (e == null) {
                assert rowsCount != null;

                finalState = LocalSnapshotStateSerializer.serialize(new LocalSnapshotState(SnapshotStatus.COMPLETED, rowsCount));
            } else {
                // Unwrapping exposes the real cause, so a SnapshotCancelledException inside a
                // completion wrapper is still recognised.
                Throwable unwrapped = ExceptionUtils.unwrapCause(e);

                // Cancellation is an expected outcome, so it is logged at info level; any other
                // cause is logged as an error.
                if (unwrapped instanceof SnapshotCancelledException) {
                    LOG.info("Snapshot {} restoration has been cancelled", snapshotContext.snapshotState().targetSnapshotId());
                } else {
                    LOG.error("Error when restoring Snapshot {}.", e, snapshotContext.snapshotState().targetSnapshotId());
                }

                // Writing nothing here leaves the key as the cancel path handles it:
                // cancelSnapshotRestoration removes it once cancellation finishes.
                if (snapshotContext.isCancelledByCoordinator()) {
                    // Cancelled by the coordinator: the final local state is not written.
                    return CompletableFutures.nullCompletedFuture();
                } else {
                    // Stores the unwrapped cause, for example "class java.io.IOException: x", with
                    // a row count of 0.
                    finalState = LocalSnapshotStateSerializer.serialize(
                            new LocalSnapshotState(SnapshotStatus.FAILED, 0L, formatErrorMessage(unwrapped))
                    );
                }
            }

            ByteArray localStateKey = MetaStorageKeys.restoreSnapshotLocalStateKey(
                    snapshotContext.operationId(),
                    context.nodeName()
            );

            // The put applies only while the key exists, so a key already removed by cancellation
            // is not recreated; the failure branch is empty.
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
     * Class.toString() adds the "class " prefix, and a null message prints as "null".
     */
    private static String formatErrorMessage(Throwable e) {
        return String.format("%s: %s", e.getClass(), e.getMessage());
    }

    /**
     * whenComplete runs on both outcomes, so the key is removed even when cancellation fails; the
     * removal future is not awaited.
     */
    private void cancelSnapshotRestoration(RestoreSnapshotGlobalState globalState) {
        cancelOngoingSnapshotOperationDueToRemoteFailure(globalState.operationId())
                .whenComplete((v, e) -> {
                    ByteArray localStateKey = MetaStorageKeys.restoreSnapshotLocalStateKey(globalState.operationId(), context.nodeName());

                    context.metaStorageManager().remove(localStateKey);
                });
    }
}
