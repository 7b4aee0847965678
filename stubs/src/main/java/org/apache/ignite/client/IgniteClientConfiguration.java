// Stand-in for the host platform's thin client configuration.
package org.apache.ignite.client;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.Nullable;

public interface IgniteClientConfiguration {
    String[] addresses();

    @Nullable SslConfiguration ssl();

    @Nullable IgniteClientAuthenticator authenticator();

    /** Executor for the continuations of async operations; {@code null} means the common pool. */
    @Nullable Executor asyncContinuationExecutor();
}
