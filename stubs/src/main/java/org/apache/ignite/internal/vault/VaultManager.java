// Stand-in for the host platform's node-local vault: an in-memory key-value store.
package org.apache.ignite.internal.vault;

import java.util.Map;
import java.util.stream.Collectors;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.util.Cursor;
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

    public void put(ByteArray key, byte[] value) {
        entries.put(key, value);
    }

    public void remove(ByteArray key) {
        entries.remove(key);
    }

    /** Entries with keys from {@code fromKey} (inclusive) to {@code toKey} (exclusive), in key order. */
    public Cursor<VaultEntry> range(ByteArray fromKey, ByteArray toKey) {
        return Cursor.fromIterable(entries.entrySet().stream()
                .filter(e -> e.getKey().compareTo(fromKey) >= 0 && e.getKey().compareTo(toKey) < 0)
                .sorted(Map.Entry.comparingByKey())
                .map(e -> new VaultEntry(e.getKey(), e.getValue()))
                .collect(Collectors.toList()));
    }
}
