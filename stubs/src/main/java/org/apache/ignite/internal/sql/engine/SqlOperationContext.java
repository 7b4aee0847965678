// Stand-in for the host platform's context of one SQL operation: the user's security context and the prefetch callback.
package org.apache.ignite.internal.sql.engine;

import org.jetbrains.annotations.Nullable;
import org.renvano.internal.security.context.SecurityContext;

public class SqlOperationContext {
    private final SecurityContext securityContext;

    private final @Nullable QueryPrefetchCallback prefetchCallback;

    public SqlOperationContext(SecurityContext securityContext, @Nullable QueryPrefetchCallback prefetchCallback) {
        this.securityContext = securityContext;
        this.prefetchCallback = prefetchCallback;
    }

    public SecurityContext securityContext() {
        return securityContext;
    }

    public @Nullable QueryPrefetchCallback prefetchCallback() {
        return prefetchCallback;
    }
}
