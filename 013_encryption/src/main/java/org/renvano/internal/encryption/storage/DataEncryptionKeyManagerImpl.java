/*
 * Keeps data encryption key chains in a concurrent map backed by a VaultKeyStorage. startAsync
 * loads every stored chain, then subscribes to KEY_ENCRYPTION_KEY_UPDATED from the encryption
 * manager, which triggers rewrapKeys. Reads use the map alone. createKeyChain, remove and
 * rewrapKeys change storage and map under a lock on the map, so the two stay in step.
 */
package org.renvano.internal.encryption.storage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.ignite.internal.event.EventListener;
import org.apache.ignite.internal.failure.FailureContext;
import org.apache.ignite.internal.failure.FailureProcessor;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.util.CompletableFutures;
import org.renvano.internal.encryption.DataEncryptionKeyManager;
import org.renvano.internal.encryption.DataEncryptionKeyNotFoundException;
import org.renvano.internal.encryption.EncryptionManager;
import org.renvano.internal.encryption.event.EncryptionEvent;
import org.renvano.internal.encryption.event.EncryptionEventParameters;
import org.renvano.internal.encryption.provider.DataEncryptionKey;
import org.renvano.internal.encryption.storage.VaultKeyStorage.KeyChain;
import org.jetbrains.annotations.Nullable;

/**
 * Key chains in memory, mirrored to a {@link VaultKeyStorage}: loaded on start, written on every change, and written again
 * (wrapped with the new key encryption key) when the active provider changes.
 */
public class DataEncryptionKeyManagerImpl implements DataEncryptionKeyManager {
    private final VaultKeyStorage keyStorage;

    private final EncryptionManager encryptionManager;

    private final FailureProcessor failureProcessor;

    /**
     * Lookups go without locking; every change synchronizes on this map.
     */
    private final Map<String, KeyChain> chains = new ConcurrentHashMap<>();

    private final EventListener<EncryptionEventParameters> kekListener = parameters -> rewrapKeys();

    public DataEncryptionKeyManagerImpl(VaultKeyStorage keyStorage, EncryptionManager encryptionManager,
            FailureProcessor failureProcessor) {
        this.keyStorage = keyStorage;
        this.encryptionManager = encryptionManager;
        this.failureProcessor = failureProcessor;
    }

    /** Writes all chains again, wrapped with the new key encryption key. */
    private CompletableFuture<Boolean> rewrapKeys() {
        try {
            // The lock keeps a create or remove from running in the middle of the rewrite.
            synchronized (chains) {
                chains.forEach(keyStorage::write);
            }
        } catch (Exception e) {
            // An exception stops the loop at the failing chain and goes to the failure processor,
            // not to the event producer.
            failureProcessor.process(new FailureContext(e, "Unable to wrap data encryption keys with the new key encryption key"));
        }

        // Completes with false whether or not the rewrite worked.
        return CompletableFutures.falseCompletedFuture();
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        // Loaded before listening, so a rewrap covers the stored chains.
        chains.putAll(keyStorage.readAll());

        encryptionManager.listen(EncryptionEvent.KEY_ENCRYPTION_KEY_UPDATED, kekListener);

        return CompletableFutures.nullCompletedFuture();
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        encryptionManager.removeListener(EncryptionEvent.KEY_ENCRYPTION_KEY_UPDATED, kekListener);

        return CompletableFutures.nullCompletedFuture();
    }

    @Override
    public void createKeyChain(String chainId, DataEncryptionKey key, @Nullable String providerName) {
        KeyChain chain = new KeyChain(providerName, List.of(key));

        synchronized (chains) {
            // Storage is written first, so if the write throws, the map keeps its previous state.
            keyStorage.write(chainId, chain);
            chains.put(chainId, chain);
        }
    }

    @Override
    public boolean keyChainExists(String chainId) {
        return chains.containsKey(chainId);
    }

    @Override
    public DataEncryptionKey activeKey(String chainId) {
        KeyChain chain = chains.get(chainId);

        if (chain == null) {
            // No key id was asked for, so the exception reports 0.
            throw new DataEncryptionKeyNotFoundException(0);
        }

        // This is the first key of the chain; for a chain made by createKeyChain, it is the only
        // key.
        return chain.keys.get(0);
    }

    @Override
    public DataEncryptionKey getKey(String chainId, int keyId) {
        KeyChain chain = chains.get(chainId);

        // A missing chain and a missing id end in the same exception. If ids repeat, the first
        // match wins.
        if (chain != null) {
            for (DataEncryptionKey key : chain.keys) {
                if (key.id() == keyId) {
                    return key;
                }
            }
        }

        throw new DataEncryptionKeyNotFoundException(keyId);
    }

    @Override
    public void remove(String chainId) {
        synchronized (chains) {
            // Because the chain leaves memory first, lookups fail from this point even if the
            // storage removal then throws.
            chains.remove(chainId);
            keyStorage.remove(chainId);
        }
    }
}
