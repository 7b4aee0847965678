package org.renvano.internal.encryption;

import org.apache.ignite.internal.manager.IgniteComponent;
import org.renvano.internal.encryption.provider.DataEncryptionKey;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps chains of data encryption keys by chain id; each chain's keys are protected with a key provider's key.
 */
public interface DataEncryptionKeyManager extends IgniteComponent {
    /** Creates a chain with its first key; {@code providerName} names the key provider, {@code null} the default one. */
    void createKeyChain(String chainId, DataEncryptionKey key, @Nullable String providerName);

    boolean keyChainExists(String chainId);

    /** The key new data of the chain is encrypted with. */
    DataEncryptionKey activeKey(String chainId);

    /** The key of the chain with the given id. */
    DataEncryptionKey getKey(String chainId, int keyId);

    /** Removes the chain with its keys. */
    void remove(String chainId);
}
