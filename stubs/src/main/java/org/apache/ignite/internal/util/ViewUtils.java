// Stand-in for the host platform's argument checks of table views.
package org.apache.ignite.internal.util;

import java.util.Collection;
import java.util.Objects;

public final class ViewUtils {
    private ViewUtils() {
    }

    /** Throws NullPointerException if the collection or one of its keys is null. */
    public static void checkKeysForNulls(Collection<?> keys) {
        Objects.requireNonNull(keys, "keys");
        keys.forEach(key -> Objects.requireNonNull(key, "key"));
    }
}
