/*
 * Checks the first byte of each raw entry for the encryptor's marker. A marked entry has its
 * header parsed (key id, then plaintext length) in the encryptor's byte order, its body decrypted
 * with that key from the group's key chain, and the result trimmed to the plaintext length before
 * the inner decoder sees it.
 */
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
 * {@link LogEntryDecoder} wrapper that decrypts an encrypted payload before delegating to the inner decoder.
 * Entries that do not start with {@link SegstoreRaftLogEntryEncryptor#ENCRYPTED_MAGIC} are passed through unchanged.
 */
class DecryptingLogEntryDecoder implements LogEntryDecoder {
    private final LogEntryDecoder delegate;

    private final SegstoreRaftLogEntryEncryptor encryptor;

    /**
     * Key chain name for this group, supplied by the encryptor as the decimal group id.
     */
    private final String chainId;

    DecryptingLogEntryDecoder(LogEntryDecoder delegate, SegstoreRaftLogEntryEncryptor encryptor, String chainId) {
        this.delegate = delegate;
        this.encryptor = encryptor;
        this.chainId = chainId;
    }

    @Override
    public @Nullable LogEntry decode(byte[] bytes) {
        return delegate.decode(isEncrypted(bytes) ? decryptEntry(bytes) : bytes);
    }

    @Override
    public @Nullable LogEntry decode(byte[] bytes, EnumOutter.EntryType type, LogId id) {
        return delegate.decode(isEncrypted(bytes) ? decryptEntry(bytes) : bytes, type, id);
    }

    private static boolean isEncrypted(byte[] bytes) {
        // Null or empty arrays count as unencrypted and go to the delegate unchanged.
        return bytes != null && bytes.length != 0 && bytes[0] == SegstoreRaftLogEntryEncryptor.ENCRYPTED_MAGIC;
    }

    private byte[] decryptEntry(byte[] bytes) {
        // Position 1 skips the marker byte, so the two getInt calls read keyId and then
        // plainLength.
        ByteBuffer buf = ByteBuffer.wrap(bytes)
                .order(SegstoreRaftLogEntryEncryptor.BYTE_ORDER)
                .position(1);

        int keyId = buf.getInt();

        int plainLength = buf.getInt();

        // Uses the key id recorded in the entry rather than the chain's active key, so each entry
        // is decrypted with the key named in its header.
        SecretKey key = encryptor.key(chainId, keyId).key();

        // Sized to the bytes after the 9-byte header. Example: a 41-byte entry gives a 32-byte
        // buffer.
        ByteBuffer dst = ByteBuffer.allocate(bytes.length - SegstoreRaftLogEntryEncryptor.HEADER_SIZE);

        EncryptionUtils.decrypt(encryptor.cipher(), buf, dst, key);

        // Flip makes the decrypted bytes readable from the start.
        dst.flip();

        // Copies exactly plainLength bytes; any bytes left in dst after them are dropped.
        byte[] dec = new byte[plainLength];
        dst.get(dec);

        return dec;
    }
}
