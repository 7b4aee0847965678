package org.renvano.internal.encryption.utils;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import org.apache.ignite.internal.lang.IgniteInternalException;
import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.lang.IgniteException;
import org.renvano.internal.encryption.DataEncryptionKeySerializer;
import org.renvano.internal.encryption.provider.DataEncryptionKey;
import org.jetbrains.annotations.Nullable;

/**
 * Helper class for data encryption.
 */
public final class EncryptionUtils {
    /** Default cipher algorithm. */
    private static final String DEFAULT_CIPHER = "AES/CBC/PKCS5Padding";

    /** Per-thread {@link Cipher} instances. */
    static final ThreadLocal<Cipher> cipherThreadLocal = ThreadLocal.withInitial(() -> {
        // Cipher objects keep state between init and doFinal and are not thread-safe, so each
        // thread gets its own instance and encryptKey/decryptKey can run concurrently.
        try {
            return Cipher.getInstance(DEFAULT_CIPHER);
        } catch (GeneralSecurityException e) {
            throw new IgniteInternalException(ErrorGroups.Common.INTERNAL_ERR, "Failed to create cipher with algorithm: " + DEFAULT_CIPHER, e);
        }
    });

    /** Constructor. */
    private EncryptionUtils() {
    }

    /**
     * Encrypts the given data with the given master key. The random initialization vector is written first.
     *
     * @param cipher Cipher object to use for encryption.
     * @param rnd Random generator.
     * @param srcBuf Original data source.
     * @param res Encrypted data destination.
     * @param key Master key.
     */
    public static void encrypt(Cipher cipher,
            Random rnd,
            ByteBuffer srcBuf,
            ByteBuffer res,
            Key key) {
        try {
            // The IV is one cipher block long: 16 bytes for AES, so output is 16 bytes of IV
            // followed by the ciphertext.
            byte[] iv = initVector(rnd, cipher.getBlockSize());

            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));

            // The IV goes in front of the ciphertext because decrypt reads exactly one block from
            // the source before decrypting; changing this order breaks every stored value.
            res.put(iv);

            // The destination must have room for the IV plus padded ciphertext, as computed by
            // encryptedSize, or doFinal throws a short-buffer error wrapped as IgniteException.
            cipher.doFinal(srcBuf, res);
        } catch (GeneralSecurityException e) {
            throw new IgniteException(ErrorGroups.Common.INTERNAL_ERR, e);
        }
    }

    /**
     * Encrypts the given data encryption key with the given master key.
     *
     * @param rnd Random generator.
     * @param dataKey Data key.
     * @param key Master key.
     * @return Encrypted data encryption key.
     */
    public static byte[] encryptKey(Random rnd, DataEncryptionKey dataKey, Key key) {
        byte[] plainDataKeyBytes = null;

        try {
            plainDataKeyBytes = DataEncryptionKeySerializer.serialize(dataKey);

            Cipher cipher = cipherThreadLocal.get();

            // Sized exactly to the maximum output, so the returned backing array is the full
            // encrypted key with no trailing slack.
            ByteBuffer res = ByteBuffer.allocate(encryptedSize(cipher, plainDataKeyBytes.length));

            encrypt(cipher, rnd, ByteBuffer.wrap(plainDataKeyBytes), res, key);

            return res.array();
        } finally {
            // Plain key bytes are zeroed even when serialization or encryption fails; null is
            // tolerated because serialize may throw before assignment.
            clear(plainDataKeyBytes);
        }
    }

    /**
     * Decrypts the given data with the given master key.
     *
     * @param cipher Cipher object to use for decryption.
     * @param srcBuf Encrypted data source.
     * @param destBuf Intermediate buffer where data will be decrypted; should be larger than or equal to {@code srcBuf}.
     * @param key Master key.
     */
    public static void decrypt(Cipher cipher, ByteBuffer srcBuf, ByteBuffer destBuf, Key key) {
        try {
            // The first block of the source is the IV written by encrypt, so the source must hold
            // at least one block.
            byte[] iv = new byte[cipher.getBlockSize()];

            srcBuf.get(iv);

            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));

            // Plain output is shorter than the source, so the destination may end with unused zero
            // bytes after the decrypted data.
            cipher.doFinal(srcBuf, destBuf);
        } catch (GeneralSecurityException e) {
            throw new IgniteException(ErrorGroups.Common.INTERNAL_ERR, e);
        }
    }

    /**
     * Decrypts the given Data Encryption Key with the given master key.
     *
     * @param key Master key.
     * @param encDataKey Encrypted data encryption key.
     * @return Decrypted data encryption key.
     */
    public static DataEncryptionKey decryptKey(byte[] encDataKey, Key key) {
        byte[] plainDataKeyBytes = null;

        try {
            // Sized to the whole encrypted array, which is always at least the plaintext length;
            // the deserializer must cope with the trailing zero bytes.
            plainDataKeyBytes = new byte[encDataKey.length];

            decrypt(cipherThreadLocal.get(), ByteBuffer.wrap(encDataKey), ByteBuffer.wrap(plainDataKeyBytes), key);

            return DataEncryptionKeySerializer.deserialize(plainDataKeyBytes);
        } finally {
            // Zeroes the decrypted key bytes after deserialization so the plain key does not
            // linger in this buffer.
            clear(plainDataKeyBytes);
        }
    }

    /**
     * Clears byte array.
     *
     * @param array Array.
     */
    public static void clear(byte @Nullable[] array) {
        if (array != null) {
            Arrays.fill(array, (byte)0);
        }
    }

    /**
     * Clears char array.
     *
     * @param array Array.
     */
    public static void clear(char @Nullable[] array) {
        if (array != null) {
            Arrays.fill(array, ' ');
        }
    }

    /**
     * Returns a max possible size of encrypted key data.
     *
     * @param cipher Cipher.
     * @param plainDataSize Plain data size.
     */
    public static int encryptedSize(Cipher cipher, int plainDataSize) {
        int blockSize = cipher.getBlockSize();

        // Room for one IV block in front of the data.
        int encryptedSize = plainDataSize + blockSize;

        // Without padding no extra bytes are added, so data plus IV is exact.
        if (cipher.getAlgorithm().endsWith("NoPadding"))
            return encryptedSize;

        return roundToBlockSize(cipher, encryptedSize);
    }

    /**
     * Returns a {@code value} rounded up to the next multiple of the cipher algorithm's block size.
     *
     * @param cipher Cipher.
     * @param value Value.
     */
    public static int roundToBlockSize(Cipher cipher, int value) {
        int blockSize = cipher.getBlockSize();

        // Always adds a block, even for an exact multiple, matching PKCS5 which pads full blocks
        // with a whole extra block. With block 16: 32 gives 48, 40 gives 48.
        return (value / blockSize + 1) * blockSize;
    }

    /**
     * Creates random initialization vector.
     *
     * @param rnd Secure random generator.
     * @param size IV size.
     * @return IV.
     */
    private static byte[] initVector(Random rnd, int size) {
        byte[] iv = new byte[size];

        rnd.nextBytes(iv);

        return iv;
    }
}
