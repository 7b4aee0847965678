// Stand-in for the host platform's marking of user calls of the public API (here it only runs them).
package org.apache.ignite.internal.thread;

import java.util.function.Supplier;

public final class PublicApiThreading {
    private PublicApiThreading() {
    }

    public static <T> T execUserSyncOperation(Supplier<T> operation) {
        return operation.get();
    }
}
