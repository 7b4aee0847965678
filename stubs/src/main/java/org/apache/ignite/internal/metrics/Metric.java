// Stand-in for the host platform's metric.
package org.apache.ignite.internal.metrics;

import org.jetbrains.annotations.Nullable;

public interface Metric {
    String name();

    @Nullable String description();

    @Nullable String getValueAsString();
}
