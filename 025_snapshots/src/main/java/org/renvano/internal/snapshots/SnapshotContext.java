package org.renvano.internal.snapshots;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.ignite.internal.lang.NodeStoppingException;
import org.apache.ignite.internal.lang.RunnableX;
import org.apache.ignite.internal.util.IgniteSpinBusyLock;
import org.renvano.internal.snapshots.communication.metastorage.GlobalSnapshotState;
import org.renvano.internal.snapshots.filesystem.SnapshotFileSystem;

/**
 * Holds information about snapshot operation for a particular node.
 */
public class SnapshotContext<SnapshotStateT extends GlobalSnapshotState> {
    private final SnapshotStateT snapshotState;

    private final SnapshotFileSystem snapshotFileSystem;

    /**
     * Busy lock guarding the execution of actions run through this context.
     *
     * @see IgniteSpinBusyLock
     */
    private final IgniteSpinBusyLock busyLock;

    private final long causalityToken;

    /**
     * Future completed by {@link #complete()}.
     */
    private final CompletableFuture<Void> completionFuture = new CompletableFuture<>();

    private enum CancellationState {
        CANCELED,
        CANCELED_REMOTELY
    }

    /**
     * Null means not cancelled. Both setters move only from null, so the first cancellation wins
     * and a local cancel is never relabelled as a coordinator cancel, or the other way round.
     */
    private final AtomicReference<CancellationState> cancellationState = new AtomicReference<>();

    SnapshotContext(
            SnapshotStateT snapshotState,
            SnapshotFileSystem snapshotFileSystem,
            IgniteSpinBusyLock busyLock,
            long causalityToken
    ) {
        this.snapshotState = snapshotState;
        this.snapshotFileSystem = snapshotFileSystem;
        this.busyLock = busyLock;
        this.causalityToken = causalityToken;
    }

    UUID operationId() {
        return snapshotState().operationId();
    }

    SnapshotStateT snapshotState() {
        return snapshotState;
    }

    SnapshotFileSystem snapshotFileSystem() {
        return snapshotFileSystem;
    }

    long causalityToken() {
        return causalityToken;
    }

    void cancel() {
        cancellationState.compareAndSet(null, CancellationState.CANCELED);
    }

    void cancelByCoordinator() {
        cancellationState.compareAndSet(null, CancellationState.CANCELED_REMOTELY);
    }

    boolean isCancelledByCoordinator() {
        return cancellationState.get() == CancellationState.CANCELED_REMOTELY;
    }

    /**
     * Only the first call has an effect. Cancelling does not complete this future.
     */
    void complete() {
        completionFuture.complete(null);
    }

    CompletableFuture<Void> completionFuture() {
        return completionFuture;
    }

    boolean isCancelled() {
        return cancellationState.get() != null;
    }

    /**
     * Executes the given action within the specified busy lock.
     * The action is executed only if the context is not cancelled and the busy lock could be entered.
     * If the context is cancelled, a {@link SnapshotCancelledException} is thrown.
     * If the busy lock cannot be entered, a {@link CompletionException} wrapping a {@link NodeStoppingException} is thrown.
     *
     * @param action The action to be executed.
     * @param <T> The type of the result of the action.
     * @return The result of the action.
     * @throws CompletionException If any exception occurs during the execution of the action.
     */
    <T> T inBusyLock(Callable<T> action) {
        // Cancellation is checked before the busy lock, so a cancelled context reports
        // SnapshotCancelledException even while the node is stopping. It is checked only on entry;
        // an action that is already running is not interrupted.
        if (isCancelled()) {
            throw new SnapshotCancelledException();
        }

        if (!busyLock.enterBusy()) {
            throw new CompletionException(new NodeStoppingException());
        }

        try {
            return action.call();
        } catch (Exception e) {
            // Exceptions thrown by the action are wrapped, so the caller sees the same
            // CompletionException shape as when the busy lock cannot be entered.
            // SnapshotCancelledException from the check above is thrown unwrapped.
            throw new CompletionException(e);
        } finally {
            busyLock.leaveBusy();
        }
    }

    /**
     * Executes the given runnable action within the busy lock associated with this context.
     * If the context is cancelled or the busy lock cannot be entered, appropriate exceptions are thrown.
     *
     * @param action The runnable action to be executed.
     * @throws SnapshotCancelledException If the context is cancelled.
     * @throws CompletionException If the busy lock cannot be entered
     *                             or an exception occurs during the execution of the runnable action.
     */
    void inBusyLock(RunnableX action) {
        if (isCancelled()) {
            throw new SnapshotCancelledException();
        }

        if (!busyLock.enterBusy()) {
            throw new CompletionException(new NodeStoppingException());
        }

        try {
            action.run();
        } catch (Throwable e) {
            // Throwable is caught here, unlike the Callable overload, so Errors from the action
            // are wrapped as well.
            throw new CompletionException(e);
        } finally {
            busyLock.leaveBusy();
        }
    }

    /**
     * Executes an action asynchronously under a busy lock, allowing safe execution in a concurrent environment
     * while respecting lifecycle constraints of the enclosing context.
     *
     * <p>If the context has been cancelled, the returned future will complete exceptionally
     * with a {@link SnapshotCancelledException}.
     * If the system is stopping (i.e., the busy lock cannot be entered), the future will fail
     * with a {@link NodeStoppingException}.</p>
     *
     * @param action the action to be executed, returning a {@link CompletableFuture}
     * @param <T> the result type of the asynchronous operation
     * @return a {@link CompletableFuture} representing the result of the action, or completed exceptionally if the context
     *         is cancelled or stopping
     */
    <T> CompletableFuture<T> inBusyLockAsync(Callable<CompletableFuture<T>> action) {
        // Unlike the synchronous overloads, failures here are returned as failed futures instead
        // of being thrown, and NodeStoppingException is not wrapped in CompletionException.
        if (isCancelled()) {
            return CompletableFuture.failedFuture(new SnapshotCancelledException());
        }

        if (!busyLock.enterBusy()) {
            return CompletableFuture.failedFuture(new NodeStoppingException());
        }

        try {
            return action.call();
        } catch (Throwable e) {
            return CompletableFuture.failedFuture(e);
        } finally {
            // The lock is released as soon as the action returns its future, not when that future
            // completes, so the asynchronous remainder runs outside the busy lock.
            busyLock.leaveBusy();
        }
    }
}
