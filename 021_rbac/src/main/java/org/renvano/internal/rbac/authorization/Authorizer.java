/*
 * Checks whether a security context holds a set of privileges. Overloads take one privilege or an
 * action, and fall back to the current thread's context when none is given. Every overload ends in
 * the abstract authorize(context, privileges). The async forms turn a thrown RuntimeException into
 * a failed future, and the compose forms run a supplier only after the check has passed. The
 * thread-bound context is read at call time, so callers must invoke these methods on the thread
 * that carries the context.
 */
package org.renvano.internal.rbac.authorization;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import org.renvano.internal.rbac.privileges.Action;
import org.renvano.internal.rbac.privileges.Privilege;
import org.renvano.internal.security.context.SecurityContext;
import org.renvano.internal.security.context.SecurityContextHolder;

/**
 * Checks privileges of a security context; without one, of the current thread's context.
 */
public interface Authorizer {
    /** Throws AuthorizationException unless the context holds every privilege. */
    void authorize(SecurityContext context, Set<Privilege> privileges);

    default void authorize(Set<Privilege> privileges) {
        // Takes the calling thread's context from SecurityContextHolder.getOrThrow, so any
        // exception from that lookup is thrown here at once.
        authorize(SecurityContextHolder.getOrThrow(), privileges);
    }

    default void authorize(Privilege privilege) {
        authorize(Set.of(privilege));
    }

    default void authorize(Action action) {
        authorize(Privilege.fromAction(action));
    }

    /** Checks the privilege, then returns what the supplier gives. */
    default <T> T authorize(Action action, Supplier<T> supplier) {
        authorize(action);
        return supplier.get();
    }

    default CompletableFuture<Void> authorizeAsync(SecurityContext context, Set<Privilege> privileges) {
        // Runs the check synchronously, so the returned future is already complete, either
        // succeeded or failed, when the method returns.
        try {
            authorize(context, privileges);
            return CompletableFuture.completedFuture(null);
        } catch (RuntimeException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    default CompletableFuture<Void> authorizeAsync(SecurityContext context, Privilege privilege) {
        return authorizeAsync(context, Set.of(privilege));
    }

    default CompletableFuture<Void> authorizeAsync(Set<Privilege> privileges) {
        SecurityContext context;
        // The context lookup sits inside the try so that its exception also becomes a failed
        // future instead of being thrown.
        try {
            context = SecurityContextHolder.getOrThrow();
        } catch (RuntimeException e) {
            return CompletableFuture.failedFuture(e);
        }
        return authorizeAsync(context, privileges);
    }

    default CompletableFuture<Void> authorizeAsync(Privilege privilege) {
        return authorizeAsync(Set.of(privilege));
    }

    default CompletableFuture<Void> authorizeAsync(Action action) {
        return authorizeAsync(Privilege.fromAction(action));
    }

    /** The supplier runs only after the check passes; otherwise the returned future fails. */
    default <T> CompletableFuture<T> authorizeThenCompose(SecurityContext context, Set<Privilege> privileges,
            Supplier<CompletableFuture<T>> supplier) {
        // Because authorizeAsync returns a completed future, thenCompose calls the supplier right
        // away on the calling thread when the check passed. When the check failed, it skips the
        // supplier and passes that failure on.
        return authorizeAsync(context, privileges).thenCompose(unused -> supplier.get());
    }

    default <T> CompletableFuture<T> authorizeThenCompose(SecurityContext context, Privilege privilege,
            Supplier<CompletableFuture<T>> supplier) {
        return authorizeThenCompose(context, Set.of(privilege), supplier);
    }

    default <T> CompletableFuture<T> authorizeThenCompose(Set<Privilege> privileges, Supplier<CompletableFuture<T>> supplier) {
        return authorizeAsync(privileges).thenCompose(unused -> supplier.get());
    }

    default <T> CompletableFuture<T> authorizeThenCompose(Privilege privilege, Supplier<CompletableFuture<T>> supplier) {
        return authorizeThenCompose(Set.of(privilege), supplier);
    }

    default <T> CompletableFuture<T> authorizeThenCompose(Action action, Supplier<CompletableFuture<T>> supplier) {
        return authorizeThenCompose(Privilege.fromAction(action), supplier);
    }
}
