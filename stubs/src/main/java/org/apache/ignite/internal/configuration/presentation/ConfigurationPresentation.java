// Stand-in for the host platform's configuration presentation.
package org.apache.ignite.internal.configuration.presentation;

import java.util.concurrent.CompletableFuture;
import org.jetbrains.annotations.Nullable;

/** Shows and updates a configuration in a text form {@code T}. */
public interface ConfigurationPresentation<T> {
    T represent();

    /** The part at a dotted path ({@code null} or empty for all). */
    T representByPath(@Nullable String path);

    CompletableFuture<Void> update(T cfgUpdate);
}
