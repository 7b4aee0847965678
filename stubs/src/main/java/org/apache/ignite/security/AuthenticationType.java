// Stand-in for the host platform's authentication types.
package org.apache.ignite.security;

import org.jetbrains.annotations.Nullable;

public enum AuthenticationType {
    BASIC;

    /** The type of the given name, any case, or {@code null}. */
    public static @Nullable AuthenticationType parse(String type) {
        for (AuthenticationType t : values()) {
            if (t.name().equalsIgnoreCase(type)) {
                return t;
            }
        }

        return null;
    }
}
