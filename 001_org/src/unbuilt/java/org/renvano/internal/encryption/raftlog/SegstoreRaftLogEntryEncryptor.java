/*
 * Owns the key manager for raft-log encryption. On start it builds vault-backed key storage under
 * its own prefix and publishes the manager through a volatile field; the stop callbacks forward to
 * that manager only if it was created. Each raft group gets a key chain named by its decimal id,
 * created by ensureGroupKey with key id 0. The encoder and decoder wrappers it hands out call back
 * into its cipher, size and key lookup methods. Whether encryption is enabled is asked of the
 * EncryptionManager on every call.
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
 * Provides encryption of raft log entries using dedicated per-group keys stored in the vault.
 */
public class SegstoreRaftLogEntryEncryptor implements LogEntryEncryptor, IgniteComponent {
    /**
     * Vault key prefix that keeps raft-log key chains apart from storages opened with other
     * prefixes.
     */
    private static final String RAFT_LOG_KEYS_PREFIX = "raft-log-encryption-keys-";

    /**
     * Id of the first key in each newly created group chain.
     */
    private static final int INITIAL_KEY_ID = 0;

    /**
     * Each thread builds its own Cipher on first use. If the algorithm cannot be obtained, an
     * IgniteException is thrown from cipher() or encryptedSize on that thread.
     */
    private static final ThreadLocal<Cipher> CIPHER = ThreadLocal.withInitial(() -> {
        try {
            return Cipher.getInstance(DataKeyGenerator.defaultCipherAlgorithm());
        } catch (GeneralSecurityException e) {
            throw new IgniteException(ErrorGroups.Common.INTERNAL_ERR, e);
        }
    });

    /**
     * The decoder treats any entry whose first byte equals this value as encrypted.
     */
    static final byte ENCRYPTED_MAGIC = (byte) 0xE7;

    // MAGIC (1 byte) | keyId (4 bytes) | plainLength (4 bytes), followed by the encrypted payload.
    static final int HEADER_SIZE = Byte.BYTES + Integer.BYTES + Integer.BYTES;

    /**
     * Byte order of the header integers, shared by encoding and decoding. HEADER_SIZE is 1 + 4 + 4
     * = 9 bytes, and keyId 1 follows the marker as 01 00 00 00.
     */
    static final ByteOrder BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;

    private final VaultManager vaultManager;

    private final Supplier<EncryptionManager> encryptionManagerSupplier;

    private final FailureProcessor failureProcessor;

    /**
     * Null until startAsync runs. ensureGroupKey, activeKey and key dereference it without a
     * check, so they need startAsync to have run first.
     */
    private volatile DataEncryptionKeyManager dataEncryptionKeyManager;

    /**
     * Constructs the Segstore log encryptor.
     *
     * @param vaultManager Vault manager used to persist and retrieve encryption keys.
     * @param encryptionManagerSupplier Supplier for the {@link EncryptionManager}.
     * @param failureProcessor Failure processor.
     */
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
        // The supplier is resolved only at start, and the same EncryptionManager serves both the
        // storage and the key manager.
        EncryptionManager encryptionManager = encryptionManagerSupplier.get();

        var keyStorage = new VaultKeyStorage(vaultManager, encryptionManager, RAFT_LOG_KEYS_PREFIX);

        var manager = new DataEncryptionKeyManagerImpl(keyStorage, encryptionManager, failureProcessor);

        dataEncryptionKeyManager = manager;

        // The field is set before this future completes, so other threads can see a manager whose
        // start is still running.
        return manager.startAsync(componentContext);
    }

    @Override
    public void beforeNodeStop() {
        // A local copy keeps the null check and the call on the same value.
        DataEncryptionKeyManager manager = dataEncryptionKeyManager;
        if (manager != null) {
            manager.beforeNodeStop();
        }
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        DataEncryptionKeyManager manager = dataEncryptionKeyManager;

        // If the component was never started, stopping completes immediately.
        return manager == null ? CompletableFutures.nullCompletedFuture() : manager.stopAsync(componentContext);
    }

    @Override
    public boolean enabled() {
        // Not cached: every call asks the current EncryptionManager.
        return encryptionManagerSupplier.get().encryptionEnabled();
    }

    @Override
    public LogEntryEncoder wrapEncoder(LogEntryEncoder encoder, long groupId) {
        // The assertion is checked only when assertions are enabled in the JVM.
        assert enabled() : "Don't call wrapEncoder when encryption is disabled";

        return new EncryptingLogEntryEncoder(encoder, this, chainId(groupId));
    }

    @Override
    public LogEntryDecoder wrapDecoder(LogEntryDecoder decoder, long groupId) {
        assert enabled() : "Don't call wrapDecoder when encryption is disabled";

        return new DecryptingLogEntryDecoder(decoder, this, chainId(groupId));
    }

    @Override
    public void ensureGroupKey(long groupId) {
        // With encryption disabled, no key chain is created.
        if (!enabled()) {
            return;
        }

        String chainId = chainId(groupId);

        DataEncryptionKeyManager manager = dataEncryptionKeyManager;

        // The chain is created only when missing, so repeated calls for the same group keep the
        // existing chain and its keys.
        if (!manager.keyChainExists(chainId)) {
            manager.createKeyChain(chainId, DataKeyGenerator.create(INITIAL_KEY_ID), null);
        }
    }

    @Override
    public void onGroupDestroyed(long groupId) {
        // Does nothing if the component was never started.
        DataEncryptionKeyManager manager = dataEncryptionKeyManager;

        if (manager != null) {
            manager.remove(chainId(groupId));
        }
    }

    Cipher cipher() {
        return CIPHER.get();
    }

    int encryptedSize(int plainSize) {
        // The size comes from the current thread's Cipher instance.
        return EncryptionUtils.encryptedSize(CIPHER.get(), plainSize);
    }

    DataEncryptionKey activeKey(String chainId) {
        return dataEncryptionKeyManager.activeKey(chainId);
    }

    DataEncryptionKey key(String chainId, int keyId) {
        // Lookup by explicit id; the decoder calls this with the id read from an entry header.
        return dataEncryptionKeyManager.getKey(chainId, keyId);
    }

    @TestOnly
    public DataEncryptionKeyManager dataEncryptionKeyManager() {
        return dataEncryptionKeyManager;
    }

    /**
     * Group 42 maps to chain "42"; encoder, decoder and key creation all go through this to find
     * the same chain.
     */
    private static String chainId(long groupId) {
        return Long.toString(groupId);
    }
}
