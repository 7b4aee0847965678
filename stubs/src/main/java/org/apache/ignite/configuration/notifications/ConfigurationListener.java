// Stand-in for the host platform's configuration listener.
package org.apache.ignite.configuration.notifications;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/** Listens to changes of a configuration node. */
@FunctionalInterface
public interface ConfigurationListener<VIEWT> {
    /** Called after a change; the change completes when the returned future does ({@code null} counts as done). */
    CompletableFuture<?> onUpdate(ConfigurationNotificationEvent<VIEWT> ctx);

    /** Listener that passes the event to a consumer. */
    static <T> ConfigurationListener<T> fromConsumer(Consumer<ConfigurationNotificationEvent<T>> consumer) {
        return ctx -> {
            consumer.accept(ctx);

            return CompletableFuture.completedFuture(null);
        };
    }

    /** Listener that passes the new value to a consumer. */
    static <T> ConfigurationListener<T> fromNewValueConsumer(Consumer<T> consumer) {
        return fromConsumer(ctx -> consumer.accept(ctx.newValue()));
    }
}
