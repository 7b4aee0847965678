package org.renvano.internal.pitr.metastorage;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import org.apache.ignite.internal.util.IgniteSpinBusyLock;
import org.apache.ignite.internal.util.IgniteUtils;
import org.renvano.internal.pitr.TableName;
import org.renvano.internal.pitr.exception.PitrCancelledException;

/** The local part of one point in time recovery operation on this node. */
public class PitrStateContext {
    private final PitrGlobalState state;

    private final IgniteSpinBusyLock busyLock;

    /** Metastorage revision of the global state that started the operation. */
    private final long causalityToken;

    private final CompletableFuture<Void> completionFuture = new CompletableFuture<>();

    private volatile boolean cancelled;

    private volatile boolean cancelledByCoordinator;

    public PitrStateContext(PitrGlobalState state, IgniteSpinBusyLock busyLock, long causalityToken) {
        this.state = state;
        this.busyLock = busyLock;
        this.causalityToken = causalityToken;
    }

    public PitrGlobalState state() {
        return state;
    }

    public UUID operationId() {
        return state.operationId();
    }

    public Set<TableName> tables() {
        return state.tables();
    }

    public long causalityToken() {
        return causalityToken;
    }

    /**
     * Runs a step of the operation under the node's busy lock. Once the operation is cancelled, the step is not run and
     * the future fails with {@link PitrCancelledException}.
     */
    public <T> CompletableFuture<T> inBusyLockAsync(Supplier<CompletableFuture<T>> step) {
        if (cancelled) {
            return CompletableFuture.failedFuture(new PitrCancelledException("Point in time recovery has been cancelled [ID = "
                    + operationId() + "]"));
        }

        return IgniteUtils.inBusyLockAsync(busyLock, step);
    }

    /** Cancels the operation because of a failure on this node. */
    public void cancel() {
        cancelled = true;
    }

    /** Cancels the operation because the coordinator failed it. */
    public void cancelByCoordinator() {
        cancelledByCoordinator = true;

        cancel();
    }

    public boolean isCancelledByCoordinator() {
        return cancelledByCoordinator;
    }

    /** Marks the local part as finished. */
    public void complete() {
        completionFuture.complete(null);
    }

    public CompletableFuture<Void> completionFuture() {
        return completionFuture;
    }
}
