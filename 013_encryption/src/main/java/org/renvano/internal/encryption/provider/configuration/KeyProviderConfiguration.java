/*
 * The configuration node of one key provider, whose value is read as a KeyProviderView.
 */
package org.renvano.internal.encryption.provider.configuration;

import org.apache.ignite.configuration.ConfigurationTree;

public interface KeyProviderConfiguration extends ConfigurationTree<KeyProviderView, KeyProviderChange> {
    @Override
    KeyProviderConfiguration directProxy();
}
