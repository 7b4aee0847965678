package org.renvano.internal.encryption.utils;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.ChaCha20ParameterSpec;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.ignite.internal.lang.IgniteInternalException;
import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.lang.IgniteException;
import org.renvano.internal.encryption.DataEncryptionKeySerializer;
import org.renvano.internal.encryption.provider.DataEncryptionKey;
import org.jetbrains.annotations.Nullable;

/**
 * Utilities for data encryption.
 */
public final class EncryptionUtils {
    /** GCM tag length in bits. */
    private static final int GCM_TAG_LENGTH_BITS = 128;

    /** Minimum required buffer size for a correct ChaCha20 encryption. */
    private static final int CHACHA20_MIN_BUFFER_SIZE = 42;

    /** ChaCha20 uses a 12 bytes nonce, stored in a 16 bytes IV slot. */
    private static final int CHACHA20_NONCE_SIZE = 12;

    /**
     * Private constructor to avoid class instantiation.
     */
    private EncryptionUtils() {
        // No-op.
    }

    /**
     * Encrypts the given source data into the {@code ByteBuffer} result, prefixed with the initialization vector.
     *
     * @param cipher Cipher.
     * @param rnd Random generator to use to generate an initialization vector.
     * @param srcBuf Source data to encrypt.
     * @param res Encryption result.
     * @param key Encryption key.
     */
    public static void encrypt(Cipher cipher, Random rnd, ByteBuffer srcBuf, ByteBuffer res, Key key) {
        try {
            int blockSize = cipher.getBlockSize();

            // Without cipher padding the source data is zero-padded to the block size.
            ByteBuffer inputBuffer = srcBuf;
            // Data is zero-padded here, so decrypt() returns the padded length. Callers must tell
            // the real end of the data apart from trailing zeros.
            if (isNoPadding(cipher)) {
                inputBuffer = padToBlockSize(srcBuf, blockSize);
            }

            if (isEcbMode(cipher)) {
                cipher.init(Cipher.ENCRYPT_MODE, key);
                // For ECB, we need to add a dummy IV of block size to match the result format expected by decrypt()
                byte[] dummyIv = new byte[blockSize];
                // The ECB output still starts with a block-size prefix, because decrypt() reads
                // blockSize bytes before ciphertext in every mode. The prefix is all zeros and is
                // never used as an IV.
                res.put(dummyIv);
                cipher.doFinal(inputBuffer, res);
            } else {
                byte[] iv;
                if (isChaCha20(cipher)) {
                    // ChaCha20 accepts only a 12 bytes nonce.
                    iv = initVector(rnd, CHACHA20_NONCE_SIZE);

                    // The nonce is stored in a 16 bytes IV.
                    byte[] storedIv = new byte[16];
                    // Only the first 12 bytes are random; the last 4 stay zero and
                    // createParameterSpec() trims them off again, so the stored layout and the
                    // nonce used for init always agree.
                    System.arraycopy(iv, 0, storedIv, 0, iv.length);
                    iv = storedIv;
                } else {
                    iv = initVector(rnd, blockSize);
                }
                AlgorithmParameterSpec paramSpec = createParameterSpec(cipher, iv);

                cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
                res.put(iv);
                cipher.doFinal(inputBuffer, res);
            }
        } catch (GeneralSecurityException e) {
            // A failed doFinal may leave part of the IV or ciphertext already written to res.
            throw new IgniteInternalException(ErrorGroups.Common.INTERNAL_ERR, e);
        }
    }

    /**
     * Encrypts the given data encryption key into an encrypted {@code byte[]} result.
     *
     * @param rnd Random generator to be used to generate an initialization vector.
     * @param dataKey Data encryption key to encrypt.
     * @param key Key encryption key.
     * @param cipherAlgorithm Cipher algorithm.
     * @return Encrypted data encryption key.
     */
    public static byte[] encryptKey(Random rnd, DataEncryptionKey dataKey, Key key, String cipherAlgorithm) {
        byte[] plainDataKeyBytes = null;

        try {
            Cipher cipher = getCipher(cipherAlgorithm);
            plainDataKeyBytes = DataEncryptionKeySerializer.serialize(dataKey);
            int bufferSize = encryptedSize(cipher, plainDataKeyBytes.length);

            // Cipher will fail if output buffer is too short for ChaCha20.
            if (isChaCha20(cipher) && bufferSize < CHACHA20_MIN_BUFFER_SIZE) {
                bufferSize = CHACHA20_MIN_BUFFER_SIZE;
            }

            ByteBuffer res = ByteBuffer.allocate(bufferSize);
            encrypt(cipher, rnd, ByteBuffer.wrap(plainDataKeyBytes), res, key);

            // The whole backing array is returned, including any bytes the cipher left unwritten
            // at the end of the allocated size.
            return res.array();
        } finally {
            // The serialized plaintext key is zeroed even when encryption throws, so it does not
            // linger on the heap.
            clear(plainDataKeyBytes);
        }
    }

