package org.renvano.internal.encryption.configuration;

import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.ConfigurationExtension;
import org.apache.ignite.internal.configuration.NodeConfigurationSchema;

/** Adds the encryption settings to the node configuration: {@code ignite.encryption}. */
@ConfigurationExtension
public class EncryptionExtensionConfigurationSchema extends NodeConfigurationSchema {
    @ConfigValue
    public EncryptionConfigurationSchema encryption;
}
