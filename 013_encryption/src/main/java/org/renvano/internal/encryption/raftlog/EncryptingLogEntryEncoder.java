package org.renvano.internal.encryption.raftlog;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Random;

import org.apache.ignite.raft.jraft.entity.LogEntry;
import org.apache.ignite.raft.jraft.entity.codec.LogEntryEncoder;
import org.renvano.internal.encryption.provider.DataEncryptionKey;
import org.renvano.internal.encryption.utils.EncryptionUtils;

/**
 * Encoder of log entries that encrypts encoded entries. Writes entries in the following format:
 * <ol>
 *     <li>First byte: {@link SegstoreRaftLogEntryEncryptor#ENCRYPTED_MAGIC}.</li>
 *     <li>
 *         Bytes {@code [1; 4]}: encryption key identifier used to decrypt the data (an integer value).
 *     </li>
 *     <li>
 *         Bytes {@code [5; 8]}: length of the plain (decrypted) data (an integer value).
 *     </li>
 *     <li>Bytes {@code [9; BUFFER_SIZE]}: encrypted data.</li>
 * </ol>
 *
 * @see DecryptingLogEntryDecoder
 * @see org.renvano.internal.encryption.EncryptionManager
 * @see org.renvano.internal.encryption.DataEncryptionKeyManager
 */
class EncryptingLogEntryEncoder implements LogEntryEncoder {
    private static final Random RANDOM = new SecureRandom();

    private final LogEntryEncoder delegate;

    private final SegstoreRaftLogEntryEncryptor encryptor;

    private final String chainId;

    EncryptingLogEntryEncoder(LogEntryEncoder delegate, SegstoreRaftLogEntryEncryptor encryptor, String chainId) {
        this.delegate = delegate;
        this.encryptor = encryptor;
        this.chainId = chainId;
    }

    @Override
    public byte[] encode(LogEntry log) {
        // The buffer is sized by size(), and array() returns the whole backing array.
        ByteBuffer buffer = ByteBuffer.allocate(size(log)).order(SegstoreRaftLogEntryEncryptor.BYTE_ORDER);

        encode(buffer, log);

        return buffer.array();
    }

    /**
     * Writes at the buffer's current position using the buffer's own byte order. The caller must
     * set BYTE_ORDER and leave at least size(log) bytes remaining.
     */
    public void encode(ByteBuffer buffer, LogEntry log) {
        byte[] plain = delegate.encode(log);

        // The active key is looked up for every entry, and its id goes into the header so the
        // decoder can find the key later.
        DataEncryptionKey key = encryptor.activeKey(chainId);

        // The layout must match DecryptingLogEntryDecoder: magic, key id, plain length. In
        // little-endian order, key id 3 is written as 03 00 00 00.
        buffer
                .put(SegstoreRaftLogEntryEncryptor.ENCRYPTED_MAGIC)
                .putInt(key.id())
                .putInt(plain.length);

        EncryptionUtils.encrypt(encryptor.cipher(), RANDOM, ByteBuffer.wrap(plain), buffer, key.key());
    }

    @Override
    public int size(LogEntry logEntry) {
        // 9 header bytes plus the cipher's output size for the delegate's plain size.
        return SegstoreRaftLogEntryEncryptor.HEADER_SIZE + encryptor.encryptedSize(delegate.size(logEntry));
    }
}