    /**
     * Decrypts the given encrypted data encryption key to the decrypted key.
     *
     * @param encDataKey Encrypted data encryption key.
     * @param key Key encryption key.
     * @param cipherAlgorithm Cipher algorithm.
     * @return Decrypted data encryption key.
     */
    public static DataEncryptionKey decryptKey(byte[] encDataKey, Key key, String cipherAlgorithm) {
        byte[] plainDataKeyBytes = null;

        try {
            // The output buffer matches the encrypted input length, which is always at least as
            // large as the plaintext. Any tail beyond the plaintext stays zero and is passed on to
            // deserialize.
            plainDataKeyBytes = new byte[encDataKey.length];

            Cipher cipher = getCipher(cipherAlgorithm);
            decrypt(cipher, ByteBuffer.wrap(encDataKey), ByteBuffer.wrap(plainDataKeyBytes), key);

            try {
                return DataEncryptionKeySerializer.deserialize(plainDataKeyBytes);
            } catch (IgniteInternalException e) {
                // A wrong key with a non-authenticated mode decrypts to garbage rather than
                // failing, so a deserialization error is reported as a likely bad key.
                throw new IgniteException(
                        ErrorGroups.Common.INTERNAL_ERR,
                        "Failed to deserialize data encryption key. Such issues can arise if a bad key is used during decryption.",
                        e
                );
            }
        } finally {
            clear(plainDataKeyBytes);
        }
    }

    /**
     * Decrypts the given data into the {@code ByteBuffer} destination.
     *
     * @param cipher Cipher.
     * @param srcBuf Source data to decrypt.
     * @param destBuf Decryption result.
     * @param key Decryption key.
     */
    public static void decrypt(Cipher cipher, ByteBuffer srcBuf, ByteBuffer destBuf, Key key) {
        try {
            int ivSize = cipher.getBlockSize();

            if (isChaCha20(cipher)) {
                // ChaCha20 reports a block size of 0, yet encrypt() always writes a 16 byte slot
                // (12 byte nonce plus 4 zero bytes), so exactly 16 bytes must be consumed here
                // before the ciphertext starts.
                ivSize = 16; // 16 bytes are stored for the IV.
            }

            byte[] iv = new byte[ivSize];
            srcBuf.get(iv);

            if (isEcbMode(cipher)) {
                cipher.init(Cipher.DECRYPT_MODE, key);
            } else {
                AlgorithmParameterSpec paramSpec = createParameterSpec(cipher, iv);
                cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
            }

            cipher.doFinal(srcBuf, destBuf);
        } catch (GeneralSecurityException e) {
            throw new IgniteException(ErrorGroups.Common.INTERNAL_ERR, e);
        }
    }

    /**
     * Clears the given byte array by filling it with zeros.
     *
     * @param array Byte array to clear.
     */
    public static void clear(byte @Nullable [] array) {
        if (array != null) {
            // The array is overwritten in place; any copies made elsewhere are not cleared.
            Arrays.fill(array, (byte) 0);
        }
    }

    /**
     * Clears the given char array by filling it with space characters.
     *
     * @param array Char array to clear.
     */
    public static void clear(char @Nullable [] array) {
        if (array != null) {
            Arrays.fill(array, ' ');
        }
    }

    /**
     * Calculates the encrypted size of the plain data size provided.
     * Note that this method is not fair for {@code cipher.getBlockSize} == 0 case (workaround for ChaCha20).
     *
     * @param cipher Cipher.
     * @param plainDataSize Data size to encrypt in bytes.
     * @return Encrypted size.
     */
    public static int encryptedSize(Cipher cipher, int plainDataSize) {
        int blockSize = cipher.getBlockSize();

        if (blockSize == 0) {
            // Stream cipher: no block alignment, fixed overhead is added.

            if (isChaCha20(cipher)) {
                // 42 is 16 for the stored nonce slot plus 16 for the Poly1305 tag, with 10 extra
                // bytes of headroom. The AEAD variant gets no headroom: trailing bytes would fail its tag check.
                return plainDataSize + (cipher.getAlgorithm().contains("Poly1305") ? 32 : 42);
            }

            if (isGcmMode(cipher)) {
                return plainDataSize + 16 /* IV */ + 16 /* tag */;
            }

            // Other stream ciphers only need the 16 byte IV that initVector() produces for a block
            // size of 0.
            return plainDataSize + 16; // IV.
        }

        // +blockSize as IV
        int encryptedSize = plainDataSize + blockSize;

        if (isGcmMode(cipher)) {
            // GCM tag is not required to be aligned with a block size.
            encryptedSize += 16; // 16 bytes tag
        }

        if (isNoPadding(cipher)) {
            // Pre-allocated buffer is used for padding bytes.
            int dataSize = plainDataSize;

            // The outer modulo makes aligned sizes need no padding; e.g. blockSize 16 and 20 bytes
            // gives 12, while 32 bytes gives 0.
            int paddingNeeded = (blockSize - dataSize % blockSize) % blockSize;

            return encryptedSize +  paddingNeeded;
        } else {
            // With cipher padding, PKCS-style schemes always add at least one byte, so the size
            // rounds up to a whole extra block even when it is already aligned; e.g. 32 becomes
            // 48.
            return roundToBlockSize(cipher, encryptedSize);
        }
    }

