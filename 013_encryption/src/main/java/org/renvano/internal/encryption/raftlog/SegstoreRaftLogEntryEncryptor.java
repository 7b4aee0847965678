/*
 * Wraps Raft log entry encoders and decoders so each entry is encrypted with a per-group key chain
 * on write and decrypted on read. startAsync builds a key manager over vault storage under a fixed
 * prefix and publishes it to a volatile field. ensureGroupKey, activeKey and key read that field
 * without a null check, so startAsync must run before them. Each Raft group maps to a chain named
 * by its group name; ensureGroupKey creates the chain lazily and onGroupDestroyed removes it. The
 * encoder and decoder call back into cipher, encryptedSize, activeKey and key, and share the
 * header layout and byte order defined here.
 */
package org.renvano.internal.encryption.raftlog;

import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import javax.crypto.Cipher;

import org.apache.ignite.internal.failure.FailureProcessor;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.raft.storage.segstore.LogEntryEncryptor;
import org.apache.ignite.internal.raft.util.RaftGroupId;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.vault.VaultManager;
import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.lang.IgniteException;
import org.apache.ignite.raft.jraft.entity.codec.LogEntryDecoder;
import org.apache.ignite.raft.jraft.entity.codec.LogEntryEncoder;
import org.renvano.internal.encryption.DataEncryptionKeyManager;
import org.renvano.internal.encryption.DataKeyGenerator;
import org.renvano.internal.encryption.EncryptionManager;
import org.renvano.internal.encryption.provider.DataEncryptionKey;
import org.renvano.internal.encryption.storage.DataEncryptionKeyManagerImpl;
import org.renvano.internal.encryption.storage.VaultKeyStorage;
import org.renvano.internal.encryption.utils.EncryptionUtils;
import org.jetbrains.annotations.TestOnly;

/**
 * Manages encryption keys for Raft logs and {@link org.apache.ignite.raft.jraft.entity.LogEntry} encryption/decryption.
 *
 * @see DecryptingLogEntryDecoder
 * @see EncryptingLogEntryEncoder
 */
public class SegstoreRaftLogEntryEncryptor implements LogEntryEncryptor, IgniteComponent {
    /**
     * Vault key prefix passed to VaultKeyStorage; all Raft log key chains are stored under it.
     */
    private static final String RAFT_LOG_KEYS_PREFIX = "raft-log-encryption-keys-";

    /**
     * Id given to the first key of every chain that ensureGroupKey creates.
     */
    private static final int INITIAL_KEY_ID = 0;

    /** Thread-local ciphers for the default cipher algorithm. */
    private static final ThreadLocal<Cipher> CIPHER = ThreadLocal.withInitial(() -> {
        try {
            // One Cipher per thread, because a Cipher instance keeps state between init and
            // doFinal and cannot be shared across threads; the encoder and decoder get it through
            // cipher().
            return Cipher.getInstance(DataKeyGenerator.defaultCipherAlgorithm());
        } catch (GeneralSecurityException e) {
            // An unavailable algorithm surfaces here, on the first cipher() or encryptedSize()
            // call made in a given thread.
            throw new IgniteException(ErrorGroups.Common.INTERNAL_ERR, e);
        }
    });

    /**
     * Marker written as the first byte of every encrypted entry; the decoder passes entries whose
     * first byte differs through undecrypted.
     */
    static final byte ENCRYPTED_MAGIC = (byte) 0xE7;

    /**
     * Adds up to 9 bytes: marker 1, key id 4, plain length 4. The encoder sizes its buffer as this
     * plus encryptedSize of the plain entry, and the decoder skips the same 9 bytes before the
     * ciphertext.
     */
    static final int HEADER_SIZE = Byte.BYTES + Integer.BYTES /* Key ID */ + Integer.BYTES /* Log entry size */;

    /**
     * Encoder and decoder must use the same order, or the key id and length in the header would be
     * misread.
     */
    static final ByteOrder BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;

    private final VaultManager vaultManager;

    private final Supplier<EncryptionManager> encryptionManagerSupplier;

    private final FailureProcessor failureProcessor;

