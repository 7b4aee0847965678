/*
 * The read view of an AWS KMS provider, adding its key id.
 */
package org.renvano.internal.encryption.provider.aws;

import org.renvano.internal.encryption.provider.configuration.KeyProviderView;

public interface AwsKmsKeyProviderView extends KeyProviderView {
    String keyId();
}
