// Stand-in for the host platform's node component lifecycle.
package org.apache.ignite.internal.manager;

import java.util.concurrent.CompletableFuture;

public interface IgniteComponent {
    CompletableFuture<Void> startAsync(ComponentContext componentContext);

    default void beforeNodeStop() {
    }

    CompletableFuture<Void> stopAsync(ComponentContext componentContext);
}
