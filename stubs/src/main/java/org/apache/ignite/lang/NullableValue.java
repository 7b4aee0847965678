// Stand-in for the host platform's holder of a value that may be null (tells a null value from a missing one).
package org.apache.ignite.lang;

import org.jetbrains.annotations.Nullable;

public final class NullableValue<T> {
    private final @Nullable T value;

    private NullableValue(@Nullable T value) {
        this.value = value;
    }

    public static <T> NullableValue<T> of(@Nullable T value) {
        return new NullableValue<>(value);
    }

    public @Nullable T get() {
        return value;
    }
}
