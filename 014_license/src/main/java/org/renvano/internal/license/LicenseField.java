package org.renvano.internal.license;

import org.jetbrains.annotations.Nullable;

/**
 * A field of a license, read from the license's own form (a Typesafe Config).
 *
 * @param <T> Type of the value.
 */
public interface LicenseField<T> {
    /** The value of this field in the given license object, {@code null} if absent. */
    @Nullable T readFrom(Object object);
}