    /**
     * Null until startAsync runs; volatile so that threads other than the starting one see the
     * published manager.
     */
    private volatile DataEncryptionKeyManager dataEncryptionKeyManager;

    public SegstoreRaftLogEntryEncryptor(
            VaultManager vaultManager,
            Supplier<EncryptionManager> encryptionManagerSupplier,
            FailureProcessor failureProcessor
    ) {
        this.vaultManager = vaultManager;
        this.encryptionManagerSupplier = encryptionManagerSupplier;
        this.failureProcessor = failureProcessor;
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        EncryptionManager encryptionManager = encryptionManagerSupplier.get();

        VaultKeyStorage keyStorage = new VaultKeyStorage(vaultManager, encryptionManager, RAFT_LOG_KEYS_PREFIX);

        DataEncryptionKeyManagerImpl keyManager = new DataEncryptionKeyManagerImpl(keyStorage, encryptionManager,
                failureProcessor);

        this.dataEncryptionKeyManager = keyManager;

        return keyManager.startAsync(componentContext);
    }

    public void beforeNodeStop() {
        DataEncryptionKeyManager keyManager = this.dataEncryptionKeyManager;

        if (keyManager != null) {
            keyManager.beforeNodeStop();
        }
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        DataEncryptionKeyManager keyManager = this.dataEncryptionKeyManager;

        // A component that was never started has nothing to stop, so it returns an already
        // completed future.
        return keyManager == null ? CompletableFutures.nullCompletedFuture() : keyManager.stopAsync(componentContext);
    }

    public boolean enabled() {
        // Read through the supplier on each call, so the result follows the encryption manager's
        // current state.
        return encryptionManagerSupplier.get().encryptionEnabled();
    }

    public LogEntryEncoder wrapEncoder(LogEntryEncoder encoder, RaftGroupId groupId) {
        assert enabled() : "Don't call wrapEncoder when encryption is disabled";

        return new EncryptingLogEntryEncoder(encoder, this, chainId(groupId));
    }

    public LogEntryDecoder wrapDecoder(LogEntryDecoder decoder, RaftGroupId groupId) {
        assert enabled() : "Don't call wrapDecoder when encryption is disabled";

        return new DecryptingLogEntryDecoder(decoder, this, chainId(groupId));
    }

    public void ensureGroupKey(RaftGroupId groupId) {
        if (!enabled()) {
            return;
        }

        String chainId = chainId(groupId);

        DataEncryptionKeyManager keyManager = dataEncryptionKeyManager;

        // Creates a chain only when none exists, so repeated calls for the same group keep its
        // existing keys.
        if (!keyManager.keyChainExists(chainId)) {
            keyManager.createKeyChain(chainId, DataKeyGenerator.create(INITIAL_KEY_ID), null);
        }
    }

    public void onGroupDestroyed(RaftGroupId groupId) {
        DataEncryptionKeyManager keyManager = this.dataEncryptionKeyManager;

        // Can be null if this component has not been started.
        if (keyManager != null) {
            keyManager.remove(chainId(groupId));
        }
    }

    Cipher cipher() {
        return CIPHER.get();
    }

    /**
     * Ciphertext length for a plain payload under the current thread's cipher; the encoder adds
     * HEADER_SIZE to this value to get the full entry size.
     */
    int encryptedSize(int plainSize) {
        return EncryptionUtils.encryptedSize(CIPHER.get(), plainSize);
    }

    /**
     * Dereferences the manager directly, so calling this before startAsync throws
     * NullPointerException.
     */
    DataEncryptionKey activeKey(String chainId) {
        return dataEncryptionKeyManager.activeKey(chainId);
    }

    DataEncryptionKey key(String chainId, int keyId) {
        return dataEncryptionKeyManager.getKey(chainId, keyId);
    }

    @TestOnly
    public DataEncryptionKeyManager dataEncryptionKeyManager() {
        return dataEncryptionKeyManager;
    }

    /**
     * Because the chain id equals the group name, the encoder, decoder, ensureGroupKey and
     * onGroupDestroyed all reach the same chain for a given group.
     */
    private static String chainId(RaftGroupId groupId) {
        return groupId.groupName();
    }
}
