// Stand-in for the host platform's mapping of internal exceptions to public ones: runtime exceptions stay as they are, others are wrapped.
package org.apache.ignite.internal.lang;

import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.lang.IgniteException;

public final class IgniteExceptionMapperUtil {
    private IgniteExceptionMapperUtil() {
    }

    public static Throwable mapToPublicException(Throwable origin) {
        if (origin instanceof Error || origin instanceof RuntimeException) {
            return origin;
        }
        return new IgniteException(ErrorGroups.Common.INTERNAL_ERR, origin.getMessage(), origin);
    }
}
