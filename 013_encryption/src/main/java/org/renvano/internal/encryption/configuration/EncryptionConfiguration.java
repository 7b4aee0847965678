/*
 * Typed access to the encryption configuration tree: the enabled flag, the active provider name
 * and the named list of key providers. EncryptionManagerImpl reads value() on start and listens on
 * it for changes.
 */
package org.renvano.internal.encryption.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;
import org.apache.ignite.configuration.NamedConfigurationTree;
import org.renvano.internal.encryption.provider.configuration.KeyProviderChange;
import org.renvano.internal.encryption.provider.configuration.KeyProviderConfiguration;
import org.renvano.internal.encryption.provider.configuration.KeyProviderView;

public interface EncryptionConfiguration extends ConfigurationTree<EncryptionView, Object> {
    ConfigurationValue<Boolean> enabled();

    ConfigurationValue<String> activeProvider();

    NamedConfigurationTree<KeyProviderConfiguration, KeyProviderView, KeyProviderChange> providers();
}
