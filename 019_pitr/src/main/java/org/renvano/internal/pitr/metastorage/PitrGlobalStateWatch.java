/*
 * Reacts on every node to changes of the global recovery state in metastorage. onUpdate
 * deserializes each entry that has a value and hands it off: a STARTED state on a target node
 * launches local recovery on the context thread pool, and a FAILED state cancels any local run and
 * removes this node's local state key. A local run writes a STARTED local state, runs
 * PitrReader.recover, then writes the final local state taken from the progress handler, but only
 * while the key still exists. Running operations are tracked by operation ID from start until
 * their context completes, which is how cancel and cancelAllOngoingPitrOperationsDueToLocalFailure
 * reach them.
 */
package org.renvano.internal.pitr.metastorage;

import static org.apache.ignite.internal.util.CompletableFutures.nullCompletedFuture;
import static org.apache.ignite.internal.util.ExceptionUtils.unwrapCause;
import static org.apache.ignite.internal.util.IgniteUtils.inBusyLockAsync;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.Entry;
import org.apache.ignite.internal.metastorage.EntryEvent;
import org.apache.ignite.internal.metastorage.WatchEvent;
import org.apache.ignite.internal.metastorage.WatchListener;
import org.apache.ignite.internal.metastorage.dsl.Conditions;
import org.apache.ignite.internal.metastorage.dsl.Operations;
import org.apache.ignite.internal.util.ByteUtils;
import org.renvano.internal.pitr.PitrManagerContext;
import org.renvano.internal.pitr.PitrReader;
import org.renvano.internal.pitr.exception.PitrCancelledException;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * Watches point in time recovery global state updates in metastorage and starts or cancels the local part
 * of the recovery accordingly.
 */
public class PitrGlobalStateWatch implements WatchListener {
    /** Logger. */
    private static final IgniteLogger LOG = Loggers.forClass(PitrGlobalStateWatch.class);

    /** Point in time recovery manager context. */
    private final PitrManagerContext context;

    /** Map which holds ongoing PITR operations with operation ID as a key. */
    private final Map<UUID, PitrStateContext> ongoingPitrOperationById = new ConcurrentHashMap<>();

    /**
     * Not final so tests can swap it through updatePitrReader; start reads it when recovery is
     * about to run, not when the state entry arrives.
     */
    private PitrReader pitrReader;

    /**
     * Constructor.
     *
     * @param context Point in time recovery manager context.
     */
    public PitrGlobalStateWatch(PitrManagerContext context) {
        this.context = context;
        pitrReader = new PitrReader(context);
    }

    @Override
    public CompletableFuture<Void> onUpdate(WatchEvent event) {
        // If the busy lock can't be entered the node is stopping; the event is acknowledged with a
        // completed future and no state is processed.
        if (!context.busyLock().enterBusy()) {
            LOG.debug("Skipping Global point in time recovery state update because the node is stopping");

            return nullCompletedFuture();
        }

        try {
            for (EntryEvent entryEvent : event.entryEvents()) {
                Entry entry = entryEvent.newEntry();

                // Entries without a value (removed keys) are skipped; any other value must be a
                // serialized PitrGlobalState or the cast fails.
                if (entry.value() != null) {
                    PitrGlobalState globalState = (PitrGlobalState) ByteUtils.fromBytes(entry.value());

                    // The entry revision becomes the causality token of an operation that this
                    // state starts.
                    processNewStateEntry(globalState, entry.revision());
                }
            }

            // Completes at once: the real work is queued on the thread pool, so the watch does not
            // wait for recovery to finish.
            return nullCompletedFuture();
        } finally {
            context.busyLock().leaveBusy();
        }
    }

    private void processNewStateEntry(PitrGlobalState globalState, long causalityToken) {
        LOG.info("Point in time recovery {} [ID = {}, node = {}]", globalState.status(), globalState.operationId(), context.nodeName());

        // PREPARED and COMPLETED need no local action; any status not listed fails with
        // AssertionError.
        switch (globalState.status()) {
            case PREPARED:
            case COMPLETED:
                break;
            case STARTED:
                // Only nodes named in the global state take part; for example, with nodeNames {a,
                // b} node c logs and skips.
                if (!globalState.nodeNames().contains(context.nodeName())) {
                    LOG.info("Received a point in time recovery request, but the node is not in the list of target nodes, skipping.");
                    break;
                }
                context.threadPool().execute(() -> {
                    LOG.debug("Starting local point in time recovery [ID = {}, node = {}]",
                            globalState.operationId(), context.nodeName());
                    start(globalState, causalityToken);
                });
                break;
            case FAILED:
                // FAILED is handled on every node, including ones that never started the
                // operation; cancel then only removes the local state key.
                context.threadPool().execute(() -> {
                    LOG.error("Point in time recovery failed [ID = {}, node = {}] reason: {}",
                            globalState.operationId(), context.nodeName(), globalState.description());
                    cancel(globalState);
                });
                break;
            default:
                throw new AssertionError("Unexpected point in time recovery status: " + globalState.status());
        }
    }

