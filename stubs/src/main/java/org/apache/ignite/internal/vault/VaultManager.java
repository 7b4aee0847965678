// Stand-in for the host platform's node-local vault: an in-memory key-value store.
package org.apache.ignite.internal.vault;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.ignite.internal.lang.ByteArray;
import org.jetbrains.annotations.Nullable;

public class VaultManager {
    private final Map<ByteArray, byte[]> entries = new ConcurrentHashMap<>();

    public @Nullable VaultEntry get(ByteArray key) {
        byte[] value = entries.get(key);

        return value == null ? null : new VaultEntry(key, value);
    }

    public void putAll(Map<ByteArray, byte[]> values) {
        entries.putAll(values);
    }
}
