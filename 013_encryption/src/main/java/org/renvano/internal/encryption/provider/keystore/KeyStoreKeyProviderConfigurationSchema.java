package org.renvano.internal.encryption.provider.keystore;

import org.apache.ignite.configuration.annotation.PolymorphicConfigInstance;
import org.apache.ignite.configuration.annotation.Secret;
import org.apache.ignite.configuration.annotation.Value;
import org.apache.ignite.configuration.validation.NotBlank;
import org.renvano.internal.encryption.provider.configuration.KeyProviderConfigurationSchema;

/** A key provider whose key encryption keys are secret keys of a key store file. */
@PolymorphicConfigInstance("keystore")
public class KeyStoreKeyProviderConfigurationSchema extends KeyProviderConfigurationSchema {
    @Value(hasDefault = true)
    public String keyStoreType = "PKCS12";

    @NotBlank
    @Value
    public String path;

    @Secret
    @Value(hasDefault = true)
    public String password = "";

    /** Alias of the key that wraps new data keys. */
    @NotBlank
    @Value
    public String activeKeyName;

    /** Cipher that wraps the data keys. */
    @Value(hasDefault = true)
    public String cipher = "AES/GCM/NoPadding";
}
