// Stand-in for the host platform's SSL configuration change.
package org.apache.ignite.internal.network.configuration;

import java.util.function.Consumer;

public interface SslChange extends SslView {
    SslChange changeEnabled(boolean enabled);

    SslChange changeCiphers(String ciphers);

    SslChange changeKeyStore(Consumer<KeyStoreChange> keyStore);

    SslChange changeTrustStore(Consumer<KeyStoreChange> trustStore);
}