    /**
     * Rounds the input value up to the next multiple of the cipher block size (a whole block is added
     * if the value is already a multiple). The value is returned as is if the block size is 0.
     *
     * @param cipher Cipher.
     * @param value Value to round.
     * @return Rounded value.
     */
    public static int roundToBlockSize(Cipher cipher, int value) {
        int blockSize = cipher.getBlockSize();

        if (blockSize == 0) {
            return value;
        }

        // A value already on a boundary still gains a full block; e.g. with 16, 15 gives 16 and 16
        // gives 32.
        return (value / blockSize + 1) * blockSize;
    }

    /**
     * Returns {@code GCMParameterSpec}, {@code ChaCha20ParameterSpec} or {@code IvParameterSpec} for the specified
     * cipher and initialization vector.
     */
    private static AlgorithmParameterSpec createParameterSpec(Cipher cipher, byte[] iv) {
        String algorithm = cipher.getAlgorithm();

        if (isGcmMode(cipher)) {
            return new GCMParameterSpec(GCM_TAG_LENGTH_BITS, iv);
        }

        if (algorithm.contains("ChaCha20")) {
            // Trimming to 12 bytes lets the 16 byte stored slot be passed straight from decrypt();
            // a 12 byte array is used as is.
            byte[] nonce = (iv.length > CHACHA20_NONCE_SIZE) ? Arrays.copyOf(iv, CHACHA20_NONCE_SIZE) : iv;

            // The AEAD variant takes the nonce as a plain IV spec.
            if (algorithm.contains("Poly1305")) {
                return new IvParameterSpec(nonce);
            }

            // The counter starts at 1, so the same value must be used in encrypt and decrypt for
            // the keystream to match.
            return new ChaCha20ParameterSpec(nonce, 1);
        }

        return new IvParameterSpec(iv);
    }

    /**
     * @param cipher Cipher.
     * @return {@code True} if the cipher is in GCM mode.
     */
    private static boolean isGcmMode(Cipher cipher) {
        String algorithm = cipher.getAlgorithm();

        return algorithm.contains("GCM");
    }

    /**
     * @param cipher Cipher.
     * @return {@code True} if the cipher is in ECB mode.
     */
    private static boolean isEcbMode(Cipher cipher) {
        String algorithm = cipher.getAlgorithm();

        return algorithm.contains("ECB");
    }

    /**
     * @param cipher Cipher.
     * @return {@code True} if the cipher uses no padding.
     */
    private static boolean isNoPadding(Cipher cipher) {
        String algorithm = cipher.getAlgorithm();

        return algorithm.endsWith("NoPadding");
    }

    /**
     * @param cipher Cipher.
     * @return {@code True} if the cipher uses ChaCha20.
     */
    private static boolean isChaCha20(Cipher cipher) {
        String algorithm = cipher.getAlgorithm();

        return algorithm.contains("ChaCha20");
    }

    /**
     * Pads the input ByteBuffer to be a multiple of block size using zero bytes.
     *
     * @param srcBuf Source buffer that may need padding.
     * @param blockSize Block size to pad to.
     * @return Padded ByteBuffer, or the original if no padding needed.
     */
    private static ByteBuffer padToBlockSize(ByteBuffer srcBuf, int blockSize) {
        int remaining = srcBuf.remaining();
        // This is the same formula used in encryptedSize(), so the preallocated output size always
        // matches the padded input.
        int paddingNeeded = (blockSize - remaining % blockSize) % blockSize;

        // When the data is already aligned, the source buffer is returned and later consumed by
        // doFinal with no copy.
        if (paddingNeeded == 0) {
            return srcBuf;
        }

        ByteBuffer paddedBuf = ByteBuffer.allocate(remaining + paddingNeeded);

        // Copy original data.
        byte[] originalData = new byte[remaining];
        srcBuf.get(originalData);
        paddedBuf.put(originalData);

        // Add padding zeros.
        for (int i = 0; i < paddingNeeded; i++) {
            paddedBuf.put((byte) 0);
        }

        paddedBuf.flip();
        return paddedBuf;
    }

    /**
     * Creates initialization vector of the given size (16 bytes if the size is not positive).
     *
     * @param rnd Random generator to be used.
     * @param size Resulting initialization vector size in bytes.
     * @return Initialization vector.
     */
    private static byte[] initVector(Random rnd, int size) {
        // If the block size is 0, a stream cipher would get an empty IV, so the size falls back to
        // 16, which matches the stream cipher overhead in encryptedSize().
        int ivSize = size > 0 ? size : 16;

        byte[] iv = new byte[ivSize];

        rnd.nextBytes(iv);

        return iv;
    }

    /**
     * Creates a cipher for the given transformation.
     */
    private static Cipher getCipher(String algorithm) {
        try {
            return Cipher.getInstance(algorithm);
        } catch (GeneralSecurityException e) {
            throw new IgniteException(ErrorGroups.Common.INTERNAL_ERR, e);
        }
    }
}
