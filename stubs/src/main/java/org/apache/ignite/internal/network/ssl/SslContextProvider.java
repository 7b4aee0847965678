// Stand-in for the host platform's SSL context factory.
package org.apache.ignite.internal.network.ssl;

import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.ignite.internal.network.configuration.KeyStoreView;
import org.apache.ignite.internal.network.configuration.SslView;
import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.lang.IgniteException;

public final class SslContextProvider {
    private SslContextProvider() {
    }

    /** A server context from the key store, with the trust store if one is set. */
    public static SslContext createServerSslContext(SslView ssl) {
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

            kmf.init(load(ssl.keyStore()), ssl.keyStore().password().toCharArray());

            SslContextBuilder builder = SslContextBuilder.forServer(kmf);

            if (!ssl.trustStore().path().isBlank()) {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

                tmf.init(load(ssl.trustStore()));

                builder.trustManager(tmf);
            }

            if (!ssl.ciphers().isBlank()) {
                builder.ciphers(Arrays.asList(ssl.ciphers().split(",")));
            }

            return builder.build();
        } catch (Exception e) {
            throw new IgniteException(ErrorGroups.Common.INTERNAL_ERR, "Failed to create SSL context: " + e.getMessage(), e);
        }
    }

    private static KeyStore load(KeyStoreView view) throws Exception {
        KeyStore ks = KeyStore.getInstance(view.type());

        try (InputStream in = Files.newInputStream(Path.of(view.path()))) {
            ks.load(in, view.password().toCharArray());
        }

        return ks;
    }
}
