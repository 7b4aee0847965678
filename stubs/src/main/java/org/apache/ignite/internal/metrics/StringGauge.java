// Stand-in for the host platform's gauge of a string value.
package org.apache.ignite.internal.metrics;

import java.util.function.Supplier;
import org.jetbrains.annotations.Nullable;

public class StringGauge implements Metric {
    private final String name;

    private final @Nullable String description;

    private final Supplier<String> value;

    public StringGauge(String name, @Nullable String description, Supplier<String> value) {
        this.name = name;
        this.description = description;
        this.value = value;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public @Nullable String description() {
        return description;
    }

    public String value() {
        return value.get();
    }

    @Override
    public String getValueAsString() {
        return value();
    }
}
