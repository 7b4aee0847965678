/*
 * Registers the encryption configuration with the node: its node-local scope, the extension that
 * adds it, the three key provider types and the validator for the active provider name.
 */
package org.renvano.internal.encryption.configuration;

import com.google.auto.service.AutoService;
import java.util.Collection;
import java.util.Set;
import org.apache.ignite.configuration.ConfigurationModule;
import org.apache.ignite.configuration.annotation.ConfigurationType;
import org.apache.ignite.configuration.validation.Validator;
import org.renvano.internal.encryption.provider.aws.AwsKmsKeyProviderConfigurationSchema;
import org.renvano.internal.encryption.provider.keystore.KeyStoreKeyProviderConfigurationSchema;
import org.renvano.internal.encryption.provider.secret.SecretPhraseKeyProviderConfigurationSchema;
import org.renvano.internal.encryption.validator.ActiveProviderValidatorImpl;

/** Node configuration of encryption and its key provider types. */
@AutoService(ConfigurationModule.class)
public class EncryptionConfigurationModule implements ConfigurationModule {
    @Override
    public ConfigurationType type() {
        // These settings are kept per node, not shared across the cluster.
        return ConfigurationType.LOCAL;
    }

    @Override
    public Collection<Class<?>> schemaExtensions() {
        return Set.of(EncryptionExtensionConfigurationSchema.class);
    }

    @Override
    public Collection<Class<?>> polymorphicSchemaExtensions() {
        // Each schema here is one selectable provider type in the polymorphic providers list.
        return Set.of(SecretPhraseKeyProviderConfigurationSchema.class, KeyStoreKeyProviderConfigurationSchema.class,
                AwsKmsKeyProviderConfigurationSchema.class);
    }

    @Override
    public Set<Validator<?, ?>> validators() {
        // Checks the activeProvider value annotated in EncryptionConfigurationSchema.
        return Set.of(ActiveProviderValidatorImpl.INSTANCE);
    }
}
