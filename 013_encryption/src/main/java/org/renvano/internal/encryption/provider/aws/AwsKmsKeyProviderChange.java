package org.renvano.internal.encryption.provider.aws;

import org.apache.ignite.configuration.PolymorphicChange;
import org.renvano.internal.encryption.provider.configuration.KeyProviderChange;

/**
 * Configuration interface for {@link AwsKmsKeyProviderConfigurationSchema}.
 */
public interface AwsKmsKeyProviderChange extends AwsKmsKeyProviderView, KeyProviderChange, PolymorphicChange {
    /**
     * Changes the AWS key id.
     *
     * @param keyId Key id to change.
     * @return This instance.
     */
    AwsKmsKeyProviderChange changeKeyId(String keyId);
}
