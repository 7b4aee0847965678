// Stand-in for the host platform's metastorage manager.
package org.apache.ignite.internal.metastorage;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.metastorage.dsl.Condition;
import org.apache.ignite.internal.metastorage.dsl.Operation;
import org.apache.ignite.internal.util.Cursor;

public interface MetaStorageManager extends IgniteComponent {
    CompletableFuture<Entry> get(ByteArray key);

    CompletableFuture<Entry> get(ByteArray key, long revUpperBound);

    CompletableFuture<Map<ByteArray, Entry>> getAll(Set<ByteArray> keys);

    CompletableFuture<Void> put(ByteArray key, byte[] value);

    CompletableFuture<Void> putAll(Map<ByteArray, byte[]> values);

    CompletableFuture<Void> remove(ByteArray key);

    CompletableFuture<Void> removeAll(Set<ByteArray> keys);

    /** Removes every key that starts with the prefix. */
    CompletableFuture<Void> removeByPrefix(ByteArray prefix);

    CompletableFuture<Boolean> invoke(Condition condition, Operation success, Operation failure);

    CompletableFuture<Boolean> invoke(Condition condition, List<Operation> success, List<Operation> failure);

    Flow.Publisher<Entry> prefix(ByteArray keyPrefix);

    Flow.Publisher<Entry> prefix(ByteArray keyPrefix, long revUpperBound);

    Cursor<Entry> prefixLocally(ByteArray keyPrefix, long revUpperBound);

    CompletableFuture<Long> currentRevision();

    long appliedRevision();

    void registerPrefixWatch(ByteArray key, WatchListener listener);

    void registerExactWatch(ByteArray key, WatchListener listener);

    void unregisterWatch(WatchListener listener);
}
