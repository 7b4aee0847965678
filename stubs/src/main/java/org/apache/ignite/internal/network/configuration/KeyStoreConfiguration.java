// Stand-in for the host platform's key store configuration tree.
package org.apache.ignite.internal.network.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;

public interface KeyStoreConfiguration extends ConfigurationTree<KeyStoreView, KeyStoreChange> {
    ConfigurationValue<String> type();

    ConfigurationValue<String> path();

    ConfigurationValue<String> password();

    @Override
    KeyStoreConfiguration directProxy();
}
