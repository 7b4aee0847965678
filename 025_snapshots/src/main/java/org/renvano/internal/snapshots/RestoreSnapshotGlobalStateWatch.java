/*
 * Runs this node's part of a cluster-wide snapshot restoration, driven by global state entries
 * read from the meta storage. On STARTED, a listed target node registers the operation, stores its
 * STARTED state under a key built from the operation ID and node name, and loads data through
 * SnapshotReader. It then stores COMPLETED with the restored row count, or FAILED with an error
 * text. On FAILED, it cancels the local operation and removes its local state key. The status
 * switch runs on the delivering thread; the restoration itself runs on the context's thread pool.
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
import org.apache.ignite.lang.TraceableException;
import org.renvano.internal.snapshots.communication.metastorage.LocalSnapshotState;
import org.renvano.internal.snapshots.communication.metastorage.LocalSnapshotStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys;
import org.renvano.internal.snapshots.communication.metastorage.RestoreSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.RestoreSnapshotGlobalStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.SnapshotStatus;
import org.jetbrains.annotations.Nullable;

/** Handles snapshot restoration specific logic of {@link SnapshotManager}. */
class RestoreSnapshotGlobalStateWatch extends AbstractGlobalStateWatch {

    private static final IgniteLogger LOG = Loggers.forClass(RestoreSnapshotGlobalStateWatch.class);

    private final SnapshotReader snapshotReader;

    /** Constructor. */
    RestoreSnapshotGlobalStateWatch(SnapshotManagerContext context) {
        super(context);

        snapshotReader = new SnapshotReader(context);
    }

    @Override
    void processNewStateEntry(Entry newStateEntry) {
        RestoreSnapshotGlobalState globalState = RestoreSnapshotGlobalStateSerializer.deserialize(newStateEntry.value());

        // PREPARED and COMPLETED need no local action; any other unlisted status throws
        // AssertionError on the delivering thread.
        switch(globalState.status()) {
            case PREPARED:
                // No-op.
                break;

            case STARTED:
                // Nodes outside the target list queue no work and write no local state.
                if (!globalState.nodeNames().contains(context.nodeName())) {
                    LOG.info("Received a snapshot restoration request, but the node is not in the list of target nodes, skipping.");

                    return;
                }

                context.threadPool().execute(() -> {
                    LOG.info("Starting local restoration of snapshot {}, operation ID = {}.", globalState.targetSnapshotId(), globalState.operationId());

                    // The entry's revision becomes the causality token of the new operation
                    // context.
                    startSnapshotRestoration(globalState, newStateEntry.revision());
                });

                break;

            case FAILED:
                context.threadPool().execute(() -> {
                    LOG.info("Restoration of snapshot failed [target snapshot ID = {}, operation ID = {}, reason = {}]",
                            globalState.targetSnapshotId(), globalState.operationId(), globalState.description());

                    cancelSnapshotRestoration(globalState);
                });

                break;

            case COMPLETED:
                // No-op.
                break;

            default:
                throw new AssertionError("Unexpected snapshot status: " + globalState.status());
        }
    }

    private void startSnapshotRestoration(
            RestoreSnapshotGlobalState globalState,
            long causalityToken
    ) {
        SnapshotContext<RestoreSnapshotGlobalState> snapshotContext = new SnapshotContext<>(
                globalState,
                context.snapshotFileSystemManager().snapshotFileSystem(globalState.targetSnapshotId(), globalState.snapshotUri()),
                context.busyLock(),
                causalityToken
        );

        // A stopping node refuses new operations, so restoration is skipped before any local state
        // is written.
        if (!context.ongoingSnapshots().registerSnapshotOperation(snapshotContext)) {
            LOG.info("Skipping snapshot restoration, because the node is stopping");

            return;
        }

        // The reader runs only after the STARTED state is stored, on the thread pool. Its row
        // count or error goes to finalisation, whose future is unwrapped so that complete() runs
        // only after the final write settles, on success or failure.
        initializeLocalState(snapshotContext)
                .thenComposeAsync(v -> snapshotReader.restoreSnapshot(snapshotContext), context.threadPool())
                .handleAsync((rowsCount, e) -> finalizeLocalState(snapshotContext, rowsCount, e), context.threadPool())
                .thenCompose(Function.identity())
                .whenComplete((v, e) -> snapshotContext.complete());
    }

