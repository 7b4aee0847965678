package org.renvano.internal.encryption;

import java.security.GeneralSecurityException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.apache.ignite.internal.lang.IgniteInternalException;
import org.apache.ignite.lang.ErrorGroups;
import org.renvano.internal.encryption.provider.DataEncryptionKey;

/** Generator for the Data Encryption Key. */
public class DataKeyGenerator {
    /** Default data encryption cipher. */
    private static final String DEFAULT_DATA_ENCRYPTION_CIPHER = "AES/CBC/NoPadding";

    /** Algorithm that should generate a data encrypted key. */
    private static final String ALGORITHM = "AES";

    /** Default data key size, in bits. */
    private static final int DEFAULT_DATA_KEY_SIZE = 256;

    /**
     * Creates a new Data Encryption Key with the specified {@code id}.
     *
     * @return Newly created Encryption Key.
     */
    public static DataEncryptionKey create(int id) {
        try {
            KeyGenerator gen = KeyGenerator.getInstance(ALGORITHM);

            // A 256-bit key yields AES-256; key size must be one AES accepts (128, 192 or 256),
            // otherwise init throws InvalidParameterException, which the catch below does not
            // handle.
            gen.init(DEFAULT_DATA_KEY_SIZE);

            SecretKey key = gen.generateKey();

            return new DataEncryptionKey(id, key);
        } catch (GeneralSecurityException e) {
            // Every provider lookup or generation failure surfaces as an internal error, so
            // callers never handle checked security exceptions.
            throw new IgniteInternalException(ErrorGroups.Common.INTERNAL_ERR, e);
        }
    }

    /** Returns the default data encryption cipher algorithm. */
    public static String defaultCipherAlgorithm() {
        // NoPadding means callers must supply input whose length is a multiple of the 16-byte AES
        // block.
        return DEFAULT_DATA_ENCRYPTION_CIPHER;
    }
}
