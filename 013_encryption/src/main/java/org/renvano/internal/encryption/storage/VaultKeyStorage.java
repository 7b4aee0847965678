/*
 * Stores each key chain as one vault entry under the prefix plus the chain id, and reads every
 * chain under the prefix back. write wraps each key through the encryption manager and lays out a
 * length-prefixed byte record: the provider name's length (or -1), the name's bytes, the key
 * count, then each wrapped key's length and bytes. readAll walks the vault keys under the prefix,
 * decodes the record in the same order and unwraps each key. The two methods must keep this layout
 * in step, since the record carries no version or marker.
 */
package org.renvano.internal.encryption.storage;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.util.Cursor;
import org.apache.ignite.internal.util.StringUtils;
import org.apache.ignite.internal.vault.VaultEntry;
import org.apache.ignite.internal.vault.VaultManager;
import org.renvano.internal.encryption.EncryptionManager;
import org.renvano.internal.encryption.provider.DataEncryptionKey;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps key chains in the vault under {@code prefix + chainId}: the provider name, then the chain's keys (active first),
 * each wrapped by the encryption manager.
 */
public class VaultKeyStorage {
    private final VaultManager vaultManager;

    private final EncryptionManager encryptionManager;

    private final String prefix;

    public VaultKeyStorage(VaultManager vaultManager, EncryptionManager encryptionManager, String prefix) {
        this.vaultManager = vaultManager;
        this.encryptionManager = encryptionManager;
        this.prefix = prefix;
    }

    /** Writes a chain, its keys wrapped with the given provider ({@code null}: the active one). */
    public void write(String chainId, KeyChain chain) {
        byte[] provider = chain.providerName == null ? new byte[0] : chain.providerName.getBytes(StandardCharsets.UTF_8);
        List<byte[]> wrapped = new ArrayList<>();
        // Two ints hold the provider length and key count, and each key adds its own length int.
        // For example, provider "kms" and wrapped keys of 40 and 48 bytes give 8 + 3 + 4 + 40 + 4
        // + 48 = 107 bytes.
        int size = Integer.BYTES * 2 + provider.length;

        for (DataEncryptionKey key : chain.keys) {
            byte[] bytes = encryptionManager.encryptDataKey(key, chain.providerName);
            wrapped.add(bytes);
            size += Integer.BYTES + bytes.length;
        }

        // A null provider is written as length -1 with no bytes, so readAll can tell it apart from
        // an empty name, which is written as length 0.
        ByteBuffer buf = ByteBuffer.allocate(size).putInt(chain.providerName == null ? -1 : provider.length).put(provider)
                .putInt(wrapped.size());

        // The keys are written in list order, so the active key stays first when the chain is read
        // back.
        wrapped.forEach(bytes -> buf.putInt(bytes.length).put(bytes));

        vaultManager.put(ByteArray.fromString(prefix + chainId), buf.array());
    }

    /** All chains of this storage by chain id, keys unwrapped. */
    public Map<String, KeyChain> readAll() {
        Map<String, KeyChain> res = new HashMap<>();

        // Vault keys that begin with the prefix sort from the prefix itself up to the prefix with
        // its last character incremented. The cursor is closed by try-with-resources.
        try (Cursor<VaultEntry> cursor = vaultManager.range(ByteArray.fromString(prefix),
                ByteArray.fromString(StringUtils.incrementLastChar(prefix)))) {
            for (VaultEntry entry : cursor) {
                ByteBuffer buf = ByteBuffer.wrap(entry.value());

                int providerLength = buf.getInt();
                String providerName = null;

                // A negative length is the marker written for a null provider, and it leaves
                // providerName null.
                if (providerLength >= 0) {
                    byte[] provider = new byte[providerLength];
                    buf.get(provider);
                    providerName = new String(provider, StandardCharsets.UTF_8);
                }

                List<DataEncryptionKey> keys = new ArrayList<>();

                // The loop runs as many times as the stored key count, and a count of zero leaves
                // the chain with no keys.
                for (int i = buf.getInt(); i > 0; i--) {
                    byte[] bytes = new byte[buf.getInt()];
                    buf.get(bytes);
                    keys.add(encryptionManager.decryptDataKey(bytes));
                }

                // The chain id is whatever follows the prefix in the vault key, which mirrors how
                // write builds the key.
                res.put(entry.key().toString().substring(prefix.length()), new KeyChain(providerName, keys));
            }
        }

        return res;
    }

    public void remove(String chainId) {
        vaultManager.remove(ByteArray.fromString(prefix + chainId));
    }

    /** Keys of a chain, the active one first, and the provider that wraps them ({@code null}: the active one). */
    public static class KeyChain {
        final @Nullable String providerName;

        final List<DataEncryptionKey> keys;

        public KeyChain(@Nullable String providerName, List<DataEncryptionKey> keys) {
            this.providerName = providerName;
            this.keys = keys;
        }
    }
}
