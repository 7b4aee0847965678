// Stand-in for the host platform's metastorage watch listener.
package org.apache.ignite.internal.metastorage;

import java.util.concurrent.CompletableFuture;

public interface WatchListener {
    CompletableFuture<Void> onUpdate(WatchEvent event);

    default void onError(Throwable e) {
    }
}
