// Stand-in for the host platform's continuous query options.
package org.apache.ignite.table;

import org.jetbrains.annotations.Nullable;

public class ContinuousQueryOptions {
    public static final ContinuousQueryOptions DEFAULT = new ContinuousQueryOptions(null);

    private final @Nullable ContinuousQueryWatermark watermark;

    private ContinuousQueryOptions(@Nullable ContinuousQueryWatermark watermark) {
        this.watermark = watermark;
    }

    /** Where the query starts; {@code null} for now. */
    public @Nullable ContinuousQueryWatermark watermark() {
        return watermark;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Builder. */
    public static class Builder {
        private ContinuousQueryWatermark watermark;

        public Builder watermark(@Nullable ContinuousQueryWatermark watermark) {
            this.watermark = watermark;
            return this;
        }

        public ContinuousQueryOptions build() {
            return new ContinuousQueryOptions(watermark);
        }
    }
}
