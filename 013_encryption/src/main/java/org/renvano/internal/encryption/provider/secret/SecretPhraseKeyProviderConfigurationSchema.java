package org.renvano.internal.encryption.provider.secret;

import org.apache.ignite.configuration.annotation.PolymorphicConfigInstance;
import org.apache.ignite.configuration.annotation.Secret;
import org.apache.ignite.configuration.annotation.Value;
import org.apache.ignite.configuration.validation.NotBlank;
import org.renvano.internal.encryption.provider.configuration.KeyProviderConfigurationSchema;

/** A key provider whose key is derived from a secret phrase and a salt. */
@PolymorphicConfigInstance("secret")
public class SecretPhraseKeyProviderConfigurationSchema extends KeyProviderConfigurationSchema {
    @Secret
    @NotBlank
    @Value
    public String secretPhrase;

    @NotBlank
    @Value
    public String salt;

    /** Cipher that wraps the data keys. */
    @Value(hasDefault = true)
    public String cipher = "AES/GCM/NoPadding";
}
