package org.renvano.internal.lang;

import org.jetbrains.annotations.Nullable;

/** Disposable entity. */
@FunctionalInterface
public interface Disposable {
    /** Disposes an entity. */
    void dispose();

    /** Disposes an entity, if it's not {@code null}. */
    static @Nullable Disposable dispose(@Nullable Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }

        // Always returns null so callers can write field = Disposable.dispose(field), clearing the
        // reference after disposal.
        return null;
    }
}
