// Stand-in for the host platform's SSL configuration tree.
package org.apache.ignite.internal.network.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;

public interface SslConfiguration extends ConfigurationTree<SslView, SslChange> {
    ConfigurationValue<Boolean> enabled();

    ConfigurationValue<String> ciphers();

    KeyStoreConfiguration keyStore();

    KeyStoreConfiguration trustStore();

    @Override
    SslConfiguration directProxy();
}
