package org.renvano.internal.encryption.provider.secret;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.lang.IgniteException;
import org.renvano.internal.encryption.provider.DataEncryptionKey;
import org.renvano.internal.encryption.provider.KeyProvider;
import org.renvano.internal.encryption.utils.EncryptionUtils;

/**
 * A key provider implementation that uses a hardcoded key derived from a secret phrase and a salt.
 * This provider encrypts/decrypts data encryption keys using a fixed key derived from a secret phrase
 * using PBKDF2WithHmacSHA256 key derivation function. The derived key is stored in memory and used
 * for all encryption/decryption operations.
 *
 * <p>This provider generates a hardcoded AES key from a secret phrase and encrypts/decrypts data
 * encryption keys using the same fixed key material. Unlike other providers,
 * this one does not use external services or configuration-based key sources. This implementation requires
 * the same salt to be used across restarts to decrypt existing data.
 */
public class SecretPhraseKeyProvider implements KeyProvider {
    /** Random number generator used for encryption initialization. */
    private static final Random RANDOM_INSTANCE = new SecureRandom();

    /** Algorithm used for key derivation from secret phrase and salt. */
    private static final String KEY_DERIVATION_ALGORITHM = "PBKDF2WithHmacSHA256";

    /** Algorithm used for the resulting AES key. */
    private static final String KEY_ALGORITHM = "AES";

    /** Number of iterations for PBKDF2 key derivation. */
    private static final int ITERATION_COUNT = 65536;

    /** Key length in bits for the derived AES key. */
    private static final int KEY_LENGTH = 256;

    /** Default key identifier used for the secret phrase key. */
    private static final String DEFAULT_KEY_IDENTIFIER = "secret.key";

    /** The name of this key provider instance. */
    private final String providerName;

    /** The AES key derived from secret phrase and salt, used for encryption/decryption operations. */
    private final Key key;

    /** The cipher instance used for encryption/decryption operations. */
    private final Cipher cipher;

    /**
     * Private constructor to create a new SecretPhraseKeyProvider instance.
     *
     * @param providerName The name to identify this key provider
     * @param key The AES key derived from secret phrase and salt, used for encryption/decryption operations
     * @param cipher The cipher instance to use for encryption/decryption operations
     */
    private SecretPhraseKeyProvider(String providerName, Key key, Cipher cipher) {
        this.providerName = providerName;
        this.key = key;
        this.cipher = cipher;
    }

    /** {@inheritDoc} */
    @Override
    public byte[] encryptKey(DataEncryptionKey dataKey) {
        // Each call draws fresh randomness from the shared SecureRandom. The cipher instance
        // supplies only its algorithm name and is never used directly.
        return EncryptionUtils.encryptKey(RANDOM_INSTANCE, dataKey, key, cipher.getAlgorithm());
    }

    /** {@inheritDoc} */
    @Override
    public DataEncryptionKey decryptKey(byte[] data, String ignored) {
        // The key identifier is ignored because this provider holds exactly one key.
        return EncryptionUtils.decryptKey(data, key, cipher.getAlgorithm());
    }

    /** {@inheritDoc} */
    @Override
    public String getProviderIdentifier() {
        return providerName;
    }

    /** {@inheritDoc} */
    @Override
    public String getActiveKeyIdentifier() {
        // A constant identifier, since the single derived key never changes while the phrase and
        // salt stay the same.
        return DEFAULT_KEY_IDENTIFIER;
    }

    /**
     * Creates a new instance of {@link SecretPhraseKeyProvider} by deriving an AES key from a secret phrase and salt.
     *
     * <p>This method derives a hardcoded AES key from the provided secret phrase and salt using the PBKDF2WithHmacSHA256
     * algorithm. The same salt must be used across restarts to be able to decrypt existing data.
     *
     * @param providerName The name to identify this key provider instance
     * @param secretPhrase The secret phrase used to derive the AES key
     * @param salt The salt used in the key derivation process. Must be the same across restarts to decrypt existing data
     * @param cipher The cipher instance to use for encryption/decryption operations
     * @return A new initialized SecretPhraseKeyProvider instance
     */
    public static SecretPhraseKeyProvider create(String providerName, String secretPhrase, String salt,
            Cipher cipher) {
        // These start as null so the finally block can clear whichever arrays were created before
        // a failure.
        char[] secretPhraseArr = null;

        byte[] saltArr = null;

        try {
            secretPhraseArr = secretPhrase.toCharArray();

            saltArr = salt.getBytes(StandardCharsets.UTF_8);

            // 65536 iterations and 256 bits give a 32-byte derived key, so the resulting AES key
            // is AES-256.
            PBEKeySpec keySpec = new PBEKeySpec(secretPhraseArr, saltArr, ITERATION_COUNT, KEY_LENGTH);

            SecretKey pbeKey = SecretKeyFactory
                    .getInstance(KEY_DERIVATION_ALGORITHM)
                    .generateSecret(keySpec);

            // The raw derived bytes are rewrapped under the "AES" algorithm name so that AES
            // ciphers accept the key.
            SecretKeySpec key = new SecretKeySpec(pbeKey.getEncoded(), KEY_ALGORITHM);

            return new SecretPhraseKeyProvider(providerName, key, cipher);
        } catch (GeneralSecurityException e) {
            // A GeneralSecurityException, such as an unavailable PBKDF2 algorithm, is reported as
            // an internal error.
            throw new IgniteException(ErrorGroups.Common.INTERNAL_ERR, e);
        } finally {
            // This runs on success and on failure. Either array may still be null if the failure
            // happened before it was assigned.
            EncryptionUtils.clear(secretPhraseArr);

            EncryptionUtils.clear(saltArr);
        }
    }
}