    private void start(PitrGlobalState globalState, long causalityToken) {
        PitrStateContext pitrContext = new PitrStateContext(globalState, context.busyLock(), causalityToken);

        // Registered before any async step so that a FAILED state arriving meanwhile can find the
        // run and cancel it.
        registerPitrOperation(pitrContext);

        PitrLocalState initialState = new PitrLocalState(PitrStatus.STARTED);
        PitrLocalProgressHandler handler = new PitrLocalProgressHandler(initialState);

        // Recovery runs only after the STARTED local state is stored; a failure in either step
        // goes to the handler, which completes its future exceptionally.
        initLocalState(pitrContext, initialState)
                .thenComposeAsync(unused -> pitrReader.recover(pitrContext, handler), context.threadPool())
                .whenComplete((unused, ex) -> {
                    if (ex != null) {
                        handler.handleRecoveryException(ex);
                    }
                });

        // The final local state is written however recovery ends, and the context is completed
        // afterwards even if that write fails, which also drops it from the ongoing map.
        handler.localState()
                .handleAsync((localState, ex) -> finalizeLocalState(pitrContext, localState, ex), context.threadPool())
                .whenComplete((v, ex) -> pitrContext.complete());
    }

    private CompletableFuture<Void> initLocalState(PitrStateContext pitrContext, PitrLocalState localState) {
        // Runs under the operation context's busy lock; the put is unconditional and creates this
        // node's local state key.
        return pitrContext.inBusyLockAsync(() -> {
            ByteArray localStateKey = PitrMetaStorageKeys.pitrLocalStateKey(pitrContext.operationId(), context.nodeName());
            return context.metaStorageManager().put(localStateKey, ByteUtils.toBytes(localState))
                    .whenComplete((v, e) -> {
                        if (e != null) {
                            LOG.error("Unable to initialize local point in time recovery state");
                        }
                    });
        });
    }

    /**
     * localState comes from PitrLocalProgressHandler and already carries COMPLETED or FAILED with
     * a description; ex is non-null only if producing that state itself threw.
     */
    private CompletableFuture<Boolean> finalizeLocalState(PitrStateContext pitrContext, PitrLocalState localState, @Nullable Throwable ex) {
        return inBusyLockAsync(context.busyLock(), () -> {
            byte[] finalState;
            if (ex == null) {
                finalState = ByteUtils.toBytes(localState);
                LOG.info("Point in time recovered rows = {} [ID = {}, node = {}]", localState.rowsUpdatedTotal(),
                        pitrContext.operationId(), context.nodeName());
            } else {
                Throwable unwrapped = unwrapCause(ex);
                // Cancellation is logged at info level, any other cause as an error.
                if (unwrapped instanceof PitrCancelledException) {
                    LOG.info("Point in time recovery has been cancelled [ID = {}]", pitrContext.operationId());
                } else {
                    LOG.error("Point in time recovery error [ID = {}]", unwrapped, pitrContext.operationId());
                }
                // A coordinator cancel writes nothing, since cancel removes the local state key
                // once the run completes.
                if (pitrContext.isCancelledByCoordinator()) {
                    return nullCompletedFuture();
                }
                finalState = ByteUtils.toBytes(new PitrLocalState(PitrStatus.FAILED));
            }

            ByteArray localStateKey = PitrMetaStorageKeys.pitrLocalStateKey(pitrContext.operationId(), context.nodeName());
            // Writes only if the local state key still exists, so a key already removed by cancel
            // or by the coordinator's terminal operations is not recreated; the future then yields
            // false.
            CompletableFuture<Boolean> invokeFuture = context.metaStorageManager().invoke(
                    Conditions.exists(localStateKey),
                    List.of(Operations.put(localStateKey, finalState)),
                    List.of()
            );

            return invokeFuture.whenComplete((success, err) -> {
                if (err != null) {
                    LOG.error("Unable to finalize local point in time recovery state", err);
                } else if (!success) {
                    LOG.error("Unable to update metastorage LOCAL key for point in time recovery [ID = {}, node = {}]",
                            pitrContext.operationId(), context.nodeName());
                }
            });
        });
    }

    /**
     * Cancels this node's part of an operation, then deletes its local state key.
     */
    private void cancel(PitrGlobalState globalState) {
        PitrStateContext pitrContext = ongoingPitrOperationById.get(globalState.operationId());
        CompletableFuture<Void> cancellationFuture;
        // No run is registered for the ID (never started here, or already finished), so the key is
        // removed at once.
        if (pitrContext == null) {
            cancellationFuture = nullCompletedFuture();
        } else {
            pitrContext.cancelByCoordinator();
            // Waits for the run to complete so the removal comes after any final state write.
            cancellationFuture = pitrContext.completionFuture();
        }
        cancellationFuture
                .whenComplete((v, e) -> {
                    ByteArray localStateKey = PitrMetaStorageKeys.pitrLocalStateKey(globalState.operationId(), context.nodeName());
                    context.metaStorageManager().remove(localStateKey);
                });
    }

    /**
     * Cancels every registered operation with cancel() rather than cancelByCoordinator() and
     * leaves local state keys in place; the result completes when all their completion futures
     * have, or at once if nothing is running.
     */
    public CompletableFuture<Void> cancelAllOngoingPitrOperationsDueToLocalFailure() {
        CompletableFuture<?>[] futures = ongoingPitrOperationById.values().stream()
                .map(ctx -> {
                    ctx.cancel();
                    return ctx.completionFuture();
                })
                .toArray(CompletableFuture[]::new);

        return CompletableFuture.allOf(futures);
    }

    private void registerPitrOperation(PitrStateContext pitrContext) {
        // The entry is removed when the completion future finishes, normally or exceptionally.
        ongoingPitrOperationById.put(pitrContext.operationId(), pitrContext);
        pitrContext.completionFuture()
                .whenComplete((v, e) -> ongoingPitrOperationById.remove(pitrContext.operationId()));
    }

    @TestOnly
    public void updatePitrReader(Function<PitrManagerContext, PitrReader> mapper) {
        this.pitrReader = mapper.apply(context);
    }
}
