package org.renvano.internal.security.context;

import java.util.Set;
import java.util.function.Supplier;

/**
 * Runs code under a given security context.
 */
public final class RenvaNoSecurity {
    private static final SecurityContext SYSTEM_CONTEXT = new SecurityContext("renvano-system-user", Set.of("renvano-system-bypass"));

    private RenvaNoSecurity() {
    }

    /** Context of the built-in system user, whose bypass role holds every privilege. */
    public static SecurityContext systemContext() {
        return SYSTEM_CONTEXT;
    }

    /** Calls the supplier with the context set on this thread, then restores the previous one. */
    public static <T> T getWith(SecurityContext context, Supplier<T> supplier) {
        SecurityContext previous = SecurityContextHolder.get();
        SecurityContextHolder.set(context);
        try {
            return supplier.get();
        } finally {
            SecurityContextHolder.set(previous);
        }
    }

    /** Calls the supplier as the system user. */
    public static <T> T bypass(Supplier<T> supplier) {
        return getWith(SYSTEM_CONTEXT, supplier);
    }
}
