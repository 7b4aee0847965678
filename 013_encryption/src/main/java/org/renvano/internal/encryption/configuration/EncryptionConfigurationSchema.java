package org.renvano.internal.encryption.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.NamedConfigValue;
import org.apache.ignite.configuration.annotation.Value;
import org.renvano.internal.encryption.provider.configuration.KeyProviderConfigurationSchema;
import org.renvano.internal.encryption.validator.ActiveProviderValidator;

/** Encryption of the node: whether it is on, the key providers by name, and the one that wraps new data keys. */
@Config
public class EncryptionConfigurationSchema {
    @Value(hasDefault = true)
    public boolean enabled = false;

    @ActiveProviderValidator
    @Value(hasDefault = true)
    public String activeProvider = "";

    @NamedConfigValue
    public KeyProviderConfigurationSchema providers;
}
