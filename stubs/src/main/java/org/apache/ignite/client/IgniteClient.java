// Stand-in for the host platform's thin client.
package org.apache.ignite.client;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import org.apache.ignite.Ignite;
import org.apache.ignite.internal.client.TcpIgniteClient;
import org.jetbrains.annotations.Nullable;

public interface IgniteClient extends Ignite, AutoCloseable {
    static Builder builder() {
        return new Builder();
    }

    IgniteClientConfiguration configuration();

    @Override
    void close();

    /** Builder. */
    class Builder {
        private String[] addresses = new String[0];

        private SslConfiguration ssl;

        private IgniteClientAuthenticator authenticator;

        private Executor asyncContinuationExecutor;

        /** Addresses of the nodes as "host[:port]". */
        public Builder addresses(String... addresses) {
            this.addresses = addresses;
            return this;
        }

        public Builder ssl(@Nullable SslConfiguration ssl) {
            this.ssl = ssl;
            return this;
        }

        public Builder authenticator(@Nullable IgniteClientAuthenticator authenticator) {
            this.authenticator = authenticator;
            return this;
        }

        public Builder asyncContinuationExecutor(@Nullable Executor executor) {
            this.asyncContinuationExecutor = executor;
            return this;
        }

        public IgniteClient build() {
            return buildAsync().join();
        }

        /**
         * The configuration built here holds only addresses, SSL, authenticator and continuation
         * executor, while the library's client builder also accepts settings such as connect
         * timeout and retry policy, which this stub cannot set.
         */
        public CompletableFuture<IgniteClient> buildAsync() {
            IgniteClientConfiguration cfg = new IgniteClientConfiguration() {
                @Override public String[] addresses() {
                    return addresses;
                }

                @Override public SslConfiguration ssl() {
                    return ssl;
                }

                @Override public IgniteClientAuthenticator authenticator() {
                    return authenticator;
                }

                @Override public Executor asyncContinuationExecutor() {
                    return asyncContinuationExecutor;
                }
            };

            return TcpIgniteClient.startAsync(cfg).thenApply(c -> c);
        }
    }
}
