// Stand-in for the host platform's long gauge metric read from a supplier.
package org.apache.ignite.internal.metrics;

import java.util.function.LongSupplier;
import org.jetbrains.annotations.Nullable;

public class LongGauge implements Metric {
    private final String name;

    private final @Nullable String description;

    private final LongSupplier value;

    public LongGauge(String name, @Nullable String description, LongSupplier value) {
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

    public long value() {
        return value.getAsLong();
    }

    @Override
    public String getValueAsString() {
        return Long.toString(value());
    }
}
