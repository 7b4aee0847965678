/*
 * Keeps the current security context per thread. Only classes in this package can change it,
 * through set, as RenvaNoSecurity.getWith does when it sets a context and then restores the
 * previous one.
 */
package org.renvano.internal.security.context;

import org.apache.ignite.lang.IgniteException;
import org.jetbrains.annotations.Nullable;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * The security context of the current thread.
 */
public final class SecurityContextHolder {
    private static final ThreadLocal<SecurityContext> CONTEXT = new ThreadLocal<>();

    private SecurityContextHolder() {
    }

    @Nullable
    public static SecurityContext get() {
        return CONTEXT.get();
    }

    public static SecurityContext getOrThrow() {
        SecurityContext context = CONTEXT.get();
        if (context == null) {
            throw new IgniteException(RenvanoErrorGroups.Security.SECURITY_CONTEXT_NOT_SET_ERR, "Security context is not set");
        }
        return context;
    }

    static void set(@Nullable SecurityContext context) {
        if (context == null) {
            // Removing the entry instead of storing null frees it for the thread; get then returns
            // null, as it does before any set.
            CONTEXT.remove();
        } else {
            CONTEXT.set(context);
        }
    }
}
