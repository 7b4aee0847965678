package org.renvano.internal.encryption.provider.aws;

import org.apache.ignite.configuration.annotation.PolymorphicConfigInstance;
import org.apache.ignite.configuration.annotation.Value;
import org.apache.ignite.configuration.validation.NotBlank;
import org.renvano.internal.encryption.provider.configuration.KeyProviderConfigurationSchema;

/**
 * Configuration schema for AWS KMS-based encryption key providers.
 *
 * <p>This class defines the configuration parameters required for setting up
 * an encryption key provider that uses AWS Key Management Service (KMS).
 * It extends the base {@link KeyProviderConfigurationSchema} with AWS-specific
 * configuration fields.
 */
@PolymorphicConfigInstance("aws_kms")
public class AwsKmsKeyProviderConfigurationSchema extends KeyProviderConfigurationSchema {
    /** AWS key id. */
    @NotBlank
    @Value
    public String keyId;
}
