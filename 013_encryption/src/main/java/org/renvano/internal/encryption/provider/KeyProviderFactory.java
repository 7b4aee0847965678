/*
 * Builds a KeyProvider from a configuration view by checking which view subtype it is and passing
 * that view's fields to the matching provider's create method. Secret-phrase and keystore views
 * also turn their cipher string into a Cipher first, while the AWS KMS view needs only a key id.
 * Any failure comes back as an IllegalArgumentException carrying the provider name and type.
 */
package org.renvano.internal.encryption.provider;

import javax.crypto.Cipher;

import org.renvano.internal.encryption.provider.aws.AwsKmsKeyProvider;
import org.renvano.internal.encryption.provider.aws.AwsKmsKeyProviderView;
import org.renvano.internal.encryption.provider.configuration.KeyProviderView;
import org.renvano.internal.encryption.provider.keystore.KeyStoreKeyProvider;
import org.renvano.internal.encryption.provider.keystore.KeyStoreKeyProviderView;
import org.renvano.internal.encryption.provider.secret.SecretPhraseKeyProvider;
import org.renvano.internal.encryption.provider.secret.SecretPhraseKeyProviderView;
import org.renvano.internal.encryption.utils.KeyProviderValidationUtils;

public class KeyProviderFactory {
    public static KeyProvider createFromConfiguration(KeyProviderView keyProviderView) {
        // Normalized before the try block so the name is available to the error message; a failure
        // here is not wrapped.
        String providerName = KeyProviderValidationUtils.normalizeProviderName(keyProviderView.name());
        try {
            if (keyProviderView instanceof SecretPhraseKeyProviderView) {
                // Cipher.getInstance throws a checked exception for an unknown or unsupported
                // transformation, which the handler below wraps.
                Cipher cipher = Cipher.getInstance(((SecretPhraseKeyProviderView) keyProviderView).cipher());
                return SecretPhraseKeyProvider.create(
                        providerName,
                        ((SecretPhraseKeyProviderView) keyProviderView).secretPhrase(),
                        ((SecretPhraseKeyProviderView) keyProviderView).salt(),
                        cipher
                );
            } else if (keyProviderView instanceof KeyStoreKeyProviderView) {
                Cipher cipher = Cipher.getInstance(((KeyStoreKeyProviderView) keyProviderView).cipher());
                return KeyStoreKeyProvider.create(
                        providerName,
                        ((KeyStoreKeyProviderView) keyProviderView).keyStoreType(),
                        ((KeyStoreKeyProviderView) keyProviderView).path(),
                        ((KeyStoreKeyProviderView) keyProviderView).password(),
                        ((KeyStoreKeyProviderView) keyProviderView).activeKeyName(),
                        cipher
                );
            } else if (keyProviderView instanceof AwsKmsKeyProviderView) {
                return AwsKmsKeyProvider.create(
                        providerName,
                        ((AwsKmsKeyProviderView) keyProviderView).keyId()
                );
            } else {
                // Thrown inside the try, so it is caught below and wrapped again, with this
                // exception kept as the cause.
                throw new IllegalArgumentException("Unexpected key provider view: " + keyProviderView);
            }
        } catch (Exception e) {
            // Catching Exception also wraps runtime exceptions thrown by the create methods.
            throw new IllegalArgumentException("Failed to create key provider [name="
                    + providerName + ", type=" + keyProviderView.type() + "]", e);
        }
    }
}