    /**
     * The key depends on the operation ID, not on the restored snapshot's ID.
     */
    private CompletableFuture<Void> initializeLocalState(SnapshotContext<RestoreSnapshotGlobalState> snapshotContext) {
        return snapshotContext.inBusyLockAsync(() -> {
            ByteArray localStateKey = MetaStorageKeys.restoreSnapshotLocalStateKey(
                    snapshotContext.operationId(),
                    context.nodeName()
            );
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
     * Success stores COMPLETED with the restored row count, so 500 rows give COMPLETED with 500.
     * Failure stores FAILED with zero rows and an error text, unless the coordinator cancelled the
     * operation; then nothing is written and the result is null.
     */
    private CompletableFuture<Boolean> finalizeLocalState(
            SnapshotContext<RestoreSnapshotGlobalState> snapshotContext,
            @Nullable Long rowsCount,
            @Nullable Throwable e
    ) {
        return IgniteUtils.inBusyLockAsync(context.busyLock(), () -> {
            byte[] finalState;

            if (e == null) {
                // The reader's future completed normally, so it yielded a row count.
                assert rowsCount != null;

                finalState = LocalSnapshotStateSerializer.serialize(new LocalSnapshotState(SnapshotStatus.COMPLETED, rowsCount));
            } else {
                // Unwrapping gives the cause thrown inside the async chain, which decides both the
                // log level and the stored text.
                Throwable unwrapped = ExceptionUtils.unwrapCause(e);

                if (unwrapped instanceof SnapshotCancelledException) {
                    LOG.info("Snapshot {} restoration has been cancelled", snapshotContext.snapshotState().targetSnapshotId());
                } else {
                    LOG.error("Error when restoring Snapshot {}.", e, snapshotContext.snapshotState().targetSnapshotId());
                }

                // Cancellation by the coordinator is checked after logging, so the cause is still
                // logged even though no state is written.
                if (snapshotContext.isCancelledByCoordinator()) {
                    // It's too late anyways to write anything in MetaStorage,
                    // coordinator already finished snapshot transaction.
                    return CompletableFutures.nullCompletedFuture();
                }

                finalState = LocalSnapshotStateSerializer.serialize(
                        new LocalSnapshotState(SnapshotStatus.FAILED, 0, formatErrorMessage(unwrapped))
                );
            }

            ByteArray localStateKey = MetaStorageKeys.restoreSnapshotLocalStateKey(
                    snapshotContext.operationId(),
                    context.nodeName()
            );

            // The put applies only while the key exists, so a key already removed by
            // cancelSnapshotRestoration is not recreated.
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
        // A TraceableException is stored using its own toString text; any other error becomes its
        // class and message, for example "class java.io.IOException: disk full".
        if (e instanceof TraceableException) {
            return e.toString();
        }

        return String.format("%s: %s", e.getClass(), e.getMessage());
    }

    private void cancelSnapshotRestoration(RestoreSnapshotGlobalState globalState) {
        // Removal waits until the local operation has finished, or runs at once when no operation
        // with this ID is registered. It happens on the thread that completes that future, and it
        // runs even if the wait failed.
        context.ongoingSnapshots().cancelSnapshotOperationDueToRemoteFailure(globalState.operationId())
                .whenComplete((v, e) -> {
                    ByteArray localStateKey = MetaStorageKeys
                            .restoreSnapshotLocalStateKey(globalState.operationId(), context.nodeName());

                    context.metaStorageManager().remove(localStateKey);
                });
    }
}
