// Stand-in for the older product line's reader of system properties (used by the vector codec of 020_opt).
package org.apache.ignite;

import org.jetbrains.annotations.Nullable;

public final class IgniteSystemProperties {
    private IgniteSystemProperties() {
    }

    /** A system property, else an environment variable of that name; {@code null} if neither is set. */
    public static @Nullable String getString(String name) {
        return System.getProperty(name, System.getenv(name));
    }
}
