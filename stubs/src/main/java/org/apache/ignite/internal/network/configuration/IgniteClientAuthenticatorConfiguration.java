// Stand-in for the host platform's client authenticator configuration tree.
package org.apache.ignite.internal.network.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;

public interface IgniteClientAuthenticatorConfiguration
        extends ConfigurationTree<IgniteClientAuthenticatorView, IgniteClientAuthenticatorChange> {
    ConfigurationValue<String> type();

    ConfigurationValue<String> identity();

    ConfigurationValue<String> secret();

    @Override
    IgniteClientAuthenticatorConfiguration directProxy();
}
