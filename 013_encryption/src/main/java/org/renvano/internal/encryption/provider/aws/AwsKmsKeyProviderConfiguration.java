package org.renvano.internal.encryption.provider.aws;

import org.apache.ignite.configuration.ConfigurationValue;
import org.renvano.internal.encryption.provider.configuration.KeyProviderConfiguration;

/**
 * Aws encryption configuration interface.
 */
public interface AwsKmsKeyProviderConfiguration extends KeyProviderConfiguration {
    /**
     * Returns the AWS key id.
     *
     * @return Key id.
     */
    ConfigurationValue<String> keyId();

    /** {@inheritDoc} */
    @Override
    AwsKmsKeyProviderConfiguration directProxy();
}
