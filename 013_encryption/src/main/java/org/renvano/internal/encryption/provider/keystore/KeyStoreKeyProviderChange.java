package org.renvano.internal.encryption.provider.keystore;

import org.apache.ignite.configuration.PolymorphicChange;
import org.renvano.internal.encryption.provider.configuration.KeyProviderChange;

/**
 * Configuration change interface for the key store key provider configuration.
 */
public interface KeyStoreKeyProviderChange extends KeyStoreKeyProviderView, KeyProviderChange, PolymorphicChange {
    /**
     * Changes the keystore type.
     *
     * @param keyStoreType Key store type to change.
     * @return This instance.
     */
    KeyStoreKeyProviderChange changeKeyStoreType(String keyStoreType);

    /**
     * Changes the keystore path.
     *
     * @param path Key store path to change.
     * @return This instance.
     */
    KeyStoreKeyProviderChange changePath(String path);

    /**
     * Changes the keystore password.
     *
     * @param password Password to change.
     * @return This instance.
     */
    KeyStoreKeyProviderChange changePassword(String password);

    /**
     * Changes the active key name.
     * <p> Example: 'masterkey', 'activekey'
     *
     * @param activeKeyName Active key name.
     * @return This instance.
     */
    KeyStoreKeyProviderChange changeActiveKeyName(String activeKeyName);
}
