// Stand-in for the host platform's exception utilities.
package org.apache.ignite.internal.util;

import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;

import org.jetbrains.annotations.Nullable;

public final class ExceptionUtils {
    private ExceptionUtils() {
    }

    /** Strips {@link CompletionException} and {@link ExecutionException} wrappers. */
    public static Throwable unwrapCause(Throwable e) {
        while ((e instanceof CompletionException || e instanceof ExecutionException) && e.getCause() != null) {
            e = e.getCause();
        }

        return e;
    }

    /** The first throwable of the given class in the cause chain, or {@code null}. */
    public static <T extends Throwable> @Nullable T unwrapCause(Throwable e, Class<T> cls) {
        for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (cls.isInstance(t)) {
                return cls.cast(t);
            }
        }

        return null;
    }

    /** Whether the cause chain holds a throwable of one of the given classes. */
    public static boolean hasCause(Throwable e, Class<?>... classes) {
        for (Class<?> cls : classes) {
            for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
                if (cls.isInstance(t)) {
                    return true;
                }
            }
        }

        return false;
    }

    @SuppressWarnings("unchecked")
    public static <E extends Throwable> E sneakyThrow(Throwable e) throws E {
        throw (E) e;
    }

    /** The cause of a completion or execution wrapper. */
    public static Throwable copyExceptionWithCause(Throwable e) {
        return unwrapCause(e);
    }
}
