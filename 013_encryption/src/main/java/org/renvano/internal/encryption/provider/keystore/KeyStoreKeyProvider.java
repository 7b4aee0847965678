/*
 * Wraps and unwraps data encryption keys with secret keys held in a key store file. create loads
 * the store and checks the active alias once. After that, encryptKey always uses the active alias
 * while decryptKey uses whatever alias it is given. All key lookups go through key, which uses the
 * store password for each entry and turns missing aliases and key store errors into
 * IgniteException.
 */
package org.renvano.internal.encryption.provider.keystore;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Random;
import javax.crypto.Cipher;
import org.apache.ignite.lang.IgniteException;
import org.renvano.internal.encryption.provider.DataEncryptionKey;
import org.renvano.internal.encryption.provider.KeyProvider;
import org.renvano.internal.encryption.utils.EncryptionUtils;
import org.renvano.lang.RenvanoErrorGroups;
import org.jetbrains.annotations.Nullable;

/**
 * Key provider over the secret keys of a key store file: new data keys are wrapped with the active key, and a wrapped key
 * is unwrapped with the key of the alias it was wrapped with.
 */
public class KeyStoreKeyProvider implements KeyProvider {
    /**
     * Shared by all instances and passed to EncryptionUtils.encryptKey on every wrap.
     */
    private static final Random RANDOM_INSTANCE = new SecureRandom();

    private final String providerName;

    private final KeyStore keyStore;

    private final char[] password;

    private final String activeKeyName;

    /**
     * Only its algorithm name is used, passed on to EncryptionUtils for each wrap and unwrap.
     */
    private final Cipher cipher;

    private KeyStoreKeyProvider(String providerName, KeyStore keyStore, char[] password, String activeKeyName, Cipher cipher) {
        this.providerName = providerName;
        this.keyStore = keyStore;
        this.password = password;
        this.activeKeyName = activeKeyName;
        this.cipher = cipher;
    }

    /** Loads the key store and checks that it holds the active key. */
    public static KeyStoreKeyProvider create(String providerName, String keyStoreType, String path, String password,
            String activeKeyName, Cipher cipher) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);

        try (InputStream in = Files.newInputStream(Path.of(path))) {
            // The same password opens the store and, through key, each key entry.
            keyStore.load(in, password.toCharArray());
        }

        KeyStoreKeyProvider provider = new KeyStoreKeyProvider(providerName, keyStore, password.toCharArray(), activeKeyName, cipher);

        // Fails creation when the active alias is missing, instead of failing on the first wrap.
        provider.key(activeKeyName);

        return provider;
    }

    @Override
    public byte[] encryptKey(DataEncryptionKey key) {
        return EncryptionUtils.encryptKey(RANDOM_INSTANCE, key, key(activeKeyName), cipher.getAlgorithm());
    }

    @Override
    public DataEncryptionKey decryptKey(byte[] data, @Nullable String keyIdentifier) {
        // The manager passes the alias stored at wrap time, so keys wrapped before activeKeyName
        // changed still unwrap while that alias stays in the store.
        return EncryptionUtils.decryptKey(data, key(keyIdentifier == null ? activeKeyName : keyIdentifier), cipher.getAlgorithm());
    }

    @Override
    public String getProviderIdentifier() {
        return providerName;
    }

    @Override
    public String getActiveKeyIdentifier() {
        return activeKeyName;
    }

    private Key key(String alias) {
        try {
            Key key = keyStore.getKey(alias, password);

            // KeyStore.getKey returns null for an unknown alias; a wrong password or an
            // unrecoverable entry raises a GeneralSecurityException instead, handled below.
            if (key == null) {
                throw new IgniteException(RenvanoErrorGroups.Encryption.CANNOT_INIT_KEY_PROVIDER_ERR,
                        "No key in the key store [provider=" + providerName + ", alias=" + alias + ']');
            }

            return key;
        } catch (GeneralSecurityException e) {
            throw new IgniteException(RenvanoErrorGroups.Encryption.CANNOT_INIT_KEY_PROVIDER_ERR, e);
        }
    }
}
