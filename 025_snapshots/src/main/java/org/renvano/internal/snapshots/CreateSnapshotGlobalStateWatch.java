/*
 * Runs this node's part of a cluster-wide snapshot creation, driven by global state entries read
 * from the meta storage. On STARTED, a node named in the target list registers the operation,
 * stores its own STARTED state, writes the data through SnapshotWriter and then stores COMPLETED
 * with the row count or FAILED with an error text. On FAILED, it cancels the local operation,
 * deletes the snapshot files and removes its local state key. The work runs on the context's
 * thread pool, and meta-storage writes are wrapped in busy-lock sections.
 */
package org.renvano.internal.snapshots;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.Entry;
import org.apache.ignite.internal.metastorage.dsl.Conditions;
import org.apache.ignite.internal.metastorage.dsl.Operations;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.internal.util.IgniteUtils;
import org.renvano.internal.encryption.DataKeyGenerator;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalState;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.LocalSnapshotState;
import org.renvano.internal.snapshots.communication.metastorage.LocalSnapshotStateSerializer;
import org.renvano.internal.snapshots.communication.metastorage.MetaStorageKeys;
import org.renvano.internal.snapshots.communication.metastorage.SnapshotStatus;
import org.jetbrains.annotations.Nullable;

/** Handles snapshot creation specific logic of {@link SnapshotManager}. */
class CreateSnapshotGlobalStateWatch extends AbstractGlobalStateWatch {
    private static final IgniteLogger LOG = Loggers.forClass(CreateSnapshotGlobalStateWatch.class);

    /**
     * Does the actual data write; the row count its future yields becomes the COMPLETED state's
     * row count.
     */
    private final SnapshotWriter snapshotWriter;

    /** Constructor. */
    CreateSnapshotGlobalStateWatch(SnapshotManagerContext context) {
        super(context);

        snapshotWriter = new SnapshotWriter(context);
    }

    @Override
    void processNewStateEntry(Entry newStateEntry) {
        // Deserialisation and all handling are handed to the thread pool, so the watch callback
        // returns at once; statuses other than STARTED and FAILED are ignored.
        context.threadPool().execute(() -> {
            CreateSnapshotGlobalState globalState = CreateSnapshotGlobalStateSerializer.deserialize(newStateEntry.value());

            if (globalState.status() == SnapshotStatus.STARTED) {
                // Nodes outside the target list register nothing and write no local state.
                if (!globalState.nodeNames().contains(context.nodeName())) {
                    LOG.info("Received a snapshot request, but the node is not in the list of target nodes, skipping.");

                    return;
                }

                LOG.info("Starting local snapshot creation, snapshotId = {}.", globalState.snapshotId());

                startSnapshotCreation(globalState, newStateEntry.revision());
            } else if (globalState.status() == SnapshotStatus.FAILED) {
                LOG.info("Creation of snapshot {} failed, removing created data.", globalState.snapshotId());

                cancelSnapshotCreation(globalState);
            }
        });
    }

    private void startSnapshotCreation(CreateSnapshotGlobalState globalState, long causalityToken) {
        createDekIfRequired(globalState);

        SnapshotContext<CreateSnapshotGlobalState> snapshotContext = new SnapshotContext<>(
                globalState,
                context.snapshotFileSystemManager().snapshotFileSystem(globalState.snapshotId(), globalState.snapshotUri()),
                context.busyLock(),
                causalityToken
        );

        // Registration fails once all operations have been cancelled for node stop; the operation
        // is then dropped before any local state is written.
        if (!context.ongoingSnapshots().registerSnapshotOperation(snapshotContext)) {
            LOG.info("Skipping snapshot creation, because the node is stopping");

            return;
        }

        // The writer runs only if the STARTED state was stored; a failed put skips it and carries
        // the error straight to finalisation.
        CompletableFuture<Long> createSnapshotFuture = initializeLocalState(snapshotContext)
                .thenCompose(v -> snapshotWriter.createSnapshot(snapshotContext));

        // handle sees either the row count or the error, including a cancellation, and returns the
        // finalisation future, which thenCompose unwraps; complete() then runs whether
        // finalisation succeeded or failed.
        createSnapshotFuture
                .handle((numRows, e) -> finalizeLocalState(snapshotContext, numRows, e))
                .thenCompose(f -> f)
                .whenComplete((v, e) -> snapshotContext.complete());
    }

    /**
     * Only snapshots with an encryption provider get a key chain, named by the snapshot ID as a
     * string.
     */
    private void createDekIfRequired(CreateSnapshotGlobalState globalState) {
        String encryptionProviderName = globalState.encryptionProviderName();

        if (encryptionProviderName != null) {
            context.keyManager().createKeyChain(
                    globalState.snapshotId().toString(),
                    DataKeyGenerator.create(0),
                    encryptionProviderName
            );
        }
    }

