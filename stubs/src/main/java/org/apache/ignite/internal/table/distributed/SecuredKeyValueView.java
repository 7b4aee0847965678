// Stand-in for the host platform's key-value view that runs its operations under a given security context.
package org.apache.ignite.internal.table.distributed;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;

import org.apache.ignite.table.DataStreamerItem;
import org.apache.ignite.table.DataStreamerOptions;
import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.tx.Transaction;
import org.jetbrains.annotations.Nullable;
import org.renvano.internal.security.context.RenvaNoSecurity;
import org.renvano.internal.security.context.SecurityContext;

/**
 * Each of the six overridden operations passes the matching delegate call as a supplier to
 * RenvaNoSecurity.getWith, together with the stored security context, and returns what getWith
 * returns.
 */
public class SecuredKeyValueView<K, V> implements KeyValueView<K, V> {
    private final KeyValueView<K, V> delegate;

    private final SecurityContext context;

    public SecuredKeyValueView(KeyValueView<K, V> delegate, SecurityContext context) {
        this.delegate = delegate;
        this.context = context;
    }

    @Override public CompletableFuture<V> getAsync(@Nullable Transaction tx, K key) {
        return RenvaNoSecurity.getWith(context, () -> delegate.getAsync(tx, key));
    }

    @Override public CompletableFuture<Void> putAsync(@Nullable Transaction tx, K key, V val) {
        return RenvaNoSecurity.getWith(context, () -> delegate.putAsync(tx, key, val));
    }

    @Override public CompletableFuture<Void> putAllAsync(@Nullable Transaction tx, Map<K, V> pairs) {
        return RenvaNoSecurity.getWith(context, () -> delegate.putAllAsync(tx, pairs));
    }

    @Override public CompletableFuture<Boolean> removeAsync(@Nullable Transaction tx, K key) {
        return RenvaNoSecurity.getWith(context, () -> delegate.removeAsync(tx, key));
    }

    @Override public CompletableFuture<Collection<K>> removeAllAsync(@Nullable Transaction tx, Collection<K> keys) {
        return RenvaNoSecurity.getWith(context, () -> delegate.removeAllAsync(tx, keys));
    }

    @Override public CompletableFuture<Void> streamData(Flow.Publisher<DataStreamerItem<Map.Entry<K, V>>> publisher,
            @Nullable DataStreamerOptions options) {
        return RenvaNoSecurity.getWith(context, () -> delegate.streamData(publisher, options));
    }
}
