// Stand-in for the host platform's metric source.
package org.apache.ignite.internal.metrics;

import org.jetbrains.annotations.Nullable;

/** A named source of metrics that can be enabled and disabled. */
public interface MetricSource {
    String name();

    /** Enables the source; returns its metrics, {@code null} if it was enabled already. */
    @Nullable MetricSet enable();

    void disable();

    boolean enabled();
}
