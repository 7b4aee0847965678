package org.renvano.dr.conversion;

import org.jetbrains.annotations.Nullable;

/**
 * Strategy applied once per replicated cache entry; key is always given, value is null when the
 * source entry has no value.
 */
@FunctionalInterface
public interface EntryTransformer {
    /**
     * Maps the key-value pair of a cache entry into a {@link Result}. That is, the key-value pair is transformed
     * into another key-value pair to be propagated to the target database, into a removal, or it is skipped (not to be
     * propagated).
     *
     * @param key Reader of the entry key.
     * @param value Reader of the entry value, or {@code null} if the entry has no value.
     * @return The result of the transformation.
     */
    Result transform(
            BinaryObjectReader key,
            @Nullable BinaryObjectReader value
    );
}
