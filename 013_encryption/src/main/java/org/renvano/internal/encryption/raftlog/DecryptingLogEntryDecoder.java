package org.renvano.internal.encryption.raftlog;

import java.nio.ByteBuffer;

import javax.crypto.SecretKey;

import org.apache.ignite.raft.jraft.entity.EnumOutter;
import org.apache.ignite.raft.jraft.entity.LogEntry;
import org.apache.ignite.raft.jraft.entity.LogId;
import org.apache.ignite.raft.jraft.entity.codec.LogEntryDecoder;
import org.renvano.internal.encryption.utils.EncryptionUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Decoder of encrypted {@link LogEntry log entries}. Expects that entry encryption follows the workflow implemented by
 * {@link EncryptingLogEntryEncoder}, i.e. to be decrypted the data must be in the following format:
 * <ol>
 *     <li>First byte: if the entry is encrypted, this byte corresponds to the {@link SegstoreRaftLogEntryEncryptor#ENCRYPTED_MAGIC}
 *     constant value.</li>
 *     <li>
 *         Bytes {@code [1; 4]}: encryption key identifier used to decrypt the data (an integer value).
 *     </li>
 *     <li>
 *         Bytes {@code [5; 8]}: length of the plain (decrypted) data (an integer value).
 *     </li>
 *     <li>Bytes {@code [9; BUFFER_SIZE]}: encrypted data.</li>
 * </ol>
 *
 * @see org.renvano.internal.encryption.EncryptionManager
 * @see org.renvano.internal.encryption.DataEncryptionKeyManager
 */
class DecryptingLogEntryDecoder implements LogEntryDecoder {
    private final LogEntryDecoder delegate;

    private final SegstoreRaftLogEntryEncryptor encryptor;

    private final String chainId;

    DecryptingLogEntryDecoder(LogEntryDecoder delegate, SegstoreRaftLogEntryEncryptor encryptor, String chainId) {
        this.delegate = delegate;
        this.encryptor = encryptor;
        this.chainId = chainId;
    }

    @Override
    public @Nullable LogEntry decode(byte[] bs) {
        return delegate.decode(isEncrypted(bs) ? decryptEntry(bs) : bs);
    }

    @Override
    public @Nullable LogEntry decode(byte[] bs, EnumOutter.EntryType type, LogId id) {
        return delegate.decode(isEncrypted(bs) ? decryptEntry(bs) : bs, type, id);
    }

    private static boolean isEncrypted(byte[] bs) {
        // Null input, empty input and any entry whose first byte is not the magic value go to the
        // delegate unchanged.
        return bs != null && bs.length != 0 && bs[0] == SegstoreRaftLogEntryEncryptor.ENCRYPTED_MAGIC;
    }

    private byte[] decryptEntry(byte[] bs) {
        // Read metadata.
        ByteBuffer bb = ByteBuffer.wrap(bs).order(SegstoreRaftLogEntryEncryptor.BYTE_ORDER).position(1);

        int keyId = bb.getInt();
        int plainLength = bb.getInt();

        // Get the key.
        SecretKey key = this.encryptor.key(chainId, keyId).key();

        // Allocate the result buffer.
        ByteBuffer dst = ByteBuffer.allocate(bs.length - 1 - 4 - 4);

        // Decrypt.
        EncryptionUtils.decrypt(encryptor.cipher(), bb, dst, key);

        // Flip so reading starts at the first decrypted byte.
        dst.flip();

        // Copy the result.
        byte[] plain = new byte[plainLength];
        dst.get(plain);

        return plain;
    }
}
