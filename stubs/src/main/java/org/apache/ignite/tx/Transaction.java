// Stand-in for the host platform's transaction.
package org.apache.ignite.tx;

import java.util.concurrent.CompletableFuture;

public interface Transaction {
    void commit();

    CompletableFuture<Void> commitAsync();

    void rollback();

    CompletableFuture<Void> rollbackAsync();

    boolean isReadOnly();
}
