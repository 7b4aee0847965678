package org.renvano.internal.snapshots.buffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import org.apache.ignite.internal.lang.IgniteInternalException;
import org.apache.ignite.lang.ErrorGroups;

/**
 * Encrypts snapshot data chunk by chunk with a block cipher without padding (AES/CBC/NoPadding). An encrypted chunk is the random IV
 * followed by the encrypted data length and data, zero-padded to whole blocks.
 */
public class SnapshotEncryptor {
    public static final ByteOrder ENCRYPTION_BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;

    private final Cipher cipher;

    private final Key key;

    private final SecureRandom random = new SecureRandom();

    public SnapshotEncryptor(Cipher cipher, Key key) {
        this.cipher = cipher;
        this.key = key;
    }

    /** Size of the encrypted form of a chunk of {@code chunkSize} bytes. */
    public static int computeTargetEncryptedBufferSize(int blockSize, int chunkSize) {
        int dataSize = Integer.BYTES + chunkSize;

        return blockSize + (dataSize + blockSize - 1) / blockSize * blockSize;
    }

    /** Size of the encrypted form of the remaining bytes of {@code src}. */
    public int computeTargetEncryptBufferSize(ByteBuffer src) {
        return computeTargetEncryptedBufferSize(cipher.getBlockSize(), src.remaining());
    }

    /** Size of the encrypted chunk that decrypts into the remaining space of {@code dst}. */
    public int computeTargetDecryptBufferSize(ByteBuffer dst) {
        return computeTargetEncryptedBufferSize(cipher.getBlockSize(), dst.remaining());
    }

    /** Encrypts the remaining bytes of {@code src} into {@code dst}, left ready to be read. */
    public void encrypt(ByteBuffer src, ByteBuffer dst) {
        int blockSize = cipher.getBlockSize();
        byte[] iv = new byte[blockSize];
        random.nextBytes(iv);

        ByteBuffer plain = ByteBuffer.allocate(computeTargetEncryptedBufferSize(blockSize, src.remaining()) - blockSize)
                .order(ENCRYPTION_BYTE_ORDER)
                .putInt(src.remaining())
                .put(src);
        plain.rewind();

        dst.clear();
        dst.put(iv);

        try {
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            cipher.doFinal(plain, dst);
        } catch (GeneralSecurityException e) {
            throw new IgniteInternalException(ErrorGroups.Common.INTERNAL_ERR, e);
        }

        dst.flip();
    }

    /** Decrypts the chunk read into {@code src} (from its start up to its position) and puts its data into {@code dst}. */
    public void decrypt(ByteBuffer src, ByteBuffer dst) {
        int blockSize = cipher.getBlockSize();

        src.flip();

        byte[] iv = new byte[blockSize];
        src.get(iv);

        ByteBuffer plain = ByteBuffer.allocate(src.remaining()).order(ENCRYPTION_BYTE_ORDER);

        try {
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            cipher.doFinal(src, plain);
        } catch (GeneralSecurityException e) {
            throw new IgniteInternalException(ErrorGroups.Common.INTERNAL_ERR, e);
        }

        plain.flip();

        int length = plain.getInt();

        dst.put(plain.limit(Integer.BYTES + length));
    }
}
