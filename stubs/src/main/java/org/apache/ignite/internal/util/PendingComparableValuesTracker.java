// Stand-in for the host platform's tracker of an increasing value (here: always reached).
package org.apache.ignite.internal.util;

import java.util.concurrent.CompletableFuture;

public class PendingComparableValuesTracker {
    public CompletableFuture<Void> waitFor(long value) {
        return CompletableFuture.completedFuture(null);
    }
}
