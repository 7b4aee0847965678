// Stand-in for the host platform's event listener.
package org.apache.ignite.internal.event;

import java.util.concurrent.CompletableFuture;

/** Notified of an event; a future of true removes the listener. */
@FunctionalInterface
public interface EventListener<P> {
    CompletableFuture<Boolean> notify(P parameters);
}