    /**
     * The local state key is built from the snapshot ID and this node's name; a failed put is
     * logged and still fails the returned future.
     */
    private CompletableFuture<Void> initializeLocalState(SnapshotContext<CreateSnapshotGlobalState> snapshotContext) {
        return snapshotContext.inBusyLockAsync(() -> {
            ByteArray localStateKey = MetaStorageKeys
                    .createSnapshotLocalStateKey(snapshotContext.snapshotState().snapshotId(), context.nodeName());
            LocalSnapshotState localState = new LocalSnapshotState(SnapshotStatus.STARTED, 0);
            byte[] stateAsBytes = LocalSnapshotStateSerializer.serialize(localState);

            return context.metaStorageManager()
                    .put(localStateKey, stateAsBytes)
                    .whenComplete((v, e) -> {
                        if (e != null) {
                            LOG.error("Unable to initialize local snapshot state", e);
                        }
                    });
        });
    }

    /**
     * Success stores COMPLETED with the row count, so 1200 saved rows give COMPLETED with 1200.
     * Failure stores FAILED with zero rows and an error text, unless the coordinator cancelled the
     * operation, in which case nothing is written and the result is null.
     */
    private CompletableFuture<Boolean> finalizeLocalState(
            SnapshotContext<CreateSnapshotGlobalState> snapshotContext,
            @Nullable Long numRows,
            @Nullable Throwable e
    ) {
        return IgniteUtils.inBusyLockAsync(context.busyLock(), () -> {
            UUID snapshotId = snapshotContext.snapshotState().snapshotId();

            byte[] finalState;

            if (e == null) {
                LOG.info("Data for Snapshot {} has been successfully saved.", snapshotId);

                assert numRows != null;

                finalState = LocalSnapshotStateSerializer.serialize(
                        new LocalSnapshotState(SnapshotStatus.COMPLETED, numRows)
                );
            } else {
                // unwrapCause strips the wrappers added by the async chain, so the cancellation
                // check and the stored message see the underlying cause.
                Throwable unwrapped = ExceptionUtils.unwrapCause(e);

                if (unwrapped instanceof SnapshotCancelledException) {
                    LOG.info("Snapshot {} has been cancelled.", snapshotId);
                } else {
                    LOG.error("Error when creating Snapshot {}.", e, snapshotId);
                }

                if (snapshotContext.isCancelledByCoordinator()) {
                    // It's too late anyways to write anything in MetaStorage,
                    // coordinator already finished snapshot transaction.
                    return CompletableFutures.nullCompletedFuture();
                }

                LocalSnapshotState state = new LocalSnapshotState(SnapshotStatus.FAILED, 0, formatErrorMessage(unwrapped));
                finalState = LocalSnapshotStateSerializer.serialize(state);
            }

            // The put applies only while the key exists, so if cancelSnapshotCreation has already
            // removed it, the final state is not recreated.
            ByteArray localStateKey = MetaStorageKeys.createSnapshotLocalStateKey(snapshotId, context.nodeName());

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
     * Yields text such as "class java.io.IOException: disk full", because formatting a Class
     * object prints the word class before its name.
     */
    private static String formatErrorMessage(Throwable e) {
        return String.format("%s: %s", e.getClass(), e.getMessage());
    }

    /**
     * Waits for the local operation to stop, or goes on at once when no operation with this ID is
     * registered, and only then deletes the files. Deletion therefore does not overlap a writer
     * that is still running. The callback runs on the thread pool even if the wait ended with an
     * error.
     */
    private void cancelSnapshotCreation(CreateSnapshotGlobalState globalState) {
        context.ongoingSnapshots().cancelSnapshotOperationDueToRemoteFailure(globalState.operationId())
                .whenCompleteAsync((v, e) -> {
                    context.snapshotFileSystemManager()
                            .snapshotFileSystem(globalState.snapshotId(), globalState.snapshotUri())
                            .delete();

                    // File deletion happens even on a stopping node, but removing the meta-storage
                    // key needs the busy lock.
                    if (!context.busyLock().enterBusy()) {
                        LOG.debug("Skipping removal of local snapshot state, because the node is stopping");

                        return;
                    }

                    try {
                        ByteArray localStateKey = MetaStorageKeys.createSnapshotLocalStateKey(
                                globalState.snapshotId(), context.nodeName()
                        );

                        context.metaStorageManager().remove(localStateKey);
                    } finally {
                        context.busyLock().leaveBusy();
                    }
                }, context.threadPool());
    }
}
